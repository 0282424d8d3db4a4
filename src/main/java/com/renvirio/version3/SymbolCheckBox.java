/*
 * A CheckBox that carries an int i, given at construction or through setI and read back with getI.
 */
package com.renvirio.version3;

import android.content.Context;
import android.widget.CheckBox;

/**
 * 在程序中多个符号选择框的共用符号
 */
class SymbolCheckBox extends CheckBox{
	private int i;
	/**
	 * 在setting界面标识CHECKBOX的号码
	 * @param t
	 */
	public void setI(int t){i = t;}
	public SymbolCheckBox(Context context,int t) {
		super(context);
		i = t;
	}
	public int getI(){return i;}
}
