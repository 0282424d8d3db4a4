/*
 * Shows the welcome and vote page. The welcome_and_vote layout is inflated, its content TextView
 * is filled with the raw welcome_and_vote HTML, and the layout becomes the content view before the
 * system bar helper runs.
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

public class WelcomeAndVoteActivity extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view tree is built and filled before setContentView, so the text is already in place
        // when the window first shows it.
        LinearLayout mInputView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.welcome_and_vote, null);
        TextView textView = (TextView) mInputView.findViewById(R.id.content);
        textView.setText(Html.fromHtml(IOProvider.ReadTextById(this, R.raw.welcome_and_vote)));
        setContentView(mInputView);
        // 应用背景栏边框着色
        SystemBarTintManager.translucent(this);
    }
}
