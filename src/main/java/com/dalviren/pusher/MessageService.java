/*
 * Schedules a batch of delayed local notifications passed in the start intent. onStartCommand
 * reads parallel title, text and delay arrays plus a target package. initNotification then builds
 * one notification per index and posts it through a Handler after that index's delay; tapping it
 * opens the package's launcher activity that GetClassName finds. The inited flag makes later start
 * commands store the new extras but post nothing more, and onDestroy clears it and ends the
 * process.
 */
package com.dalviren.pusher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends Service {

    private Intent messageIntent = null;
    private PendingIntent messagePendingIntent = null;
    /**
     * ID for the next notification; it starts at 1000 and rises by one per entry, so a batch of
     * three uses 1000, 1001 and 1002.
     */
    private int messageNotificationID = 1000;
    private NotificationManager messageNotificatioManager = null;
    private List<Notification> messageNotificationList = new ArrayList<Notification>();
    private Handler messageHandler = new Handler();

    private String[] titles = null;
    private String[] contexts = null;
    private long[] times = null;
    private String packageName = null;

    private boolean inited = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        super.onStartCommand(intent, flag, startId);
        // These arrays are read by the same index, so contexts and times must be at least as long
        // as titles.
        titles = intent.getStringArrayExtra("title");
        contexts = intent.getStringArrayExtra("context");
        times = intent.getLongArrayExtra("time");
        packageName = intent.getStringExtra("package");
        initNotification();

        inited = true;
        // Asks the system to restart the service with this same intent if its process is killed.
        return START_REDELIVER_INTENT;
    }

    private void initNotification() {
        if (inited) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            Notification messageNotification = new Notification();
            messageNotification.icon = R.drawable.ic_launcher2;
            messageNotification.defaults = Notification.DEFAULT_SOUND;
            messageNotification.tickerText = contexts[i];
            // The shown time is now plus the delay, matching when the Handler posts it; e.g. a
            // delay of 60000 shows a time one minute ahead.
            messageNotification.when = System.currentTimeMillis() + times[i];
            messageNotificatioManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
            String className = GetClassName();
            if (className != null) {
                messageIntent = new Intent(Intent.ACTION_MAIN);
                messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                messageIntent.setComponent(new ComponentName(packageName, className));
                messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
            }
            messageNotificationList.add(messageNotification);
            messageNotification.setLatestEventInfo(this, titles[i], messageNotification.tickerText, messagePendingIntent);
            // Copied into finals so each Runnable keeps its own ID and notification rather than
            // whatever the loop holds later.
            final int id = messageNotificationID;
            final Notification notification = messageNotification;
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageNotificatioManager.notify(id, notification);
                }
            }, times[i]);
            messageNotificationID++;
        }
    }

    @Override
    public void onDestroy() {
        inited = false;
        // Ends the whole process, which also drops any Handler posts still waiting.
        System.exit(0);
    }

    // 获取类名
    private String GetClassName() {
        // Takes the first ACTION_MAIN/CATEGORY_LAUNCHER activity inside packageName; returns null
        // if the package is not installed.
        String className = null;
        PackageInfo packageInfo;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                className = ri.activityInfo.name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return className;
    }

}
