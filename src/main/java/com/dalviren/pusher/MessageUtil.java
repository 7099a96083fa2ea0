/*
 * Schedules and cancels local notification alarms from Unity through AlarmManager. Each alarm is a
 * broadcast with action MSG_ALARM_RECEIVER whose extras come from setIntent, and the alarm id
 * doubles as the PendingIntent request code, so re-adding an id replaces its alarm and cancelAlarm
 * finds it by id alone. The Do-Not-Disturb flag set by setUseDND is copied into every intent built
 * afterwards, not into alarms already set.
 */
package com.dalviren.pusher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class MessageUtil {
	
	private static boolean IsUseDND = false;

	public static void addOnceAlarm(int id, String title, String content, String packageName, long time) {
		Context context = getContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = setIntent(id, title, content, packageName);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 相对时间
		if (time > 0) {
		    // time is a delay in milliseconds from now; e.g. 3600000 fires in one hour. A zero or
		    // negative delay is only logged and nothing is scheduled.
		    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pi);
		}else{
			Logger.logW("Error time !!! time= " + time);
		}
		Logger.log("Add once alarm, id= " + id + "  title= " + title + " content= " + content + " packageName= " + packageName + " time= " + time);
	}

	public static void addRepeatAlarm(int id, String title, String content, String packageName, int week, int hour, int min, int inteval) {
		Context context = getContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = setIntent(id, title, content, packageName);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Monday 1 Tuesday 2 Wednesday 3 Thursday 4 Friday 5 Saturday 6 Sunday 7
		// Calendar.MONDAY 2 Calendar.SUNDAY 1 Calendar.SATURDAY 7

		if (week > 0 && week < 8) {
			// Shifts by one with wrap-around, e.g. input 3 (Wednesday) becomes Calendar 4 and
			// input 7 (Sunday) becomes 8, then wraps to 1.
			week = week + 1;
			if (week > 7) {
				week = 1;
			}
		}
		// 设置时间
		Calendar calendar = Calendar.getInstance();
		// A week of 0 keeps today's day, so the schedule starts from today at hour:min.
		if (week > 0) {
			calendar.set(Calendar.DAY_OF_WEEK, week);
		}
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		long time = calendar.getTimeInMillis();
		long curTime = System.currentTimeMillis();
		boolean nextDay = false;
	
		// Moves the first trigger forward in whole intervals until it is no longer in the past;
		// e.g. with inteval 24 and 09:00 already passed today, the alarm starts tomorrow at 09:00.
		// A non-positive inteval skips this and is rejected below.
		while(curTime > time && inteval > 0){
			time = time + 60 * 60 * 1000L * inteval;
			nextDay = true;
		}
		// 设置间隔
		long timeInteval = 60 * 60 * 1000L * inteval;
		if(time > 0 && timeInteval > 0){
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, timeInteval, pi);
		}else{
			Logger.logW("Error time or inteval !!! time= " + time + " timeInteval= " + timeInteval);
		}
		Logger.log("Add repeat alarm, id= " + id + "  title= " + title + " content= " + content + " packageName= " + packageName + " hour= " + hour + " min= " + min + " inteval= " + inteval + " curTime=" + curTime + " time=" + time + " nextDay=" + nextDay);
	}

	public static void cancelAlarm(int id) {
		Context context = getContext();
		// Must use the same action as setIntent; PendingIntent matching ignores extras, so action
		// plus the id request code identify the alarm.
		Intent intent = new Intent("MSG_ALARM_RECEIVER");
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 从AlarmManager中取消关于sender这个PendingIntent的任务
		alarmManager.cancel(sender);
		Logger.log("Remove alaram, id : " + id);
	}
	
	public static void setUseDND(boolean isUseDND) {
		IsUseDND = isUseDND;
	}

	public static Context getContext() {
		return UnityPlayer.currentActivity;
	}
	
	private static Intent setIntent(int id, String title, String content, String packageName) {
		Intent intent = new Intent("MSG_ALARM_RECEIVER");
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("packageName", packageName);
		intent.putExtra("isUseDND", IsUseDND);
		return intent;
	}

}
