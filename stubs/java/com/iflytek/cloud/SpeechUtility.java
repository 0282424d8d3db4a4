package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the cloud speech SDK's start-up call; there is no cloud here, so nothing is registered.
 */
public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
