/*
 * Receives the MSG_ALARM_RECEIVER alarm broadcasts: onReceive reads title, text, id, target
 * package and Do-Not-Disturb flag, and showNotification posts a notification under that id. The
 * large icon is the app icon, or assets/icon.png when the icon is not a bitmap or cannot be found;
 * tapping opens the launcher activity that GetClassName finds in the target package. onReceive
 * sets the context and packageName fields before the helpers read them.
 */
package com.dalviren.pusher;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

@SuppressLint("Wakelock")
public class MsgReceiver extends BroadcastReceiver {

	private NotificationManager messageNotificatioManager = null;
	private Context context = null;
	private String packageName = null;
	private PendingIntent messagePendingIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		packageName = intent.getStringExtra("packageName");
		// 获取附加数据
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("content");
		int index = intent.getIntExtra("id", 0);
		boolean isUseDND = intent.getBooleanExtra("isUseDND", false);
		Logger.log("Receive broadcast, id : " + index);
		// An id of 0 is also the default for a missing extra, so such broadcasts post nothing.
		if (index != 0) {
				showNotification(title, msg, index , isUseDND);
		}
	}

	private void showNotification(String title, String msg, int id,boolean isUseDND) {
		Bitmap bm = null;
		try {
			PackageManager packageManager = context.getApplicationContext().getPackageManager();

			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			Drawable icon = packageManager.getApplicationIcon(applicationInfo);
			// A non-bitmap icon makes this cast throw, leaving bm null so the asset fallback below
			// runs.
			BitmapDrawable bd = (BitmapDrawable) icon;
			bm = bd.getBitmap();
		} catch (PackageManager.NameNotFoundException | ClassCastException e) {

		}
		if (bm == null) {
			try {
				InputStream inputStream = context.getAssets().open("icon.png");
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bm = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher2)
				.setContentText(msg)
				.setContentTitle(title)
				.setTicker(msg)
				.setWhen(System.currentTimeMillis()).setLargeIcon(bm);
		// Sound plays unless Do-Not-Disturb is on and it is outside daytime; e.g. with it on, a
		// notification at 23:30 is silent.
		if(!isUseDND || isDaylight()){
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}
		messageNotificatioManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String className = GetClassName();
		if (className != null) {
			Intent messageIntent = new Intent(Intent.ACTION_MAIN);
			messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			messageIntent.setComponent(new ComponentName(packageName, className));
			// Using the notification id as request code with FLAG_UPDATE_CURRENT gives each
			// notification its own tap intent instead of one shared one.
			messagePendingIntent = PendingIntent.getActivity(context, id, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		mBuilder.setContentIntent(messagePendingIntent);
		// Posting with an id already shown replaces that notification.
		messageNotificatioManager.notify(id, mBuilder.build());
	}

	// 获取类名
	private String GetClassName() {
		// Takes the first ACTION_MAIN/CATEGORY_LAUNCHER activity inside packageName, or null when
		// the package is not found.
		String className = null;
		PackageInfo packageInfo;
		try {
			packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageInfo.packageName);
			List<ResolveInfo> apps = this.context.getPackageManager().queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				className = ri.activityInfo.name;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logW("class not found...");
			e.printStackTrace();
		}
		return className;
	}

	// 是否是白天
	private boolean isDaylight() {
		// Daytime is hours 8 through 22, so 07:59 and 23:00 both count as night.
		int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (curHour > 7 && curHour < 23) {
			return true;
		} else {
			return false;
		}
	}
}
