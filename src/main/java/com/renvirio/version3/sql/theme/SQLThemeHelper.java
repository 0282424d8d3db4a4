/*
 * Opens the theme database and, in onUpgrade, brings an older one up to the current schema
 * version. Each step is guarded by oldVersion < N, so a database several versions behind runs
 * every missing step in ascending order. For example, a version 8 database runs all of them, and a
 * version 15 one runs only the last two. Most steps add picture rows through SQLThemeManager by
 * passing in the db being upgraded.
 */
package com.renvirio.version3.sql.theme;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.renvirio.version3.R;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.sql.core.DataBaseInfo;
import com.renvirio.version3.sql.core.SQLHelperCore;

/**
 *@description :描述 皮肤数据库的创建与版本升级<br>
 */
public class SQLThemeHelper extends SQLHelperCore{	
	/**
	 * Schema version handed to the parent constructor; raising it needs a matching oldVersion < N
	 * step below.
	 */
	static int newVersion=17;
	public SQLThemeHelper(Context context) {
		super(context,DataBaseInfo.THEME , null,newVersion);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 9){
			db.execSQL("create table newStyle(name text ,color integer);");
			// Copies color0 to color8 from the style row with id 0 into one newStyle row each;
			// color9 then takes the value of color4.
			for(int i=0;i<9;i++){
				db.execSQL("insert into newStyle(name,color) values " +
						"('color"+i+"',(select color"+i+" from style where id=0));");
			}
			db.execSQL("insert into newStyle(name ," +
					"color)" +
					"values('color9',(select color4 from style where id=0));");
			}
		if(oldVersion < 10){
			// A blank 256x256 bitmap becomes the initial picture. insertPicture gets null content,
			// so it compresses this bitmap, as PNG because the item is not BACKGROUND.
			ThemePictureItem.OPERATE_BUTTON_BACKGROUND.setPicture(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
			SQLThemeManager.obtain(getContext()).insertPicture(ThemePictureItem.OPERATE_BUTTON_BACKGROUND, null, db);
		}
		if(oldVersion < 11){
			ThemePictureItem.FACBUTTON_BACKGROUND.setPicture(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
			SQLThemeManager.obtain(getContext()).insertPicture(ThemePictureItem.FACBUTTON_BACKGROUND, null, db);
		}
		if(oldVersion < 12){
			// The value string ends with ");", closing the values tuple opened in the statement
			// below. This gives color10 the colour that IMEColor.setAlpha returns for blue.
			String str=IMEColor.setAlpha(Color.BLUE, 50)+");";
			db.execSQL("insert into newStyle(name," +
					"color)" +
					"values " +
					"('color10'," +
					""+
					str);
			}
		if(oldVersion < 13){//增加了笔画按键
			Resources resources=getContext().getResources();
			ThemePictureItem.BIHUA_BUTTON.setPicture(BitmapFactory.decodeResource(resources, R.drawable.bihua));
			SQLThemeManager.obtain(getContext()).insertPicture(ThemePictureItem.BIHUA_BUTTON, null, db);
		}
		if(oldVersion < 15){
			// These copies run on a separate thread through a second SQLThemeManager that shares
			// this helper. copyItemToItem takes the helper's lock and its own writable database,
			// not the db passed in here.
			Thread thread=new Thread(new Runnable(){
				@Override
				public void run() {
					SQLThemeManager manager=new SQLThemeManager(SQLThemeHelper.this);
					if(oldVersion < 14){
						manager.copyItemToItem(ThemePictureItem.SYMBOL_BUTTON_BACKGROUND, ThemePictureItem.ENTER_BUTTON_BACKGROUND);
						manager.copyItemToItem(ThemePictureItem.SYMBOL_BUTTON_BACKGROUND, ThemePictureItem.DELETE_BUTTON_BACKGROUND);
						manager.copyItemToItem(ThemePictureItem.SYMBOL_BUTTON_BACKGROUND, ThemePictureItem.SPACE_BUTTON_BACKGROUND);
						manager.copyItemToItem(ThemePictureItem.SYMBOL_BUTTON_BACKGROUND, ThemePictureItem.OPEN_NUMBER_BOARD_BUTTON_BACKGROUND);
					}
					if(oldVersion < 15){
						manager.copyItemToItem(ThemePictureItem.DOWN_BUTTON, ThemePictureItem.CLOSE_BOARD_BUTTON);
					}
				}
			});
			thread.start();
		}
		// Writes through the current db.
		if(oldVersion < 16){
			Bitmap bitmap=Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			ThemePictureItem.NUMBER_BOARD_OPERATE_BACKGROUND.setPicture(bitmap);
			SQLThemeManager.obtain(getContext()).insertPicture(ThemePictureItem.NUMBER_BOARD_OPERATE_BACKGROUND, null, db);
		}
		if(oldVersion < 17){
			String sql="create table if not exists themeInfo"
			+"(time text ,"
			+"themeName text ,"
			+"version text ,"
			+"authorName text,"
			+"email text ,"
			+"brief text,"
			+"config text"+");";
			db.execSQL(sql);
		}//增加了记录版本的皮肤属性
	}
	
}
