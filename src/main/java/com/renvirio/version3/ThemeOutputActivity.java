/*
 * Collects theme metadata in a form and exports the theme database as a package file. On creation
 * the form is filled from the newest themeInfo row, then the author and email are overridden by
 * the values kept in this activity's preferences, which the user edits through a dialog. Exporting
 * inserts a new themeInfo row with a timestamp and the form values, then backs the database up to
 * a file named after the theme; the skip action backs up without inserting. Success reports and
 * closes the activity, failure reports and leaves it open.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.renvirio.version3.handler.ReportHandler;
import com.renvirio.version3.myInterface.IReportable;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.ReportProvider;
import com.renvirio.version3.sql.theme.SQLThemeHelper;
import com.renvirio.version3.tdparty.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThemeOutputActivity extends Activity implements IReportable {

	public static final String MY_NAME = "myName";
	public static final String MY_EMAIL = "myEmail";
	
	/**
	 * Form field ids in the same order as the insert's columns themeName, version, authorName,
	 * email, brief; outputTheme maps ids[i - 1] to contents[i].
	 */
	int ids[] = {
			R.id.editTextForThemeName,
			R.id.editTextForVersion,
			R.id.editTextForAuthor,
			R.id.editTextForEmail,
			R.id.editTextForBrief
			};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_theme_output);

		// Preferences are applied second, so saved personal details win over those of the last
		// recorded theme.
		fillEditViewFromTheme();
		fillEditFromPreferences();
		SystemBarTintManager.translucent(this);

	}

	
	private void fillEditViewFromTheme(){
		SQLiteDatabase sd = new SQLThemeHelper(this).getReadableDatabase();
		Cursor cursor = sd.rawQuery("select * from themeInfo order by time desc limit 1;", null);
		// Reads at most one row, the newest by time; the brief field is never prefilled.
		while(cursor.moveToNext()){
			((EditText)findViewById(R.id.editTextForThemeName)).setText(cursor.getString(1));
			((EditText)findViewById(R.id.editTextForVersion)).setText(cursor.getString(2));
			((EditText)findViewById(R.id.editTextForAuthor)).setText(cursor.getString(3));
			((EditText)findViewById(R.id.editTextForEmail)).setText(cursor.getString(4));
			break;
		}
		
		cursor.close();
		sd.close();
	}
	
	
	private void fillEditFromPreferences(){
		SharedPreferences pre = getPreferences(0);
		String name = pre.getString(MY_NAME, "");
		if(!name.equals("")){
			((EditText)findViewById(R.id.editTextForAuthor)).setText(name);
		}
		
		String email = pre.getString(MY_EMAIL, "");
		if(!email.equals("")){
			((EditText)findViewById(R.id.editTextForEmail)).setText(email);
		}
	}
	
	
	
	public void outputTheme(View v){
		try{
			String[] contents = new String[7];
			Date date = new Date();
			System.out.println(date);
			// Zero-padded fields, most significant first, make the text order of time match
			// chronological order, which the order by time desc queries depend on.
			contents[0] = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
			for(int i = 1; i < 6; i++){
				contents[i] = ((EditText)findViewById(ids[i - 1])).getText().toString();
			}
			// The config column is always stored empty by this insert.
			contents[6] = "";
			// An empty theme name becomes the default, so the package file is never named by the
			// extension alone, e.g. an empty field exports as theme.th.
			contents[1] = dealString(contents[1]);
			SQLThemeHelper helper = new SQLThemeHelper(this);
			SQLiteDatabase database = helper.getWritableDatabase();
			String sql = "insert into themeInfo" +
					"(time,themeName,version,authorName,email,brief,config)" +
					"values(?,?,?,?,?,?,?);";
			database.execSQL(sql, contents);
			database.close();
			
			outputView(helper, contents[1]);
		}catch(Exception e){
			ErrorReportProvider.report(e);
		}
	}
	
	
	private void outputView(SQLThemeHelper helper,String themeName){
		// The file name is the theme name plus .th, e.g. Blue becomes Blue.th.
		boolean isSucess = helper.backUpDataBase(themeName + ".th");
		if(isSucess){
			ReportProvider.report(this, ReportProvider.导出主题包成功);
			finish();
		}else{
			ReportProvider.report(this, ReportProvider.导出主题包失败);
		}
	}
	
	
	/**
	 * Non-null empty input becomes the default theme name; null and non-empty input are returned
	 * as given.
	 */
	String dealString(String str){
		if(str != null && "".equals(str)){
			return "theme";
		}
		return str;
	}
	
	@Override
	public ReportHandler getReportHandler() {
		
		// A new handler bound to this activity is created on every call.
		return new ReportHandler(this);
	}
	
	
	
	/**
	 * The dialog is prefilled from the same preferences; only the positive button saves, and
	 * dismissing it stores nothing.
	 */
	public void myInfo(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.myinfo_dialog, null);
		
		final SharedPreferences preferences = getPreferences(0);
		((EditText)dialogView.findViewById(R.id.editTextForMyName))
		.setText(preferences.getString(MY_NAME, ""));
		((EditText)dialogView.findViewById(R.id.editTextForMyEmail))
		.setText(preferences.getString(MY_EMAIL, ""));
		
		
		builder.setTitle("定制我的信息");  
		builder.setView(dialogView);
		
		
		   
		builder.setPositiveButton("保存",new DialogInterface.OnClickListener() {
             @Override  
             public void onClick(DialogInterface dialog, int which) {  
                 
             	String myName = ((EditText)dialogView.findViewById(R.id.editTextForMyName))
            		.getText().toString();
             	String myEmail = ((EditText)dialogView.findViewById(R.id.editTextForMyEmail))
            		.getText().toString();
             	SharedPreferences.Editor editor = preferences.edit();
             	editor.putString(MY_NAME, myName);
             	editor.putString(MY_EMAIL, myEmail);
             	// After saving, the form is refilled, but an empty name or email leaves the
             	// matching form field as it was.
             	editor.commit();
             	fillEditFromPreferences();
             }  
	     });   
	    
	      
	     builder.show();

	}
	
	
	public void skipOutput(View v){
		// Exports the current database under the typed name without recording a new themeInfo row.
		String themeName = ((EditText)findViewById(R.id.editTextForThemeName)).getText().toString();
		outputView(new SQLThemeHelper(this), dealString(themeName));
	}
	
	
	
	
}
