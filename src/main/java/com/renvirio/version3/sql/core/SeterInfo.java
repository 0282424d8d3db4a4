/*
 * Holds the table of settings and their default values. Each int constant is an index into
 * SETER_ITEMS, and the entry at that index gives the stored item name and the value used when none
 * has been saved. The constants and the array must stay in the same order, because a constant
 * finds its entry only by position.
 */
package com.renvirio.version3.sql.core;

public class SeterInfo {
	
	public static final int 输入法风格=0;
	public static final int 是否开启中文联想词=1;
	public static final int 自定义风格索引值=2;	
	public static final int 键盘左边距比=3;
	public static final int 键盘右边距比=4;
	public static final int 键盘下边距比=5;
	public static final int 键盘高度比=6;
	public static final int 透明度=7;
	public static final int 是否开启背景图=8;
	public static final int 字体大小=9;
	public static final int 是否开启英文联想词=10;
	public static final int 是否将前景色应用于图片=11;
	public static final int 是否开启过渡动画=12;
	public static final int 是否开启震动=13;
	public static final int 是否开启声韵连滑机制=14;
	public static final int 震动强度=15;
	public static final int 笔画宽度=16;
	public static final int 提示时间=17;
	public static final int 是否启用单行数字键盘=18;
	public static final int 是否启用系统默认的emoji形象=19;
	public static final int 是否启用繁体输入=20;
	public static final int 是否启用中英混输=21;	
	
	/**
	 * Position n matches the constant whose value is n. For example, index 15 is
	 * "vibratorStrength" with default 25, and index 9 is "fontSize" with default 1. On/off items
	 * use 1 for on and 0 for off, which matches how SQLThemeSeter writes and tests them.
	 */
	public static final SeterInfo[] SETER_ITEMS=new SeterInfo[]{
		new SeterInfo("style",0),
		new SeterInfo("isassociate",1),
		new SeterInfo("selfdefinded",0),
		new SeterInfo("leftOfBoard",0),
		new SeterInfo("rightOfBoard",1),
		new SeterInfo("bottomOfBoard",1),
		new SeterInfo("heightOfBoard",1),
		new SeterInfo("alpha",75),
		new SeterInfo("useBackground",1),
		new SeterInfo("fontSize",1),
		new SeterInfo("isEnglishAssociate",1),
		new SeterInfo("isForegroundColorEnableToPicture",1),
		new SeterInfo("isUsingAnimation",1),
		new SeterInfo("isUsingVibrator",0),
		new SeterInfo("isUsingShengYunLianHua",1),
		new SeterInfo("vibratorStrength",25),
		new SeterInfo("penSize",10),
		new SeterInfo("tipTime",1),
		new SeterInfo("isUsingSingleNumberKeyBoard",0),
		new SeterInfo("isUseSystemDefaultEmoji",0),
		new SeterInfo("isUseTraditional",0),
		new SeterInfo("isUseMixInput",1)
	};
	private String itemName;
	private double defaultValue;
	public double getDefaultValue() {
		return defaultValue;
	}
	public String getItemName(){
		return itemName;
	}
	public SeterInfo(String itemName,double defaultValue){
		this.defaultValue=defaultValue;
		this.itemName=itemName;
	}
}
