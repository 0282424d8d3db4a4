/*
 * Builds a read-only history of recorded theme packages: it reads every themeInfo row newest
 * first, writes each row's six leading columns as labelled lines into one string, and shows that
 * string in a single text view, with a fallback message when the table is empty.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.version3.sql.theme.SQLThemeHelper;
import com.renvirio.version3.tdparty.SystemBarTintManager;

public class ThemeInformationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		RelativeLayout rl = (RelativeLayout)getLayoutInflater().inflate(R.layout.activity_theme_information, null);
		TextView tv = (TextView)rl.findViewById(R.id.informationTextView);
		SQLiteDatabase sd = new SQLThemeHelper(this).getReadableDatabase();
		// Columns are read below by position 0 to 5, so each label is right only while the table
		// keeps that column order.
		Cursor cursor = sd.rawQuery("select * from themeInfo order by time desc;",null);
		StringBuilder strb = new StringBuilder("主题包的历史信息：\n");
		
		boolean hasData = false;
		
		while(cursor.moveToNext()){
			strb.append("\n");
			strb.append("时间：");
			strb.append(dealString(cursor.getString(0)));
			strb.append("\n");
			strb.append("主题名：");
			strb.append(dealString(cursor.getString(1)));
			strb.append("\n");
			strb.append("版本号：");
			strb.append(dealString(cursor.getString(2)));
			strb.append("\n");
			strb.append("作者：");
			strb.append(dealString(cursor.getString(3)));
			strb.append("\n");
			strb.append("联系方式：");
			strb.append(dealString(cursor.getString(4)));
			strb.append("\n");
			strb.append("简介：");
			strb.append(dealString(cursor.getString(5)));
			strb.append("\n");
			
			hasData = true;
			
		}
		cursor.close();
		sd.close();
		
		// hasData stays false only when the cursor returned no rows at all.
		if(!hasData){
			strb.append("暂无内容。");
		}
	
		
		tv.setText(strb.toString());
		
		setContentView(rl);
		SystemBarTintManager.translucent(this);
	}
	
	/**
	 * Only a non-null empty string is replaced by the placeholder; null and non-empty values pass
	 * through unchanged.
	 */
	String dealString(String str){
		if(str != null && "".equals(str)){
			return "无";
		}
		return str;
	}

}
