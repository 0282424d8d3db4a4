/*
 * Defines the fixed set of theme picture slots as static instances, each with an internal name, a
 * display name and a flag that decides how its bitmap is held in memory. ITEMS gathers the slots
 * so they can be looked up by name, preloaded or cleared together. PreLoadPicture fills only the
 * flagged slots from SQLThemeManager on a background thread. setPicture stores a flagged slot's
 * bitmap directly and any other slot's bitmap behind a SoftReference, and getPicture unwraps
 * whichever form was stored.
 */
package com.renvirio.version3.sql.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.IOProvider;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 所有图片的定义存放处
 * 主要定义初始名称和中文名称
 * 名称都是唯一，定义不可相同
 * 并且也能指需要加载到内存，或者是软引用还是怎样
 */
public class ThemePictureItem
{
    /*背景图*/
    public static final ThemePictureItem BACKGROUND = new ThemePictureItem("background", "背景图");
    /*LOGO按键图片*/
    public static final ThemePictureItem LOGO_BUTTON = new ThemePictureItem("logo", "图标键图片", true);
    /*中文键盘按键图片*/
    public static final ThemePictureItem CHINESE_BOARD_BUTTON = new ThemePictureItem("chinese",
            "中文键盘图片", true);
    /*英文键盘按键图片*/
    public static final ThemePictureItem ENGLISH_BOARD_BUTTON = new ThemePictureItem("english",
            "英文键盘图片", true);
    /*符号键盘按键图片*/
    public static final ThemePictureItem SYMBOL_BOARD_BUTTON = new ThemePictureItem("symbol",
            "符号键盘图片", true);
    /*颜文字键盘按键图片*/
    public static final ThemePictureItem SMILE_BOARD_BUTTON = new ThemePictureItem("smile",
            "颜文字键盘图片", true);
    /*emoji键盘按键图片*/
    public static final ThemePictureItem EMOJI_BOARD_BUTTON = new ThemePictureItem("emoji",
            "emoji键盘图片", true);
    /*数字键盘按键图片*/
    public static final ThemePictureItem NUMBER_BOARD_BUTTON = new ThemePictureItem("number",
            "数字键盘图片", true);
    /*空格按键图片*/
    public static final ThemePictureItem SPACE_BUTTON = new ThemePictureItem("space", "空格键图片");
    /*回车按键图片*/
    public static final ThemePictureItem ENTER_BUTTON = new ThemePictureItem("enter", "回车键图片");
    /*删除按键图片*/
    public static final ThemePictureItem DELETE_BUTTON = new ThemePictureItem("delete",
            "删除键图片", true);
    /*返回按键图片*/
    public static final ThemePictureItem RETURN_BUTTON = new ThemePictureItem("return", "返回键图片");
    /*大小写切换键图片*/
    public static final ThemePictureItem SHIFT_BUTTON = new ThemePictureItem("shift", "大小写切换键图片");
    /*前翻页键图片*/
    public static final ThemePictureItem PREVIOUS_BUTTON = new ThemePictureItem("previous", "向前键图片");
    /*后翻页键图片*/
    public static final ThemePictureItem NEXT_BUTTON = new ThemePictureItem("next", "向后键图片");
    /*向上键图片*/
    public static final ThemePictureItem UP_BUTTON = new ThemePictureItem("up", "向上键图片");
    /*向下键图片*/
    public static final ThemePictureItem DOWN_BUTTON = new ThemePictureItem("down", "向下键图片");
    /*确定键图片*/
    public static final ThemePictureItem CHOICE_BUTTON = new ThemePictureItem("choice", "确定键图片");

    /*键盘中文按键背景图标*/
    public static final ThemePictureItem CHINESE_BUTTON_BACKGROUND = new ThemePictureItem("chineseButtonBackground",
            "中文键底纹", true);
    /*键盘英文按键背景图标*/
    public static final ThemePictureItem ENGLISH_BUTTON_BACKGROUND = new
            ThemePictureItem("englishButtonBackground", "英文键底纹");
    /*键盘符号按键背景图片*/
    public static final ThemePictureItem SYMBOL_BUTTON_BACKGROUND = new ThemePictureItem("symbolButtonBackground",
            "符号键底纹");
    /*键盘颜文字键盘按键背景图片*/
    public static final ThemePictureItem SMILE_BUTTON_BACKGROUND = new ThemePictureItem("smileButtonBackground",
            "颜文字键底纹");
    /*键盘数字键按键背景图标*/
    public static final ThemePictureItem NUMBER_BUTTON_BACKGROUND = new ThemePictureItem("numberButtonBackground",
            "数字键底纹");
    /*候选词键按键背景图标*/
    public static final ThemePictureItem WORD_BUTTON_BACKGROUND = new ThemePictureItem("wordButtonBackground",
            "候选词底纹", true);
    /*操作键背景图标*/
    public static final ThemePictureItem OPERATE_BUTTON_BACKGROUND = new ThemePictureItem("operateButtonBackground",
            "操作键底纹", true);
    /*键盘切换键背景图标*/
    public static final ThemePictureItem FACBUTTON_BACKGROUND = new ThemePictureItem("facButtonBackground",
            "键盘切换键底纹", true);
    /*回车键盘按键背景图标*/
    public static final ThemePictureItem ENTER_BUTTON_BACKGROUND = new ThemePictureItem("enterButtonBackground",
            "回车键底纹", true);
    /*删除键盘按键背景图标*/
    public static final ThemePictureItem DELETE_BUTTON_BACKGROUND = new ThemePictureItem("deleteButtonBackground",
            "删除键底纹", true);
    /*空格键盘按键背景图标*/
    public static final ThemePictureItem SPACE_BUTTON_BACKGROUND = new ThemePictureItem("spaceButtonBackground",
            "空格键底纹", true);
    /*打开数字键盘按键背景图标*/
    public static final ThemePictureItem OPEN_NUMBER_BOARD_BUTTON_BACKGROUND = new
            ThemePictureItem("openNumberBoardButtonBackground", "打开数字键盘键底纹", true);
    /*数字键盘隐藏按键*/
    public static final ThemePictureItem CLOSE_BOARD_BUTTON = new ThemePictureItem("closeBoardButton",
            "隐藏键盘键图片", true);
    /**
     * Passing false here behaves the same as the two-argument constructor, so this bitmap is kept
     * only through a SoftReference.
     */
    public static final ThemePictureItem NUMBER_BOARD_OPERATE_BACKGROUND = new ThemePictureItem("numberBoardOperateBackground",
            "数字键盘操作键底纹", false);
    public static final ThemePictureItem BIHUA_BUTTON=new ThemePictureItem("bihua","笔画筛选键图片",true);

    /**
     * Internal name, used as the key in getItemsMap.
     */
    private String name;
    /**
     * Display name, which getPathName also uses as the image file name.
     */
    private String ChineseName;
    /**
     * When true the bitmap is held strongly and PreLoadPicture loads it; when false it is wrapped
     * in a SoftReference and may be reclaimed.
     */
    private boolean isBuffer = false;
    /**
     * Holds null, a Bitmap or a SoftReference<Bitmap>, depending on isBuffer at the time
     * setPicture ran.
     */
    private Object picture;

    public ThemePictureItem(String name, String chineseName)
    {
        this.name = name;
        ChineseName = chineseName;
    }

    public ThemePictureItem(String name, String chineseName, boolean isBuffer)
    {
        this.name = name;
        ChineseName = chineseName;
        this.isBuffer = isBuffer;
    }

    /**
     * 获取所有名称作为键值，value做值的Hashtable
     * @return 获取的Hashtable
     */
    public static Hashtable<String, ThemePictureItem> getItemsMap()
    {
        // Capacity is twice the item count so the table does not need to grow while it is filled.
        Hashtable<String, ThemePictureItem> map = new Hashtable<String, ThemePictureItem>
                (ITEMS.length * 2);
        for (int i = 0; i < ITEMS.length; i++)
        {
            // If two items shared a name, the later one in ITEMS would replace the earlier one in
            // the map.
            map.put(ITEMS[i].getName(), ITEMS[i]);
        }
        return map;
    }

    /**
     * Static fields are initialized in text order, so this array must stay below every constant it
     * lists or it would hold nulls; a new constant must also be added here to be mapped, preloaded
     * or cleared.
     */
    static final ThemePictureItem[] ITEMS = new ThemePictureItem[]{
            BACKGROUND, LOGO_BUTTON, CHINESE_BOARD_BUTTON, ENGLISH_BOARD_BUTTON, SYMBOL_BOARD_BUTTON,
            SMILE_BOARD_BUTTON, EMOJI_BOARD_BUTTON, NUMBER_BOARD_BUTTON, SPACE_BUTTON, ENTER_BUTTON,
            DELETE_BUTTON, RETURN_BUTTON, SHIFT_BUTTON, PREVIOUS_BUTTON, NEXT_BUTTON, UP_BUTTON,
            DOWN_BUTTON, CHOICE_BUTTON, CHINESE_BUTTON_BACKGROUND, ENGLISH_BUTTON_BACKGROUND,
            SYMBOL_BUTTON_BACKGROUND, SMILE_BUTTON_BACKGROUND, NUMBER_BUTTON_BACKGROUND,
            WORD_BUTTON_BACKGROUND, OPERATE_BUTTON_BACKGROUND, FACBUTTON_BACKGROUND,
            BIHUA_BUTTON, ENTER_BUTTON_BACKGROUND, DELETE_BUTTON_BACKGROUND,
            SPACE_BUTTON_BACKGROUND, OPEN_NUMBER_BOARD_BUTTON_BACKGROUND,
            CLOSE_BOARD_BUTTON, NUMBER_BOARD_OPERATE_BACKGROUND
    };

    /**
     * Drops every cached bitmap whatever its isBuffer flag, so getPicture returns null until
     * setPicture runs again.
     */
    public static void ClearPicture()
    {
        for (ThemePictureItem item : ITEMS)
        {
            item.picture = null;
        }
    }

    /**
     * Returns at once; the bitmaps arrive later on a separate thread.
     */
    public static void PreLoadPicture(final Context context)
    {

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    SQLThemeManager manager = SQLThemeManager.obtain(context);
                    // An exception from any read ends the loop, so the items after it stay
                    // unloaded, and the error is passed to ErrorReportProvider.
                    for (ThemePictureItem item : ITEMS)
                    {
                        if (item.isBuffer)
                        {
                            item.setPicture(manager.readPicture(item));
                        }
                    }
                }
                catch (Exception e)
                {
                    ErrorReportProvider.report(e);
                }
            }
        }).start();
    }

    public Bitmap getPicture()
    {
        if (picture == null)
        {
            return null;
        } else if (picture instanceof Bitmap)
        {
            return (Bitmap) picture;
        } else
        {
            // Returns null once the garbage collector has cleared the soft reference, so callers
            // must handle null even after a load.
            return ((SoftReference<Bitmap>) picture).get();
        }
    }

    public void setPicture(Bitmap picture)
    {
        if (isBuffer)
        {
            this.picture = picture;
        } else
        {
            // A null bitmap is also wrapped here, and getPicture then returns null from the empty
            // reference.
            this.picture = new SoftReference<>(picture);
        }
    }

    public String getChineseName()
    {
        return ChineseName;
    }

    public String getName()
    {
        return name;
    }

    @NonNull
    public String getPathName()
    {
        // The display name becomes the file name, so two items with the same display name would
        // map to the same PNG.
        return IOProvider.EXTERNAL_DIRECTORY + File.separator + getChineseName() + ".png";
    }


}
