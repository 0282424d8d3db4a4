/*
 * Imports a theme from the file named by the launching intent's data URI. Only paths ending in .db
 * or .th are restored through SQLThemeHelper. On success the file is copied to the external
 * directory and a success report is shown; otherwise a failure report is shown. In both cases the
 * IME UI is refreshed and the activity finishes at once.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renvirio.version3.handler.ReportHandler;
import com.renvirio.version3.myInterface.IReportable;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.provider.ReportProvider;
import com.renvirio.version3.sql.theme.SQLThemeHelper;

public class ThemeImportActivity extends Activity implements IReportable {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		Uri uri = intent.getData();// 获取URI
		String path = uri.getPath();// 获取路径
		boolean success = false;
		// Any other extension skips the restore, so success stays false and the failure report is
		// shown.
		if (path.endsWith(".db") || path.endsWith(".th")) {// 否则他是我们发布的.DB文件
			success = new SQLThemeHelper(this).restoreDataBase(path);
		}
		if (success) {
			IOProvider.CopyFileToExterndDiretory(path);
			ReportProvider.report(ThemeImportActivity.this, ReportProvider.导入主题包成功);
		} else {
			ReportProvider.report(ThemeImportActivity.this, ReportProvider.导入主题包失败);
		}
		// Runs after either outcome, so the IME redraws with whatever theme is now stored.
		UISetActivity.refreshAllAboutUI(ThemeImportActivity.this);// 再次更新IME内程
		finish();
	}

	@Override
	public ReportHandler getReportHandler() {
		// Each call builds a new ReportHandler for this activity.
		return new ReportHandler(this);
	}
}
