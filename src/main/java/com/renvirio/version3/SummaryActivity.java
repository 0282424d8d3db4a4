/*
 * Shows the help manual the same way as the other text pages. The blank layout is inflated, its
 * content TextView is filled from the raw summary HTML, and the title bar is dropped before the
 * view is set.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.tdparty.SystemBarTintManager;

/**
 * 本类用于显示帮助手册。
 * 其显示基于html文件，布局用的只是一个值显示一个textview于正中央的简单布局
 */
public class SummaryActivity extends Activity {
    TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call has to come before setContentView below, because Android rejects window
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mInputView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.blank, null);
        textView = (TextView) mInputView.findViewById(R.id.content);
        textView.setText(Html.fromHtml(IOProvider.ReadTextById(this,R.raw.summary)));
        setContentView(mInputView);
        // 应用背景栏边框着色
        SystemBarTintManager.translucent(this);
    }
}
