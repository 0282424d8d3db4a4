/*
 * Shows the input method's news page. onCreate inflates the blank layout, loads the raw newinfo
 * HTML into its content TextView, sets that layout as the window's content and then applies the
 * system bar helper.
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
 * 本类用于显示输入法新闻。
 * 其显示基于html文件，布局用的只是一个值显示一个textview于正中央的简单布局
 */
public class NewInforActivity extends Activity {
    TextView[] texts = new TextView[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mInputView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.blank, null);
        // Only slot 1 of texts receives a view here, and slot 0 stays null.
        texts[1] = (TextView) mInputView.findViewById(R.id.content);
        texts[1].setText(Html.fromHtml(IOProvider.ReadTextById(this,R.raw.newinfo)));
        setContentView(mInputView);
        SystemBarTintManager.translucent(this);
    }
}
