package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer (the engine is not rebuilt): holds the current activity and
 * logs each message that the game would receive.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Only logs, unlike Unity, which calls the named method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
