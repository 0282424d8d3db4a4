/*
 * Holds the input method's layout and font metrics as static fields that the rest of the keyboard
 * reads. reloadInfomation drives a fixed order. It first measures the screen to set viewWidth and
 * absViewHeight. It then refreshes dictionary settings and content, and finally loads the theme,
 * which calls freshSizeArgument. That method derives viewHeight, the panel heights, the board's
 * left and right edges and the font sizes. Fonts come last because freshFontSize reads
 * keyBoardHeight, facPanelHeight and boardWidth. The single-edge and height refreshers recover the
 * other current ratios from these shared fields, so they need a completed freshSizeArgument first.
 */
package com.renvirio.version3.information;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.sql.BoardSeter;
import com.renvirio.version3.sql.ciku.SQLCikuContentHelper;
import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.renvirio.version3.sql.core.SeterInfo;
import com.renvirio.version3.sql.theme.SQLThemeSeter;

/*
    本类用于存放输入法中用到的参数.
 */
public final class InformationCenter {
    //所有未分类的变量
    /* 用来测量字体宽度的样本字符串  */
    private final static String FONT_STRING="示例示例示例示例示例示";//
    /**
     * FONT_STRING (ten characters) and this 26-letter alphabet are measured to get an average
     * width per character.
     */
    private final static String FONT_STRING_ENGLISH="abcdefghijklnmopqrstuvwxyz";//
    /* 用来调节屏幕的比例值  */
    public static double VIEW_PERCENT=0.8f;
    public static final int  MAX_WORD_NUMBER=512;
    public static final int  MAX_WORDBUTTON_NUMBER=100;
    public static final int  MAX_ONE_WORDLINE_NUMBER=20;

    /* 屏幕的宽度和高度  */
    public static int screenWidth,screenHeight;
    /* 屏幕设置的长宽比  */
    public static double RateOfHW;
    /** 输入板的宽度 */
    public static int viewWidth;
    /** 输入板的高度 */
    public static int viewHeight;
    /**  IMM输入法占能占最大屏幕高度的比例 */
    public static final double MAX_HEIGHT_RATE=3/2f;
    /* 绝对输入板高度  */
    public static int absViewHeight;

    /**
     * Passed as a constructor argument to every small-key button that IMELittleKeysMatrix creates.
     */
    public static final int SMALLKEYS_ALLOW=10;
    /* 大键盘的大小  */
    /* 键盘板的高度 */
    public static double keyPanelHeight=256;
    /* 键盘的宽度 */
    public static double boardWidth=0;
    /* 键盘的宽度的左右位置 */
    public static double boardLeft,boardRight;
    /* ***************************************
     * 分布部分
     */
    /* 联合感胀板高度所占的默认比例
     * 为1/6	 */
    public static double FACPANEL_HEIGHT_PERCENT
            =1/6f;
    /** 所以总和为1 此处就是5/6了 */
    public static double KEYPANEL_WEIGHT_PERCENT=1-FACPANEL_HEIGHT_PERCENT;
    /*感胀板高度占按键版(下方板)的比例值*/
    public static double F_K_RATE =FACPANEL_HEIGHT_PERCENT/KEYPANEL_WEIGHT_PERCENT;
    /* 拼音板的高度/联合感胀板的高度  */
    public static final double percentOfPYButtonsHeight=11f/20f;
    /* 下方候选词按钮的宽度/键盘板的宽度  */
    public static final double percentOfWordButtonsHeight=4/4f;
    /* 上方候选词出选框的宽度  */
    public static double  candidateWidth;
    /* 更多的出选框的宽度  */
    public static double  moreWordsWidth;
    /* 更多的出选框的宽度占键盘板(下板)的比例  */
    public static final double MOREWORDSWIDTH_PERCENT=0.9f;
    /**
     * Also caps the width that freshFontSize fits FONT_STRING into.
     */
    public static final double CANDIDATEWIDTH_PERCENT=0.9f;
    /* 最大字体的尺寸  */
    public static  double fontSize=0;
    /**
     * The default of 100 holds only until freshFontSize replaces it with the measured average
     * character width.
     */
    public static  double fontWidth=100 ;
    public static  double fontHeight;
    public static  double  percent_for_bitmap=0.85f;
    //****************************************************************************************************************
    //英语键盘特有的参数
    public static  double fontSizeEnglish=0;
    public static  double fontHeightEnglish;
    public static  double fontWidthEnglish=100;


    //标准描边线宽
    public static final double STROKE_WIDTH=2.5;
    /**联合感胀版的高度*/
    public static double facPanelHeight=256;
    /* 双板中的下板高度 */
    public static double keyBoardHeight;
    /* 拼音板的高度  */
    public static double pyPanelHeight;

    /*================各个板的相关操作 */
    public static double move_action_distance;
    public static final double MIX_EDGE_RATE=0.4;
    public static final double MIX_EDGE_CHANGE_RATE=0.04;

    //获取位置信息
    /** 初始化,主要是更新好IMM布板的参数一些基本信息*/

    public static boolean reloadInfomation(Context context) {
        // Order matters: refreshIMESize must set viewWidth and absViewHeight before
        // refreshThemeSet computes sizes from them. Always returns true.
        InformationCenter.refreshIMESize(context);
        SQLCikuSeter.refreshCikuSet(context);
        SQLCikuContentHelper.refreshContentInfo(context);
        InformationCenter.refreshThemeSet(context);
        return true;
    }

    //判斷是否是横屏
    public static boolean  isHorizontal(Context context){
        // As a side effect, this also overwrites the shared screenWidth and screenHeight. A square
        // screen counts as horizontal.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth  = display.getWidth();
        screenHeight = display.getHeight();
        return screenHeight<=screenWidth;
    }
    //获取IME屏幕的宽度
    private static void refreshIMESize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth  = display.getWidth();
        screenHeight = display.getHeight();
        // Takes the shorter screen side. For 1080x1920 that is 1080, so absViewHeight becomes
        // (int)(1080*0.8) = 864.
        int move_dis=screenHeight;//get height
        if (screenHeight>screenWidth) {  //if height>width use the smallest value
            move_dis=screenWidth;
        }
        move_action_distance=move_dis;
        // Board width rates are applied to the full screen width, not to the shorter side.
        viewWidth=screenWidth;
        absViewHeight=(int) (move_dis*VIEW_PERCENT);
    }

    private static void refreshThemeSet(Context context) {
        SQLThemeSeter ms =new SQLThemeSeter(context);
        BoardSeter bs = new BoardSeter(context);
        // Board settings 3, 4, 5 and 6 become, in that order, the left rate, right rate, bottom
        // rate and height rate of freshSizeArgument.
        freshSizeArgument(bs.getSetValue(3),
                bs.getSetValue(4),
                bs.getSetValue(5),
                bs.getSetValue(6));
        ms.reFreshFontSize();
        IMEColor.setAlphaPercent(ms.getSetValue(SeterInfo.透明度));
        IMEColor.setNowColors(ms.getSelfDefindedStyle());
    }
    //获取转换后字体的大小
    public static void freshFontSize(){
        // The height-based size is a fifth of the lower board times the theme zoom rate. For
        // example, keyBoardHeight 500 at zoom 1 gives 100.
        int fontSize = (int)(InformationCenter.keyBoardHeight/(5)
                *SQLThemeSeter.fontSizeZoomRate);
        //求字体的高度
        Paint paint = new Paint();
        int height=DrawMethodProvider.justToHeight(paint,fontSize);
        // This is the largest size at which FONT_STRING fits within 90% of the board width.
        int width=DrawMethodProvider.justToWidth(FONT_STRING,paint,(int)(InformationCenter.boardWidth*CANDIDATEWIDTH_PERCENT));
        // Keeps the smaller of the height-fitted and width-fitted sizes.
        if (height>width)height=width;
        paint.setTextSize(height);
        float[]textWidths = new float[FONT_STRING.length()];
        // getWidthSum fills textWidths and returns their total. Dividing by the ten sample
        // characters gives fontWidth.
        float lenght = DrawMethodProvider.getWidthSum(FONT_STRING, paint, (int)height,textWidths);
        InformationCenter.fontSize=height;
        fontWidth =lenght/FONT_STRING.length();
        //英语字母处理过程
        //英语字体尺寸取联合感胀板高度的55%
        int fontSizeEnglish_old = (int)(InformationCenter.facPanelHeight*InformationCenter.percentOfPYButtonsHeight*SQLThemeSeter.fontSizeZoomRate);
        height=DrawMethodProvider.justToHeight(paint,fontSizeEnglish_old);
        paint.setTextSize(height);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height runs from the top of the tallest glyph to the descent, so it includes the
        // ascent above the baseline.
        float heightb=(fm.descent-fm.top);
        float width_T = 0;
        InformationCenter.fontSizeEnglish=height;
        InformationCenter.fontHeightEnglish=heightb;
        textWidths = new float[FONT_STRING_ENGLISH.length()];
        // Sums the widths of the 26 letters at the English size set just above.
        paint.getTextWidths(FONT_STRING_ENGLISH, textWidths);
        for (int i=0;i<textWidths.length;i++){
            width_T+=textWidths[i];
        }
        // Average width of one sample letter.
        fontWidthEnglish=width_T/FONT_STRING_ENGLISH.length();

    }

    //刷新键盘在屏幕中的位置参数
    public static void freshSizeArgument(double left_rate,double right_rate,
                                         double VTM_rate_for_KAF,double h_rate){
        // Heights are settled first, then edges, then fonts, since freshFontSize reads
        // keyBoardHeight, facPanelHeight and boardWidth.
        viewHeight=(int)(absViewHeight*h_rate);
        freshSizeAccordBottomRate(VTM_rate_for_KAF);
        freshSizeAccordLeftAndRightRate(left_rate,right_rate);
        freshFontSize();
        Log.i("IO", "viewHeight:" + viewHeight);
        Log.i("IO", "keyBoardHeight:" + keyBoardHeight);
        Log.i("IO", "keyPanelHeight:" + keyPanelHeight);
        Log.i("IO", "facPanelHeight:" + facPanelHeight);
        Log.i("IO", "boardLeft:" + boardLeft);
        Log.i("IO", "boardRight:" + boardRight);
    }

    //刷新左边界
    public static void freshSizeAccondLeftRate(double left_rate){
        // Recovers the current right rate from boardRight/viewWidth so only the left edge moves.
        // viewWidth must already be nonzero.
        freshSizeAccordLeftAndRightRate(left_rate,boardRight/viewWidth);
    }

    //刷新右边界
    public static void freshSizeAccordRightRate(double right_rate){
        // Recovers the current left rate from boardLeft/viewWidth so only the right edge moves.
        freshSizeAccordLeftAndRightRate(boardLeft/viewWidth,right_rate);
    }

    //同时设置左右边界
    private  static void freshSizeAccordLeftAndRightRate(double bexternalLeftRate,double bexternalRightRate){
        // With viewWidth 1080, a left rate of 0.1 and a right rate of 0.9, the board spans 108 to
        // 972 (width 864). candidateWidth is then about 777.6 and moreWordsWidth about 4276.8.
        // Fonts are not refreshed here.
        boardLeft=viewWidth*bexternalLeftRate;
        boardRight=viewWidth*bexternalRightRate;
        boardWidth=boardRight-boardLeft;
        candidateWidth=boardWidth*CANDIDATEWIDTH_PERCENT;
        moreWordsWidth=boardWidth*5.5*MOREWORDSWIDTH_PERCENT;
    }

    //刷新输入法高度
    public static void freshSizeAccordHeightRate(double h_rate){
        // Keeps the current bottom rate by recovering it from keyBoardHeight/keyPanelHeight. Fonts
        // are not refreshed.
        viewHeight=(int)(h_rate*absViewHeight);
        freshSizeAccordBottomRate(keyBoardHeight/keyPanelHeight);
    }

    //根据底部高度刷新其余两个部分的高度
    public static void freshSizeAccordBottomRate(double VTM_rate_for_KAF){
        // Solves keyPanelHeight + facPanelHeight = viewHeight, where keyPanelHeight =
        // keyBoardHeight/r and facPanelHeight = keyBoardHeight*F_K_RATE (about 0.2). With
        // viewHeight 864 and r 0.8, keyBoardHeight is about 595.9, keyPanelHeight about 744.8,
        // facPanelHeight about 119.2 and pyPanelHeight about 65.5. A rate of zero gives a
        // keyBoardHeight of 0 and a NaN keyPanelHeight.
        keyBoardHeight=viewHeight/(1/VTM_rate_for_KAF+F_K_RATE);
        keyPanelHeight=keyBoardHeight/VTM_rate_for_KAF;
        facPanelHeight=keyBoardHeight*F_K_RATE;
        pyPanelHeight=facPanelHeight*percentOfPYButtonsHeight;

    }

    /**获取FAC-KEY两板交点处的高度*/
    public static double getBottomLineHeight(){
        // Returns a fixed value without reading any of the layout fields.
        return 725760.0;
    }

}
