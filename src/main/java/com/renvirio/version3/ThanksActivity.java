/*
 * Shows the acknowledgements page. onCreate inflates the blank layout, renders the raw thanks HTML
 * into its content TextView, sets that layout as the content view and then applies the system bar
 * helper.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.tdparty.SystemBarTintManager;

/**
 * 本类用于显示致谢信息
 * 其显示基于html文件，布局用的只是一个值显示一个textview于正中央的简单布局
 */
public class ThanksActivity extends Activity {
    /**
     * Twelve slots are allocated, but onCreate assigns only index 1, and scrollView and textView
     * are not assigned in this class.
     */
    TextView[] texts = new TextView[12];
    ScrollView scrollView;
    TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mInputView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.blank, null);
        texts[1] = (TextView) mInputView.findViewById(R.id.content);
        texts[1].setText(Html.fromHtml(IOProvider.ReadTextById(this,R.raw.thanks)));
        setContentView(mInputView);
        // 应用背景栏边框着色
        SystemBarTintManager.translucent(this);
    }
}
