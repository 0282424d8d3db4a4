package com.iflytek.cloud;

/**
 * Stand-in for the cloud speech SDK's start-up callback of a recognizer.
 */
public interface InitListener {
	void onInit(int code);
}
