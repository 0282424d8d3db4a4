/*
 * Loads the page named by the intent's "url" extra into a WebView with JavaScript turned on, and
 * sends the back key through the page history before the activity closes.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.tdparty.SystemBarTintManager;

/**
 * 应用内浏览器：显示 Intent 中 "url" 所指的网页，页内链接也在这里打开。
 */
public class WebActivity extends Activity {
	/**
	 * Stays null if onCreate failed before finding the view, which is why onBackPressed checks for
	 * null.
	 */
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.web, null);
			webView = (WebView) layout.findViewById(R.id.web_view);
			webView.getSettings().setJavaScriptEnabled(true);
			// Setting a plain WebViewClient makes the WebView load followed links itself instead
			// of handing them to another app.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(getIntent().getStringExtra("url"));
			setContentView(layout);
			SystemBarTintManager.translucent(this);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	@Override
	public void onBackPressed() {
		// 返回键先在网页中后退，退到第一页后再关闭
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
