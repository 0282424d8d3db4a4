package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the cloud speech SDK's recognizer callbacks.
 */
public interface RecognizerListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onVolumeChanged(int volume, byte[] data);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
