/*
 * Makes an activity's status bar translucent and sets the content view to fit system windows, so
 * its content is inset from the bar. Below API 19 it does nothing. Any exception thrown while
 * changing the window is logged instead of propagated.
 */
package com.renvirio.version3.tdparty;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.renvirio.version3.provider.ErrorReportProvider;

/**
 * 沉浸式状态栏：状态栏半透明，界面的背景透出来为它着色；内容区留出状态栏的高度，不被遮住。
 */
public class SystemBarTintManager {

	public static void translucent(Activity activity) {
		// 半透明状态栏自 API 19 起才有
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		try {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.findViewById(android.R.id.content).setFitsSystemWindows(true);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}
}
