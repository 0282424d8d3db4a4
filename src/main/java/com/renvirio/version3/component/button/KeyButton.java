/*
 * Base on-screen key: it draws itself into rectangles from DrawMethodProvider, redraws as pressed
 * or normal as touches arrive, and turns a finished swipe into one of four directional actions or
 * a normal action. Touch tracking lives in static fields, so all keys share one gesture.
 * setTouchPoint starts it, respondTouchPointMove feeds it and touchUp consumes it. Drawing layers
 * a background colour, an optional theme background bitmap and the key's own bitmap, then
 * invalidates the key's full area. Subclasses change behaviour by overriding the empty action
 * hooks and the checks that return false here.
 */
package com.renvirio.version3.component.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.renvirio.lib.main.IMEState;
import com.renvirio.version3.component.core.ButtonCore;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.sql.theme.SQLThemeManager;
import com.renvirio.version3.sql.theme.ThemePictureItem;

public class KeyButton extends ButtonCore implements Cloneable{
		
	/**
	 * Stays -1 until setSmallKeysIndex assigns it; here it is only read back through
	 * getSmallKeysIndex.
	 */
	private int smallKeysIndex = -1;

	public KeyButton(String KeyName, String KeyInfo, int KeyType) {
		super(KeyName,KeyInfo,KeyType);
	}
	
	public KeyButton(String KeyName, String KeyInfo, int KeyType,int positionType) {
		super(KeyName,KeyInfo,KeyType,positionType);
	}
	
	/**
	 * Gesture state shared by every KeyButton. star is where the touch began and now is the latest
	 * point. allow is the point from which the next mid-swipe action is measured. vector is the
	 * sum fed by respondTouchPointMove.
	 */
	private static float starX = 0;
	private static float starY = 0; 
	private static float vectorX = 0;
	private static float vectorY = 0;
	private static float nowX = 0;
	private static float nowY = 0;
	private static float allowX = 0;
	private static float allowY = 0;
	
	/**
	 * Results of getActionID, consumed by the switches in actionForTouchMove and actionDuringSlip.
	 */
	public final static int NO_SLIP = 0;
	public final static int SLIP_TO_UP = 1;
	public final static int SLIP_TO_DOWM = 2;
	public final static int SLIP_TO_LEFT = 3;
	public final static int SLIP_TO_RIGHT = 4;
	
	/**
	 * Called when a gesture starts and when touchUp consumes the vector, so one swipe's offsets
	 * never carry into the next.
	 */
	public static void resetVector(){
		vectorX = 0;
		vectorY = 0;
	}
	
	/**
	 * isActioningDuringSlip blocks the release action once a left or right action fired mid-swipe.
	 * isLongTouchActioning is set by longTouchAction and cleared by OnLongTouchActionEnd.
	 * isSlipping latches once the finger has moved far enough.
	 */
	private static boolean isActioningDuringSlip = false;
	private static boolean isLongTouchActioning = false;
	private static boolean isSlipping = false;
	
	public static boolean isLongTouchActioning(){
		return isLongTouchActioning;
	}
	
	/**
	 * Shallow copy through Object.clone. The fallback is reached only if cloning throws and
	 * rebuilds the key from name, info and type alone, so the position type and smallKeysIndex are
	 * not carried over.
	 */
	public KeyButton Clone(){
		KeyButton button = null;
		try {
			button = (KeyButton)clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			button = new KeyButton(getKeyName(), getKeyInfo(), getKeyType());
		}
		return button;
	}
	
	@Override
	public String toString(){
		// Produces name,info,positionType,keyType, with name and info first passed through
		// modificateString.
		StringBuilder out=new StringBuilder();
		out.append(modificateString(getKeyName())).append(",").append(modificateString(getKeyInfo())).append(",")
		.append(getPositionType()).append(",").append(getKeyType());
		return out.toString();
	}
	
	
	/**** 绘制相关 ****/	

	public void drawNormal(PanelHandlerCore c){
		int[] Rect = getNormalDrawRecf(c);
		drawNormal(c,Rect);
	}
	
	public void drawNormal(PanelHandlerCore c,int[] Rect){
		// Normal look: the key's own colour is the background and the pressed colour is the text
		// colour, the reverse of drawClicked.
		drawButton(c, getNormalColor(), IMEColor.getColor(IMEColor.被按时的底色), Rect);
	}

	public int[] getDrawAllRecf(PanelHandlerCore c) {
		return DrawMethodProvider.getDrawAllRecf(getPosition(), c);
	}
	
	public int[] getNormalDrawRecf(PanelHandlerCore c){
		return getDrawAllRecf(c);
	}
	
	public void drawButton(PanelHandlerCore c,int ColorOfBackground,int ColorOfText,int[] Rect){
		// Uses the shared bitmap scale percent_for_bitmap, while drawClicked passes 1 instead.
		drawButton(c, ColorOfBackground, ColorOfText, Rect, InformationCenter.percent_for_bitmap);
	}
	
	public void drawButton(PanelHandlerCore c,int ColorOfBackground,int ColorOfText,int[] Rect,double percent){
		drawButtonWithPicture(this, c, ColorOfBackground, Rect, percent);	
	}
	
	/**
	 * Paints three layers with the panel's shared Paint. First the background colour fills the
	 * whole rect, then the theme background bitmap is drawn if there is one, then the key bitmap
	 * shrunk by percent.
	 */
	protected static void drawButtonWithPicture(KeyButton button,final PanelHandlerCore c,int ColorOfBackground,int[] Rect,double percent){
		KeyPanel panel = c.getThisPanel();
		Paint paint = panel.getPaint();
		paint.setColor(ColorOfBackground);
		fillColor(c, Rect, paint);
		paint.setColor(Color.BLACK);
		button.FillPicture(c, Rect, paint);
		button.drawPicture(panel, Rect,percent,paint);
	}
	
	/**
	 * Draws nothing when getDrawedBitmap yields null. Otherwise it zooms the rect by percent and
	 * fits the bitmap inside with its aspect ratio kept; anti-aliasing stays switched on in the
	 * shared paint afterwards.
	 */
	protected void drawPicture(KeyPanel panel,int[] Rect,double percent,Paint paint){
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setFilterBitmap(true);
		Context context = panel.getContext();
		Bitmap BMap = getDrawedBitmap(context);
		if(BMap!=null){
			Rect = DrawMethodProvider.zoom(Rect, percent);
			RectF rec = getDrawedRectF(BMap, Rect[0], Rect[1], Rect[2], Rect[3]);
			panel.getCanvas().drawBitmap(BMap, null, rec, paint);
		}
	}
	
	/**
	 * Stretches the theme bitmap over the whole rect without keeping its aspect ratio. It returns
	 * without drawing when the key has no background item or the theme manager returns no bitmap.
	 */
	protected void FillPicture(PanelHandlerCore c,int[] Rect,Paint paint){
		ThemePictureItem item = getButtonBackgroundItem();
		if(item == null)
			return;
		KeyPanel panel = c.getThisPanel();
		SQLThemeManager manager = SQLThemeManager.obtain(panel.getContext());
		Bitmap bitmap = manager.getThemePicture(item);
		if(bitmap == null)
			return;
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setFilterBitmap(true);
		RectF rec = new RectF(Rect[0], Rect[1], Rect[2], Rect[3]);
		panel.getCanvas().drawBitmap(bitmap, null, rec, paint);
	}
	
	// Fits the bitmap into the given bounds keeping its aspect ratio, centred
	public RectF getDrawedRectF(Bitmap bitmap,double left,double top,double right,double bottom){
		
		double scalse = ((double)bitmap.getWidth())/(bitmap.getHeight());
		double width = right - left;
		double height = bottom - top;
		// Example: a 100x50 bitmap (ratio 2) in bounds 0,0,200,50. Width 200 exceeds height 50 and
		// now_width is 100, which fits, so width becomes 100. now_left is (200+0-100)/2 = 50,
		// giving RectF(50,0,150,50).
		if(width > height){
			double now_width = scalse * height;
			// If the full-height width overflows, the width is kept and the height shrinks by the
			// same ratio, so the bitmap spans the full width instead.
			if(now_width > width){
				height = height * (width / now_width);
			}else{
				width = now_width;
			}
		}else{
			double now_height = width/scalse;
			if(now_height > height){
				width = width * (height / now_height);
			}else{
				height = now_height;
			}
		}
		
		// Splits the leftover space evenly on both sides of the original bounds.
		double now_left = (right + left - width)/2;
		double now_top  = (bottom + top - height)/2;
		
		float f_left = (float)now_left;
		float f_top = (float)now_top;
		float f_right = (float)(width + now_left);
		float f_bottom = (float)(height + now_top);
		
		return new RectF(f_left,f_top,f_right,f_bottom);
	}
	
	public void fillBackground(PanelHandlerCore c){
		final int[] Rect = getDrawAllRecf(c);
		c.clearBackground(Rect);
	}

	public static void fillBackground(PanelHandlerCore c,final int[] Rect){
		c.clearBackground(Rect);
	}

	protected static void fillColor(PanelHandlerCore c,final int[] Rect,Paint paint){
		c.getThisPanel().getCanvas().drawRect(Rect[0], Rect[1], Rect[2], Rect[3], paint);
	}
	
	/**** 点击效果 ****/
	
	public int[] getDrawClickRecf(PanelHandlerCore c){
		final int[] saveRect = getDrawAllRecf(c);
		// The pressed look uses the full key rect scaled by 0.95.
		return DrawMethodProvider.zoom(saveRect, 0.95);
	}
	
	public int getSmallKeysIndex() {
		return smallKeysIndex;
	}
	public void setSmallKeysIndex(int smallKeysIndex) {
		this.smallKeysIndex = smallKeysIndex;
	}
	
	/* 按键反应相关 */
	public void beTouch(PanelHandlerCore c){
		displayRespondeToBeTouch(c);
	}
	
	/**
	 * Draws the pressed look into the smaller rect but invalidates the full key area, so the whole
	 * region refreshes.
	 */
	public void displayRespondeToBeTouch(PanelHandlerCore c){
		drawClicked(c);
		setChoiced(true);
		invalidateThreads(c);
	}
	
	public void drawByIsChoiced(PanelHandlerCore c)
	{
		if(isChoiced())
			drawClicked(c);
		else drawNormal(c);
	}
	
	public void drawClicked(PanelHandlerCore c){
		int[] Rect = getDrawClickRecf(c);
		drawClicked(c, Rect);
	}
	
	public void drawClicked(PanelHandlerCore c,int[] Rect){
		// Clears the pressed rect, then draws with the pressed colour as background and a bitmap
		// percent of 1.
		fillBackground(c, Rect);
		drawClicked(c, IMEColor.getColor(IMEColor.被按时的底色),getNormalColor(), Rect);
	}
	
	public void invalidateThreads(PanelHandlerCore c){
		c.invalidate(getDrawAllRecf(c));
	}
	
	protected void drawClicked(PanelHandlerCore c,int ColorOfBackground,int ColorOfText,int[] Rect){
		drawButton(c, ColorOfBackground, ColorOfText, Rect,1);
	}
	
	public void touchLeave(PanelHandlerCore c){
		displayResponedToTouchLeave(c);
	}
	
	/**
	 * Clears the chosen flag before redrawing, so drawByIsChoiced also picks the normal look. The
	 * background is cleared first because the normal rect is larger than the pressed one.
	 */
	public void displayResponedToTouchLeave(PanelHandlerCore c){
		setChoiced(false);
		fillBackgroundAndDrawNormal(c);
		invalidate(c);
	}
	
	public void fillBackgroundAndDrawNormal(PanelHandlerCore c){
		fillBackground(c);
		drawNormal(c);
	}
	
	public void invalidate(PanelHandlerCore c){
		int[] Rect = getDrawAllRecf(c);
		c.invalidate(Rect);
	}
	
	/**
	 * Always restores the normal look first. If the key responds to long touches and one is in
	 * progress, it is ended. Otherwise keys that hold focus, which is the default, run the swipe
	 * or normal action.
	 */
	public void touchUp(PanelHandlerCore c){
		
		touchLeave(c);
		
		if(isRespondeToLongTouch() && isLongTouchActioning())
		{
			OnLongTouchActionEnd(c);
		}
		else if(isHoldFocus())
			actionForTouchMove(c);
	}
	
	private void actionForTouchMove(PanelHandlerCore c){
		
		c.getService().getpYhandler();
		// No release action while IMEState reports input in progress, or after an action already
		// fired during the slip.
		if(IMEState.getInstance().isInputing() || isActioningDuringSlip){
			return;
		}
		
		// Snapshot, then reset, so the gesture's vector is consumed once. The release threshold is
		// half of move_action_distance.
		final float vX = vectorX,vY = vectorY;
		final double distance = InformationCenter.move_action_distance/2;
		resetVector();
		
		final int actionID = getActionID(vX,vY,distance);
		switch (actionID) {
		case SLIP_TO_UP:
			actionForUp(c);
			break;
		case SLIP_TO_DOWM:
			actionForDown(c);
			break;
		case SLIP_TO_LEFT:
			actionForLeft(c);
			break;
		case SLIP_TO_RIGHT:
			actionForRight(c);
			break;
		case NO_SLIP:
		default:
			actionForNormal(c);
			break;
		}

	}
	
	/**
	 * Each directional hook defaults to the normal action, so a key that overrides none of them
	 * acts the same for any swipe.
	 */
	protected void actionForUp(PanelHandlerCore c){
		actionForNormal(c);
	}
	
	protected void actionForDown(PanelHandlerCore c){
		actionForNormal(c);
	}
	
	protected void actionForLeft(PanelHandlerCore c){
		actionForNormal(c);
	}

	protected void actionForRight(PanelHandlerCore c){
		actionForNormal(c);
	}
	
	/**
	 * Starts a gesture: the start, current and allow points all equal the touch point, and the
	 * vector and both flags are cleared.
	 */
	public void setTouchPoint(float x,float y){
		resetVector();
		starX = x;
		starY = y;
		nowX = x;
		nowY = y;
		allowX = nowX;
		allowY = nowY;
		isSlipping = false;
		isActioningDuringSlip = false;
	}
	
	public void respondTouchPointMove(float x,float y,PanelHandlerCore c){
		// Each move event adds the point's whole offset from the start, not the step since the
		// last event. The sum therefore grows with the number of events: three events at 10 px
		// right of the start sum to 30.
		vectorX += (x-starX);
		vectorY += (y-starY);
		nowX = x;
		nowY = y;
		actionDuringSlip(x, y, c);
	}
	
	public boolean isResponedToSlip(){
		return false;
	}
	
	protected boolean isRespondToActionDuringSlip(){
		return false;
	}
	
	private void actionDuringSlip(float x,float y,PanelHandlerCore c){
		
		// Does nothing unless a subclass enables it, and does nothing while a long touch is
		// active.
		if(!isRespondToActionDuringSlip() || isLongTouchActioning()){
			return;
		}
		
		// The threshold is an eighth of move_action_distance, measured from the allow point, and
		// only left or right count. With move_action_distance 80, moving 12 px left of the allow
		// point fires once. Another 10 px left from the new allow point is needed to fire again.
		final double distance = InformationCenter.move_action_distance/8;
		final float nowVectorX = nowX - allowX,nowVectorY = nowY - allowY;
		final int actionID = getActionID(nowVectorX, nowVectorY, distance);
		
		switch(actionID){
		case SLIP_TO_LEFT:
			actionForLeftDuringSlip(c);
			break;
		case SLIP_TO_RIGHT:
			actionForRightDuringSlip(c);
			break;
		default:
			return;
		}
		
		// Recording the fire point means each further action needs a full threshold of new travel.
		// The flag stops touchUp from also running a release action.
		isActioningDuringSlip = true;
		allowX = x;
		allowY = y;
		
	}
	
	public boolean isSlipping(){
		// Latches: once true it stays true until setTouchPoint. It compares the squared
		// straight-line distance from start to latest point with the squared threshold, an eighth
		// of move_action_distance, so no square root is needed.
		if(isSlipping)return true;
		final double distance = InformationCenter.move_action_distance / 8;
		float distanceX = starX - nowX;
		float distanceY = starY - nowY;
		distanceX = distanceX * distanceX;
		distanceY = distanceY * distanceY;
		isSlipping = ((distanceX + distanceY) >= (distance * distance));
		return isSlipping;
	}
	
	public boolean isHoldFocus(){
		return true;
	}
	
	private int getActionID(float x,float y,double distance){
		
		float squareX = x * x;
		float squareY = y * y;
		
		// Inside the threshold radius the result is NO_SLIP. Otherwise one axis's square must
		// exceed twice the other's, so near-diagonal moves also give NO_SLIP. With threshold 20,
		// (30,10) gives 1000 ≥ 400 and 900/100 = 9 > 2, so SLIP_TO_RIGHT. (20,15) gives about 1.8
		// both ways, so NO_SLIP.
		if(squareX + squareY  < distance * distance){
			return NO_SLIP;
		}
		
		// A zero squareY makes the float division Infinity, which counts as horizontal. Both zero
		// gives NaN, which fails both tests.
		if(squareX / squareY > 2){
			if(x > 0){
				return SLIP_TO_RIGHT;
			}else return SLIP_TO_LEFT;
		}else if(squareY / squareX > 2){
			// Positive y is downward in screen coordinates, hence SLIP_TO_DOWM.
			if(y > 0){
				return SLIP_TO_DOWM;
			}else return SLIP_TO_UP;
		}
		
		return NO_SLIP;
		
	}
	
	public boolean isRespondeToLongTouch(){
		return false;
	}
	
	public void longTouchAutoAction(PanelHandlerCore c){
		
	}
	
	public boolean longTouchAction(PanelHandlerCore common){
		// touchUp reads this shared flag to decide whether to call OnLongTouchActionEnd, which
		// clears it.
		isLongTouchActioning = true;
		return false;
	}
	
	public void OnLongTouchActionEnd(PanelHandlerCore c){
		isLongTouchActioning = false;
	}
	
	protected void actionForNormal(PanelHandlerCore c){
		
	}
	
	public void actionForLeftDuringSlip(PanelHandlerCore core){
		
	}
	
	public void actionForRightDuringSlip(PanelHandlerCore core){
		
	}
	
	public ThemePictureItem getButtonBackgroundItem(){
		// Null means FillPicture draws no theme background for this key.
		return null;
	}
	
	/**
	 * Each code declared next to a group value starts with that value's digits, e.g. 7001 to 7005
	 * with 7 and 5301 with 53.
	 */
	public final static int 变形组 = 7,
			向左变形 = 7001,向右变形 = 7002,向下变形 = 7003,向上变形 = 7004, 变形确认 = 7005;
	
	public final static int 直接输出信息组 = 5;
	
	public final static int 输出显示字符 = 5101,输出显示数字 = 5102,
			输出小写英文字符 = 5002,输出大写英文字符 = 5003;
	
	public final static int 字符串组 = 53,
			输出显示的字符串 = 5301;
	
	public final static int 符号组 = 52,
			输出中文符号 = 5201;
	
	public final static int 字符组 = 51;
	
	public final static int 操作组 = 3,
		空格键 = 3002,回车键 = 3003,删除键 = 3004,切换为英文大写 = 3005, 切换为英文小写 = 3006, 打开多条候选词 = 3007,收起多条候选词 = 3008, 多条候选词下一页 = 3009, 多条候选词上一页 = 3010, 打开数字键盘 = 3011;
	
	public final static int 键盘切换组 = 4,
		切换为双拼键盘 = 4000,
		切换为英文键盘 = 4001,
		切换为英文符号键盘 = 4003,
		切换为符号键盘 = 4002,
		切换为不常用符号键盘 = 4004,
		切换为笑脸符号键盘 = 4005;
	
	
	/**
	 * Negative, so apart from every four-digit code in this class.
	 */
	public final static int 不可移动 = -1,不可移动但可响应 = -2;
	public final static int 关闭键盘 = 3000;
	public final static int 打开设置 = 3001;
	
	public final static int 拼音显示组 = 6,
			显示单个拼音 = 6001,
			最后的拼音 = 6002;

	public final static int 返回主键盘 = 3012;
	public final static int 打开EMOJI键盘 = 3013;

	
}
