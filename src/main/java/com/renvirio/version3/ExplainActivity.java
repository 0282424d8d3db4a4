/*
 * Shows the input method's usage notes as a page with no title bar. onCreate inflates the explain
 * layout and fills its content TextView with HTML from the raw explain resource. It also wires a
 * button that opens SummaryActivity. The title bar is dropped before setContentView, and the
 * system bar helper runs only after the layout is set as content.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.tdparty.SystemBarTintManager;

/**
 * 本类用于显示输入法的使用说明。
 * 其显示基于html文件，布局用的只是一个值显示一个textview于正中央的简单布局
 * 另外添加了一个用于跳转到帮助手册的按钮
 */
public class ExplainActivity extends Activity {
    TextView textView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mInputView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.explain, null);
        textView = (TextView) mInputView.findViewById(R.id.content);
        // Html.fromHtml turns the markup into styled text, so tags in the file render as
        // formatting instead of appearing literally.
        textView.setText(Html.fromHtml(IOProvider.ReadTextById(this,R.raw.explain)));
        Button summaryButton = (Button) mInputView.findViewById(R.id.summary);
        summaryButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // An explicit intent opens the help manual on top of this page, so
                        // pressing back returns here.
                        Intent it = new Intent(ExplainActivity.this, SummaryActivity.class);
                        startActivity(it);
                    }
                }
        );
        setContentView(mInputView);
        SystemBarTintManager.translucent(this);
    }
}
