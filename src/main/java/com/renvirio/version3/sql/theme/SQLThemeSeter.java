/*
 * Keeps the display and input settings that the keyboard reads through static getters, and
 * persists them through SQLSeterCore using SeterInfo indexes. refreshSeter loads each stored value
 * and pushes it through the matching setter. Boolean setters save and update memory only when the
 * value differs from the static copy, while the strength and pen-size setters always write back.
 * The class also reads and writes the custom colour rows in the newStyle table.
 */
package com.renvirio.version3.sql.theme;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.version3.UISetActivity;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.pathpaint.PathPainter;
import com.renvirio.version3.sql.SQLTransaction;
import com.renvirio.version3.sql.core.SQLSeterCore;
import com.renvirio.version3.sql.core.SeterInfo;

import java.util.Vector;

public class SQLThemeSeter extends SQLSeterCore{
	
	/**
	 * Scale factor set by reFreshFontSize: the stored value divided by 100.
	 */
	public static float fontSizeZoomRate=0.85f;
	private static boolean isUseBackgroundPicture=true;
	private static boolean isUsingAniation=true;
	private static boolean isUseSystemDefaultEmoji=false;
	private static boolean isUsingSingleNumberKeyBoard=false;
	private static boolean isUsingVibrator=false;	
	private static boolean isForegroundColorEnableToPicture=true;
	private static int penSize=10;
	private static int vibratorStrength=0;
	public SQLThemeSeter(){}
	public SQLThemeSeter(Context context) {
		setSqlHelper(new SQLThemeHelper(context));
	}
	
	public static int getVibratorStrength()
	{return vibratorStrength;}
	public static int getPenSize()
	{return penSize;}
	public void setPenSize(double penSize)
	{
		// The in-memory size is converted from dp to pixels, but the dp value is what gets saved,
		// so each reload converts from dp again rather than compounding.
		SQLThemeSeter.penSize = PathPainter.convertDpToPx(getSqlHelper().getContext(), (float) penSize);
		saveSetValue(SeterInfo.笔画宽度, penSize);
	}
	public void setVibratorStrength(double strength) {
		// The cast truncates the in-memory copy, so 25.7 becomes 25, while the saved value keeps
		// 25.7.
		vibratorStrength = (int) strength;
		saveSetValue(SeterInfo.震动强度, strength);
	}
	public static boolean isUsingVibrator()
	{return isUsingVibrator;}
	public static boolean isUsingSingleNumberKeyBoard()
	{return isUsingSingleNumberKeyBoard;}
	public static boolean isUseBackgroundPicture(){
		return isUseBackgroundPicture;
	}	
	public static boolean isUsingAniation(){
		return isUsingAniation;
	}
	public void refreshSeter(){
		// A stored value counts as on only when greater than zero, so 1 from the SeterInfo
		// defaults means on and 0 means off.
		setIsUseBackgroundPicture(getSetValue(SeterInfo.是否开启背景图)>0);
		setIsUsingAniation(getSetValue(SeterInfo.是否开启过渡动画)>0);
		setIsUsingVibrator(getSetValue(SeterInfo.是否开启震动)>0);
		setisUsingSingleNumberKeyBoard(getSetValue(SeterInfo.是否启用单行数字键盘)>0);
		setIsUseSystemDefaultEmoji(getSetValue(SeterInfo.是否启用系统默认的emoji形象)>0);
		setVibratorStrength(getSetValue(SeterInfo.震动强度));
		setPenSize(getSetValue(SeterInfo.笔画宽度));
	}
	public static boolean isUseSystemDefaultEmoji()
	{return isUseSystemDefaultEmoji;}
	public void setIsUseSystemDefaultEmoji(boolean isUseSystemDefaultEmoji)
	{
		if(isUseSystemDefaultEmoji==SQLThemeSeter.isUseSystemDefaultEmoji)return;
		saveSetValue(isUseSystemDefaultEmoji, SeterInfo.是否启用系统默认的emoji形象);
		SQLThemeSeter.isUseSystemDefaultEmoji=isUseSystemDefaultEmoji;
	}
	public void setIsUsingVibrator(boolean isUsingVibrator){
		if(SQLThemeSeter.isUsingVibrator==isUsingVibrator)return;
		saveSetValue(isUsingVibrator, SeterInfo.是否开启震动);
		SQLThemeSeter.isUsingVibrator=isUsingVibrator;
	}
	public void setisUsingSingleNumberKeyBoard(boolean isUsingSingleNumberKeyBoard){
		if(SQLThemeSeter.isUsingSingleNumberKeyBoard==isUsingSingleNumberKeyBoard)return;
		saveSetValue(isUsingSingleNumberKeyBoard, SeterInfo.是否启用单行数字键盘);
		SQLThemeSeter.isUsingSingleNumberKeyBoard=isUsingSingleNumberKeyBoard;
	}
	public void setIsUseBackgroundPicture(boolean isUseBackgroundPicture)
	{
		if(isUseBackgroundPicture==SQLThemeSeter.isUseBackgroundPicture)return;
		saveSetValue(isUseBackgroundPicture, SeterInfo.是否开启背景图);
		SQLThemeSeter.isUseBackgroundPicture=isUseBackgroundPicture;
		// Runs only after an actual change, because the early return above skips both the save and
		// this call.
		UISetActivity.clearAllUiBuffer();
	}
	/**
	 * Writes 1.0 for true and 0.0 for false; the boolean comes first here, the reverse of
	 * saveSetValue(int, double).
	 */
	private void saveSetValue(boolean bool,int id){
		if(bool){
			saveSetValue(id, 1.0);
		}else{
			saveSetValue(id,0.0);
		}	
	}
	public void setIsUsingAniation(boolean isUsingAniation){
		if(SQLThemeSeter.isUsingAniation==isUsingAniation)return;
		saveSetValue(isUsingAniation, SeterInfo.是否开启过渡动画);
		SQLThemeSeter.isUsingAniation=isUsingAniation;
	}
	public static boolean isForegroundColorEnableToPicture(){
		return false;
	}
	public void setIsForegroundColorEnableToPicture(boolean setbool){
		
	}
	/**
	 * 将color数组依次存入数据库newStyle表中
	 * @param color 颜色数组
	 */
	public void updateColorOnSelfDefindedStyle(int[] color){
		int length=color.length;
		Vector<String> sqls=new Vector<String>(9);
		String value="";
		String line="";
		for(int i=0;i<length;i++){
			value = " = "+color[i];
			line = "color"+i;
			// Each element becomes an update of the row named colorN, with N its index; rows that
			// do not exist are not created.
			sqls.add("update newStyle set color"+value+" where name = '"+line+"';");
		}
		SQLTransaction.excuteSQLs(getDatabase(), sqls);
	}

	public int[] getSelfDefindedStyle(){
		SQLiteDatabase db=getDatabase();
		int[] color=new int[IMEColor.getNowColors().length];
		for(int i=0;i<color.length;i++){
			String sql="select * from newStyle where name =  'color"+i+"';";
			Cursor cursor=db.rawQuery(sql, null);
			if(cursor.moveToNext())
				color[i]=cursor.getInt(1);
			cursor.close();
		}
		db.close();
		return color;
	}
	public void reFreshFontSize(){
		int value=(int) getSetValue(SeterInfo.字体大小);
		// Values under 50 fall back to 85. For example, the SeterInfo default of 1 gives a rate of
		// 0.85, and a stored 120 gives 1.2.
		if(value<50)
			value=85;
		fontSizeZoomRate=value/100f;
	}
	
}
