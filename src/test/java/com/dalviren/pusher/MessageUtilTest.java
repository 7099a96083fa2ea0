/*
 * Tests local push scheduling: MessageUtil alarms are fired by hand through the shadow
 * AlarmManager, and the resulting notification is checked for text, launch target, sound defaults
 * and large icon. Some tests change the default time zone or the do-not-disturb flag, and both are
 * restored after each test. MessageService is also driven directly to check that it posts one
 * notification per title after that title's delay.
 */
package com.dalviren.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {
	/**
	 * Saved so the do-not-disturb test can shift the default zone and restoreZone can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Activity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void startGame() throws Exception {
		activity = Host.startUnity();
		// Most devices give the launcher icon as a bitmap, which MsgReceiver shows as the large icon.
		shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
				new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		// Shadows let the test inspect and trigger scheduled alarms and read posted notifications.
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
		MessageUtil.setUseDND(false);
	}

	private Notification fire() throws Exception {
		// Sends the next alarm's pending intent as if it went off; this fails when no alarm is
		// scheduled.
		alarms.getNextScheduledAlarm().operation.send();
		Host.waitFor(() -> true);
		// Null when nothing was posted, as for id 0.
		return notifications.getAllNotifications().isEmpty() ? null : notifications.getAllNotifications().get(0);
	}

	@Test
	public void onceAlarmFiresANotificationThatOpensTheGame() throws Exception {
		MessageUtil.addOnceAlarm(7, "Energie voll", "Komm zurück!", activity.getPackageName(), 60000);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 60000 ms ahead, checked with a one-second margin for time spent scheduling.
		assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + 59000);

		Notification notification = fire();
		assertEquals("Energie voll", shadowOf(notification).getContentTitle());
		assertEquals("Komm zurück!", shadowOf(notification).getContentText());
		// Tapping the notification opens UnityPlayerActivity.
		Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		// Outside do-not-disturb, only the default sound is set.
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
	}

	@Test
	public void repeatAlarmIsSetOnTheWeekdayAndHourAndCancelRemovesIt() {
		// Weekday 3 maps to Wednesday at 20:30, repeating every 168 hours, i.e. 604800000 ms.
		MessageUtil.addRepeatAlarm(9, "Boss", "Der Boss ist da", activity.getPackageName(), 3, 20, 30, 24 * 7);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(7L * 24 * 60 * 60 * 1000, alarm.interval);
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(Calendar.WEDNESDAY, when.get(Calendar.DAY_OF_WEEK));
		assertEquals(20, when.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, when.get(Calendar.MINUTE));

		// Cancelling with the same id removes the alarm.
		MessageUtil.cancelAlarm(9);
		assertNull(alarms.peekNextScheduledAlarm());

		// Weekday 0 is accepted; 720 hours gives a 30-day interval.
		MessageUtil.addRepeatAlarm(10, "Monat", "Neuer Monat", activity.getPackageName(), 0, 20, 30, 24 * 30);
		assertEquals(30L * 24 * 60 * 60 * 1000, alarms.peekNextScheduledAlarm().interval);
	}

	@Test
	public void noAlarmWithoutAPositiveTimeAndNothingShownForIdZero() throws Exception {
		// A delay of 0 schedules nothing.
		MessageUtil.addOnceAlarm(3, "t", "c", activity.getPackageName(), 0);
		assertNull(alarms.peekNextScheduledAlarm());

		// Id 0 does schedule an alarm, but firing it posts no notification.
		MessageUtil.addOnceAlarm(0, "t", "c", activity.getPackageName(), 1000);
		assertNull(fire());
	}

	@Test
	public void doNotDisturbSilencesOnlyAtNight() throws Exception {
		int hourNow = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Picks a GMT offset that makes local time 03:00; e.g. at 15 UTC, (3-15+36)%24-12 = -12,
		// so GMT-12; at 0 UTC it gives GMT+3.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((3 - hourNow + 36) % 24) - 12)));
		MessageUtil.setUseDND(true);
		MessageUtil.addOnceAlarm(5, "Nacht", "leise", activity.getPackageName(), 1000);
		// In the night window do-not-disturb clears every default, sound included.
		assertEquals(0, fire().defaults);
	}

	@Test
	public void aLauncherIconThatIsNoBitmapGivesWayToTheAssetIcon() throws Exception {
		// A ColorDrawable is not a bitmap, yet a large icon must still be set.
		shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), new ColorDrawable(Color.RED));
		MessageUtil.addOnceAlarm(4, "Adaptiv", "Icon", activity.getPackageName(), 1000);
		assertTrue(fire().getLargeIcon() != null);
	}

	@Test
	public void messageServicePostsOneNotificationPerTitleAfterItsDelay() {
		Intent intent = new Intent(activity, MessageService.class);
		// Parallel arrays matched by index: titles, texts, and delays in ms.
		intent.putExtra("title", new String[] { "Gilde", "Arena" });
		intent.putExtra("context", new String[] { "Gildenkampf beginnt", "Arena offen" });
		intent.putExtra("time", new long[] { 0, 60000 });
		intent.putExtra("package", activity.getPackageName());
		// Never destroyed: MessageService.onDestroy ends the process.
		MessageService service = Robolectric.buildService(MessageService.class, intent).create().get();
		// Start id 1 would read as START_STICKY, whose restart hands the service a null intent.
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 1));
		// Running due main-looper work posts the zero-delay notification.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications.size());
		// A minute later the 60000 ms entry fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(2, notifications.size());
		// Notification ids start at 1000 and follow the array index, so Arena is 1001.
		assertEquals("Arena offen", notifications.getNotification(1001).tickerText);
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(notifications.getNotification(1000).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
