/*
 * Stores theme pictures as blobs in the picture table, keyed by item name. Pictures move between
 * the database, image files on external storage, and bitmaps cached on each ThemePictureItem.
 * Imports read a file, decode it to check it, then save the original bytes with update-or-insert;
 * exports write each stored blob back to the item's path. getContent and copyItemToItem both lock
 * on the shared SQLThemeHelper, so those paths do not overlap on one helper.
 */
package com.renvirio.version3.sql.theme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.renvirio.version3.UISetActivity;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.IOProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 *@description : 提供插入，读取，导入，导出等皮肤管理功能<br>
 */
public class SQLThemeManager {

	final static long FILE_SIZE_1MB = 1024 * 1024L;
	/**
	 * Created on the first obtain call; the context of that first call is kept, and later contexts
	 * are ignored.
	 */
	private static SQLThemeManager staticThemeManager;
	private static Map<String, ThemePictureItem> themeItems;
	static{
		themeItems=ThemePictureItem.getItemsMap();
	}
	final SQLThemeHelper sqlThemeHelper;
	/**
	 * 获取单例对象
	 * @param context
	 * @return 单例
	 */
	public static SQLThemeManager obtain(Context context) {
		if (staticThemeManager != null) {
			return staticThemeManager;
		}
		staticThemeManager = new SQLThemeManager(context);
		return staticThemeManager;
	}

	public SQLThemeManager(Context context) {
		sqlThemeHelper = new SQLThemeHelper(context);
	}

	public SQLThemeManager(SQLThemeHelper helper) {
		sqlThemeHelper = helper;
	}
	
	/**
	 * BACKGROUND is stored as JPEG and is read fresh on every request, never recoloured or cached
	 * on the item.
	 */
	private static boolean isSpecial(ThemePictureItem item){
		return item==ThemePictureItem.BACKGROUND;
	}

	private static byte[] getBitmapBytesFromPicture(ThemePictureItem item) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap.CompressFormat compressFormat=getCompressFormat(item);
		item.getPicture().compress(compressFormat, 100, baos);
		return baos.toByteArray();
	}

	private static Bitmap.CompressFormat getCompressFormat(ThemePictureItem item) {
		if(isSpecial(item))
			return Bitmap.CompressFormat.JPEG;
		return Bitmap.CompressFormat.PNG;
	}

	private static byte[] getBitmapBytes(File file) throws IOException {
		// The array is sized from the file length, which checkFileWhetherValid has already capped
		// at 1 MB, so the int cast cannot overflow.
		byte[] bytes = new byte[(int) file.length()];
		BufferedInputStream bin = new BufferedInputStream(new FileInputStream(
				file));
		bin.read(bytes);
		bin.close();
		return bytes;
	}

	public void insertPicture(ThemePictureItem item, byte[] content,
			SQLiteDatabase db) {
		db.insert("picture", null, getContentValues(item, content));
	}

	@NonNull
	private ContentValues getContentValues(ThemePictureItem item, byte[] content) {
		ContentValues values = new ContentValues();
		// Null content means the bytes come from compressing the item's current bitmap, so callers
		// passing null must have set that bitmap first.
		if (content == null) {
			content = getBitmapBytesFromPicture(item);
		}
		values.put("key", item.getName());
		values.put("content", content);
		return values;
	}

	/**
	 * 从sd卡中读取皮肤图片给数据库
	 */
	public void importPictures() {

		if (!IOProvider.CheckExternalDiretory())
			return;

		// savePictrueFromPath skips items whose file is missing, too large or undecodable, leaving
		// their stored rows unchanged.
		for (ThemePictureItem item : ThemePictureItem.ITEMS) {
			savePictrueFromPath(item, item.getPathName());
		}

		ThemePictureItem.ClearPicture();
		UISetActivity.clearAllUiBuffer();

	}

	public void copyItemToItem(ThemePictureItem oldItem,
			ThemePictureItem newItem){
		synchronized(sqlThemeHelper){
		// If the source has no row, content is null and insertPicture falls back to compressing
		// newItem's own bitmap.
		byte[] content=getContent(sqlThemeHelper.getWritableDatabase(), oldItem);
		insertPicture(newItem, content, sqlThemeHelper.getWritableDatabase());
		}
	}
	
	/**
	 * 将皮肤图片从数据库中导出到sd卡
	 */
	public void outportPictures() throws IOException {
		try {
		if (!IOProvider.CheckExternalDiretory())
			return;

		for (ThemePictureItem item : ThemePictureItem.ITEMS) {
				byte[] content=getContent(item);
				// An item with no picture row has nothing to export.
				if (content == null)
					continue;
				File file=new File(item.getPathName());
				FileOutputStream fos = new FileOutputStream(file, false);
				BufferedOutputStream bos=new BufferedOutputStream(fos);
				bos.write(content);
				bos.close();
			
		}
		} catch (IOException e) {
			// The first failing file ends the export; later items are skipped and the caller still
			// receives the exception.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 根据键值获取图片
	 * @param key
	 * @return 对应的图片，键值无效时为null
	 */
	public Bitmap getThemePicture(String key) {
		return getThemePicture(themeItems.get(key));
	}


	public Bitmap getThemePicture(ThemePictureItem item) {
		if(item==null)
			return null;
		if(isSpecial(item))
			return readPicture(item);
		// Non-special items are decoded once, recoloured with the IMEColor colour chosen by that
		// constant, and cached on the item. Later calls return the cache until something sets the
		// picture back to null, as save(item, path) does.
		if (item.getPicture() == null) {
			Bitmap picture=DrawMethodProvider.tranfromTheColorOfBitmap(readPicture(item), IMEColor.getColor(IMEColor.键盘前景色));
			item.setPicture(picture);
			return picture;
		}
		return item.getPicture();
	}

	Bitmap readPicture(ThemePictureItem item) {
		byte[] content = getContent(item);
		if (content != null) {
			return BitmapFactory.decodeByteArray(content, 0, content.length);
		} else {
			return null;
		}
	}

	private byte[] getContent(ThemePictureItem item) {
		synchronized (sqlThemeHelper) {
			SQLiteDatabase db = sqlThemeHelper.getWritableDatabase();
			return getContent(db, item);
		}
	}

	/**
	 * Returns the first matching blob, null when no row matches, and null after reporting any
	 * exception from the query.
	 */
	private byte[] getContent(SQLiteDatabase db, ThemePictureItem item) {
		String sql = "select content from picture where key = '"
				+ item.getName() + "';";
		Cursor cursor;
		byte[] buffer = null;
		try{
		cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			buffer = cursor.getBlob(0);
		}
		cursor.close();
		}catch(Exception e){
			ErrorReportProvider.report(e);
			return null;
		}
		return buffer;
	}

	public void save(ThemePictureItem item, byte[] content) {
		SQLiteDatabase db = sqlThemeHelper.getWritableDatabase();
		// Without a bitmap on the item nothing is written, even when content is supplied.
		if (item.getPicture() == null) {
			return;
		}
		// An existing row is updated rather than a second row with the same key being inserted.
		if (isHaveItem(item, db)) {
			updatePicture(item, content, db);
		} else {
			insertPicture(item, content, db);
		}
	}

	private void updatePicture(ThemePictureItem item, byte[] content,
			SQLiteDatabase db) {
		db.update("picture", getContentValues(item, content), "key = '"
				+ item.getName() + "'", null);
	}

	private boolean isHaveItem(ThemePictureItem item, SQLiteDatabase db) {
		
		String sql="select key from picture where key ='"
		+ item.getName() + "';";
		Cursor cursor = db.rawQuery(sql,
				null);
		boolean isHave=cursor.moveToNext();
		cursor.close();
		return isHave;
	}

	public void save(ThemePictureItem item, String path) {
		savePictrueFromPath(item, path);
		// Dropping the cached bitmap makes the next getThemePicture decode the stored bytes and
		// apply the foreground colour again.
		item.setPicture(null);
	}

	private void savePictrueFromPath(ThemePictureItem item, String path) {
		try {
			File file = new File(path);
			if(!checkFileWhetherValid(file))
				return;		
			// The item's bitmap is replaced by the decoded file before the validity check. The
			// original file bytes, not a recompressed copy, are what get stored.
			byte[] content = getBitmapBytes(file);
			item.setPicture(BitmapFactory
					.decodeByteArray(content, 0, content.length));
			if(!checkPictureWhetherValid(item))
				return;
			save(item, content);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private boolean checkPictureWhetherValid(ThemePictureItem item) {
		if (item.getPicture() == null) {
			Toast.makeText(sqlThemeHelper.getContext(), item.getName()+"图片解析出错，无法导入",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean checkFileWhetherValid(File file) {
		// A missing file is skipped silently; only an oversized one shows a toast. A file of
		// exactly 1,048,576 bytes is accepted, and one byte more is refused.
		if (!file.exists())
			return false;
		if (file.length() > FILE_SIZE_1MB) {
			Toast.makeText(sqlThemeHelper.getContext(), file.getName()+"文件过大，无法导入",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
