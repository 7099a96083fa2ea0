package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's player activity: the launcher activity that makes itself
 * UnityPlayer.currentActivity, as the engine does when the game starts.
 */
public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts no engine, unlike Unity's activity.
		UnityPlayer.currentActivity = this;
	}
}
