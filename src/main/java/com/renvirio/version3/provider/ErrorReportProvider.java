/*
 * Logs a caught exception at error level under one fixed tag, with its string form as the message
 * and its stack trace attached.
 */
package com.renvirio.version3.provider;

import android.util.Log;

/**
 * 记录被捕获的异常。任何线程都可调用，不需要Context，也不会再抛出异常。
 */
public class ErrorReportProvider {

	private static final String TAG = "ErrorReport";

	public static void report(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
