/*
 * Builds the theme background as a bitmap matched to the view size and caches it as a drawable.
 * The background picture is read from the theme database. The region chosen by DrawMethodProvider
 * is drawn scaled into a new bitmap of InformationCenter's view width and height.
 * getBitmapDrawable wraps that result once and returns the same drawable until
 * clearBackgroundBuffer drops it.
 */
package com.renvirio.version3.buffer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.sql.theme.SQLThemeManager;
import com.renvirio.version3.sql.theme.ThemePictureItem;

public final class BitmapBuffer {
	
	/**
	 * Cached result of getBitmapDrawable; null means the next call reads, scales and wraps the
	 * background again.
	 */
	private static BitmapDrawable drawable;
	
	public static void clearBackgroundBuffer(){
		drawable = null;
	}
	
	/**
	 *  读一个合适尺寸的背景图片
	 * @param context
	 * @return 按视图尺寸裁剪缩放后的背景图片
	 */
	public static Bitmap readJustBackgroundBitmap(Context context){//TODO viewSizeChanged时，clear
		return doJustOperation(readBackgroundBitmap(context));
	}
	
	private static Bitmap doJustOperation(Bitmap originalBitmap){
		
		//对应原图片
		Rect src = DrawMethodProvider.getBackgroundBitmapSrcRectf(0, originalBitmap);
		//对应目标视图
		RectF dst = new RectF(0,0,InformationCenter.viewWidth,InformationCenter.viewHeight);
		//ARGB_8888
		Bitmap newBitmap = Bitmap.createBitmap(InformationCenter.viewWidth, InformationCenter.viewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);		
		canvas.drawBitmap(originalBitmap, src, dst, null);
		// The source picture is recycled as soon as it has been drawn into the copy, so only the
		// scaled copy survives; the input must not be a bitmap someone else still uses.
		originalBitmap.recycle();
		return newBitmap;
	}
	
	public static Bitmap readBackgroundBitmap(Context context){
    	return SQLThemeManager.obtain(context).getThemePicture(ThemePictureItem.BACKGROUND);
    }

	public static BitmapDrawable getBitmapDrawable(Context context) {
		if(drawable == null){
			drawable = new BitmapDrawable(context.getResources(), readJustBackgroundBitmap(context));
		}
		return drawable;
	}
}
