/*
 * ButtonCore is the base of a keyboard key: a name, the key info it stands for, a key type, a
 * position type, and a rectangle stored as LEFT, TOP, RIGHT, BOTTOM in the board's relative
 * coordinates. isTouchingMe tests the exact rectangle. isTouchingMeExtention also accepts a margin
 * of a sixth of the size and elliptical zones around the four corners. The chosen and click-drawn
 * flags are transient and cleared whenever the key info changes.
 */
package com.renvirio.version3.component.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvirio.lib.pyinterface.IKeyInfo;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.sql.theme.SQLThemeManager;

import java.io.Serializable;

public abstract class ButtonCore implements Serializable, IKeyInfo, Cloneable{
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	private int keyType;
	
	/** 下面必须是私有变量，是否焦点*/
	private transient boolean isChoiced = false;
	/** 是否已被加粗*/
	private transient boolean isClickDrawed = false;
	
	/** 表示确切意义的标示名字*/
	private String keyName;
	/** 表示在特定输入法语境下所指向的字符*/
	private String keyInfo;
	
	/**
	 * Indexed by LEFT, TOP, RIGHT and BOTTOM. The array is returned and stored by reference, so
	 * the four-value setPosition writes into whatever array was last handed in.
	 */
	private double[] position = new double[4];

	public ButtonCore(String keyName, String keyInfo, int keyType) {
		setKeyInformation(keyName, keyInfo, -1, keyType);
    }
    
    public ButtonCore(String keyName, String keyInfo, int positionType, int keyType){
		setKeyInformation(keyName, keyInfo, positionType, keyType);
    }
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		ButtonCore clone = (ButtonCore) super.clone();
		// The clone gets its own zeroed rectangle, sharing nothing with the source, and needs
		// setPosition before hit testing.
		clone.position = new double[4];
		return clone;
	}

	/**
	 * 包含处理判断字符最后在拼音方案中的表示形式处理
	 * @param keyinfo
	 * @return
	 */
	public static String modificateString(String keyinfo){
		String res = keyinfo;
		// One character is wrapped in double quotes unless it is itself a double quote, which gets
		// single quotes. So a becomes "a" and " becomes '"'; longer strings are always
		// double-quoted.
		if(res.length() == 1){
			if(res.charAt(0) != '"'){
				res = '"' + res + '"';
			}else{
				res = '\'' + res + '\'';
			}
		}else{
			res = '"' +res + '"';
		}
		return res;
	}

	public void setKeyInformation(String keyName, String keyInfo, int positionType, int keyType){
		this.setKeyName(keyName);
		this.setKeyInfo(keyInfo);
		this.setPositionType(positionType);
		this.setKeyType(keyType);
	}

	public double[] getCenter() {
		return new double[]{(position[RIGHT] + position[LEFT]) / 2, (position[TOP] + position[BOTTOM]) / 2};
	}

	@Override
	public String getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(String keyInfo) {
		// Changing key info clears both flags, so a reused button starts unchosen.
		isChoiced = false;
		this.isClickDrawed = false;
		this.keyInfo = keyInfo;
	}

	public String getKeyName() {
		return keyName;
	}
	
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	public int getNormalColor() {
		return IMEColor.getColor(IMEColor.符号键底色);
	}
	
	public Bitmap getDrawedBitmap(Context context){
		SQLThemeManager themeManager = SQLThemeManager.obtain(context);
		// The theme picture is looked up by key name.
		return themeManager.getThemePicture(getKeyName());
	}
	
	@Override
	public int getKeyType() {
		return keyType;
	}

	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	public double[] getPosition() {
		return position;
	}

	public void setPosition(double[] position) {
		this.position = position;
	}

	public int getPositionType() {
		return positionType;
	}

	public void setPositionType(int positionType) {
		this.positionType = positionType;
	}

	public boolean isChoiced() {
		return isChoiced;
	}

	public void setChoiced(boolean choiced) {
		isChoiced = choiced;
	}

	private int positionType;
	
	public void setPosition(double left, double top, double right, double lower) {
		position[LEFT] = left;
		position[TOP] = top;
		position[RIGHT] = right;
		position[BOTTOM] = lower;
	}
	
	public boolean isTouchingMe(double x, double y) {
		return isIn(x, y, position[LEFT], position[RIGHT], position[TOP], position[BOTTOM]);
	}

	public boolean isTouchingMeExtention(double x, double y) {
		if (isTouchingMe(x, y)) return true;
		if (isTouchingMeWidened(x, y)) return true;
		if (isTouchingMeNearCorner(x, y)) return true;
		return false;
	}
	
	private boolean isTouchingMeWidened(double x, double y) {
		// Grows the rectangle by a sixth on each side: a 60 by 30 key accepts points 10 units
		// beyond left and right and 5 beyond top and bottom.
		double extentionX = (position[RIGHT] - position[LEFT]) / 6;
		double extentionY = (position[BOTTOM] - position[TOP]) / 6;
		return isIn(x, y, position[LEFT] - extentionX, position[RIGHT] + extentionX, position[TOP] - extentionY, position[BOTTOM] + extentionY);
	}
	
	private boolean isTouchingMeNearCorner(double x, double y) {
		double extentionX = (position[RIGHT] - position[LEFT]) / 5;
		double extentionY = (position[BOTTOM] - position[TOP]) / 5;
		// i takes LEFT and RIGHT, j takes TOP and BOTTOM, so all four corners are tested.
		for (int i = 0;i < position.length;i += 2) {
			for (int j = 1;j < position.length;j += 2) {
				double pX = (x - position[i]) / extentionX;
				double pY = (y - position[j]) / extentionY;
				// p is positive inside an ellipse around the corner whose semi-axes are a fifth of
				// the width and height. For a 100 by 50 key, a point 10 right and 5 below the
				// top-left corner gives 1 - (0.25 + 0.25) = 0.5. On a zero-width or zero-height
				// key the ratios are infinite or NaN, so p never passes.
				double p = 1 - (pX * pX + pY * pY);
				if (p > 0) return true;
			}
		}
		return false;
	}
	
	private boolean isIn(double x, double y, double left, double right, double top, double lower) {
		// Half-open: left and top edges belong to the button, right and bottom edges to its
		// neighbour.
		return x >= left && x < right && y >= top && y < lower;
	}
}
