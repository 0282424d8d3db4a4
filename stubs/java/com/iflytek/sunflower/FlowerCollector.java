package com.iflytek.sunflower;

import android.content.Context;

/**
 * Stand-in for the usage statistics service of the cloud speech SDK; nothing is collected or sent here.
 */
public class FlowerCollector {
	public static void onResume(Context context) {
		// no statistics are kept
	}

	public static void onPause(Context context) {
		// no statistics are kept
	}
}
