/*
 * Shows R.raw.han_cryptolalia, read through IOProvider and rendered as HTML, in a title-less
 * screen with a translucent status bar.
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

public class HanCryptolaliaActivity extends Activity{

	TextView[] texts=new TextView[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
			// Must precede setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout myLayout=(LinearLayout) getLayoutInflater().inflate(R.layout.blank,null);

		// Only slot 1 of texts is filled.
		texts[1]=(TextView) myLayout.findViewById(R.id.content);
		texts[1].setText(Html.fromHtml(IOProvider.ReadTextById(this, R.raw.han_cryptolalia)));

		setContentView(myLayout);

		//实现沉浸式状态栏
		SystemBarTintManager.translucent(this);

	}

}
