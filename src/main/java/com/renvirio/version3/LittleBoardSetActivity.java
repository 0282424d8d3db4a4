/*
 * Opens the editor for the symbols of the four pop-up little boards, loading the saved content
 * into memory before the editor views are inflated. From then on, those views do all the editing
 * and saving.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.ciku.SQLCikuContentHelper;
import com.renvirio.version3.tdparty.SystemBarTintManager;

/**
 * 编辑四个弹出小键盘（中文“，”“。”，英文“,”“.”）的符号，每个由布局中的一个 LittleBoardSetView 负责编辑和保存。
 */
public class LittleBoardSetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			// 必须先读出保存的符号再生成视图：LittleBoardSetView 填好格子时就会把内存中的内容写回数据库，
			// 否则保存的符号会被默认值覆盖；读取时也为缺少的项插入记录，之后的保存才有记录可更新。
			SQLCikuContentHelper.refreshContentInfo(this);
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.little_board_set, null);
			setContentView(layout);
			SystemBarTintManager.translucent(this);
		} catch (Exception e) {
			// A failure while loading or inflating is reported, and the activity is left without
			// content.
			ErrorReportProvider.report(e);
		}
	}
}
