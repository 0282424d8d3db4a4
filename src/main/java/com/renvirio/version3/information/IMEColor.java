/*
 * Keeps the current keyboard palette as a static int array indexed by the constants 0 to 10. It
 * also keeps a global transparency multiplier that getColor applies to a color's own alpha. init
 * loads both from SQLThemeSeter: the custom style array, and the transparency setting as a 0 to
 * 100 percent. getNowColors falls back to COLOR_POOL[0] while no palette is set. getColor,
 * getOriginColor, getColorWithoutAlpha and nowColorsToString read nowColors directly, so they
 * throw NullPointerException until a palette has been set.
 */
package com.renvirio.version3.information;

import android.content.Context;
import android.graphics.Color;

import com.renvirio.version3.sql.core.SeterInfo;
import com.renvirio.version3.sql.theme.SQLThemeSeter;

public class IMEColor {

    /**
     * Multiplier from 0 to 1 applied to each color's alpha. 1.0 means colors keep their own alpha,
     * and 0 makes them fully transparent.
     */
    static double AlphaPercent=1.0;

    private static int[] nowColors;
    public static final int 键盘背景色=0;
    public static final int 韵母键底色=1;
    public static final int 声母键底色=2;
    public static final int 操作键底色=3;
    public static final int 文字键底色=4;
    public static final int 被按时的底色=5;
    public static final int 符号键底色=6;
    public static final int 英文键底色=7;
    public static final int 键盘前景色=8;
    public static final int 拼音键底色 = 9;
    public static final int 笔画颜色 = 10;

    /**
     * 颜色池
     */
    public static final int [][] COLOR_POOL= new int[][]{
            {-4539718,-16777216,-16777216,-16777216,-16777216,-9145228,-16711680,-16777216,-16777216,Color.WHITE,Color.WHITE},//0：黑色框底白色字体风格
    };

    public static int getColor(int index) {
        return addAlpha(nowColors[index]);
    }
    public static int getOriginColor(int index) {
        return nowColors[index];
    }

    /**
     * 为给定的颜色添加上alpha值
     */
    public static int addAlpha(int color){
        // The unsigned shift gives alpha as 0 to 255. For example, opaque black -16777216
        // (0xFF000000) with AlphaPercent 0.5 gets alpha (int)(255*0.5)=127, which gives
        // 0x7F000000.
        int alphaPortion = (int)(((color&0xff000000)>>>24)*AlphaPercent);
        // Clears the old alpha byte and then ORs in the scaled one. The RGB bits are not changed.
        return ((~0xff000000)&color) | (alphaPortion<<24);
    }
    /**
     * 获得去除Alpha值（完全不透明）的颜色
     */
    public static int getColorWithoutAlpha(int index) {
        return ridAlpha(nowColors[index]);
    }
    /**
     * 得到当前颜色数组，未设置时返回颜色池中的默认颜色
     */
    public static int[] getNowColors(){
        if (nowColors==null) return COLOR_POOL[0];
        return nowColors;
    }

    /**
     * 设置当前使用的颜色数组，传入null时忽略
     */
    public static void setNowColors(int[] nowColor) {
        if (nowColor!=null)nowColors = nowColor;
    }

    /**
     * 初始化颜色
     */
    public static void init(Context context){
        SQLThemeSeter setter=new SQLThemeSeter(context);
        setNowColors(setter.getSelfDefindedStyle());
        // The stored setting is cut to an int percent, and setAlphaPercent then clamps it to 0 to
        // 100.
        setAlphaPercent((int) setter.getSetValue(SeterInfo.透明度));
    }

    /**
     * 返回所有颜色的文字格式
     * @return 颜色池String
     */
    public static String nowColorsToString(){
        // Each value is followed by a comma, so the text ends with a trailing comma.
        StringBuilder builder =new StringBuilder();
        for (int i=0;i<nowColors.length;i++){
            builder.append(Integer.toString(nowColors[i]));
            builder.append(",");
        }
        return builder.toString();

    }

    /**
     * 得到透明度的百分比（0~100的Int值）
     */
    public static int getAlphaPercent(){
        // Reverses setAlphaPercent, for example AlphaPercent 0.7 gives about 30. Because of the
        // double math and the int cast, the result can come out one lower than the value that was
        // set.
        return (int)((1-AlphaPercent)*100);
    }
    /**
     * 设置透明度百分比
     */
    public static void setAlphaPercent(double alphaPercent){
        if (alphaPercent>100) alphaPercent=100;
        if (alphaPercent<0) alphaPercent=0;
        // Stores the opaque share, for example 30 percent transparency gives a multiplier of 0.7.
        AlphaPercent=1-alphaPercent/100;

    }

    /**
     * 限制透明度不得超过一定值（50%）
     */
    public static int limitAlpha(int color){
        // Transparency is counted from alpha: 255 gives 0 percent and 0 gives 100 percent. Colors
        // more than half transparent are pulled back to 50 percent, which is alpha
        // (int)(0.5*255)=127.
        if (getAlphaPercent(color)>50){
            return  setAlpha(color,50);
        }
        return color;
    }

    public static int getAlphaPercent(int color){
        int alphaPortion = (color&0xff000000)>>>24;
        return  (int)((1-alphaPortion/255.0)*100);
    }

    /**
     * 为颜色去除掉Alpha值，但依然是32位的颜色
     */
    public static int ridAlpha(int color){
        return color|0xff000000;
    }

    /**
     * 为颜色设置透明度百分比
     * @param rate 0~100
     */
    public static int setAlpha(int color, int rate){
        // rate 0 gives alpha 255, fully opaque, and rate 100 gives alpha 0. Values outside 0 to
        // 100 are not clamped.
        int alpha = (int)(((100-rate)/100.0)*255);
        int backColor = (~0xff000000)&color;
        return backColor|(alpha<<24);
    }
}
