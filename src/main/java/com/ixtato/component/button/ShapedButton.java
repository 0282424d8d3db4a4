/*
 * Draws an outlined key and, while it is dragged, moves or resizes the keyboard by writing new
 * ratios into GlobalValue. The first press stores the finger's offsets from the keyboard edges in
 * the shared AdjustSession.adjuster and fixes its mode from this key's type. Each later touch
 * event recomputes one ratio from the finger position, clamps it, applies it and redraws both
 * panels held by the adjuster. Release resets the mode to -1, so the next press starts over. In
 * mode 7005, release instead ends the session and rebuilds both controllers.
 */
package com.ixtato.component.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixtato.component.action.AdjustSession;
import com.ixtato.component.core.PanelController;
import com.ixtato.component.panel.KeyPanel;
import com.ixtato.config.AppConfig;
import com.ixtato.config.GlobalValue;
import com.ixtato.controller.SlipAdjuster;
import com.ixtato.controller.SlipAdjustment;
import com.ixtato.state.SelectionMemory;
import com.ixtato.util.TextDrawer;

/**
 * 带轮廓的按键，拖动时调整键盘的位置和尺寸。
 */
public class ShapedButton extends SimpleButton {
	
	public ShapedButton(String keyContent ,String keyInfo
						,int keyType ,int drawPersent){
		super(keyContent, keyInfo, keyType, drawPersent);
	}

	
	@Override
	public boolean isResponedToSlip() {
		// Always takes slip events, so dragging keeps calling beTouch.
		return true;
	}

	@Override
	public void beTouch(PanelController key) {
		super.beTouch(key);
		/* 首次按下时记录起始位置和调节模式。*/
		if( AdjustSession.adjuster.mode < 0 ){
			SlipAdjuster slip = AdjustSession.adjuster;
			MotionEvent event = key.motionEvent;
			float startX = event.getX();
			float startY = event.getY();
			slip.downY = event.getY();
			slip.rightOffset = GlobalValue.keyboardRight-startX; 
			slip.leftOffset = startX-GlobalValue.keyboardLeft;
			slip.topOffset = GlobalValue.keyboardTop-startY;
			
			AdjustSession.adjuster.setMode(this.getKeyType());
		}
		//  除 7005 外，按拖动位置调整键盘
		if( AdjustSession.adjuster.mode != 7005 ){
			SlipAdjuster slip = AdjustSession.adjuster;
			MotionEvent event = key.motionEvent;
			KeyPanel leftModel = slip.primary.keyPanel;
			KeyPanel rightModel = slip.secondary.keyPanel;
			// Every ratio starts from the current geometry, so a mode changes only its own value.
			SlipAdjustment adjust = new SlipAdjustment(slip, (byte) 0);
			adjust.leftRatio = GlobalValue.keyboardLeft/GlobalValue.screenWidth;
			adjust.rightRatio = GlobalValue.keyboardRight/GlobalValue.screenWidth;
			adjust.heightRatio = GlobalValue.keyboardTop/GlobalValue.topLimit;
			adjust.scale = GlobalValue.keyboardHeight/GlobalValue.baseHeight;
			switch( slip.mode ){
				case 7001:{		//  左边框
					// When the adjuster reports throttling for this interval, the event is dropped
					// without redrawing.
					if( slip.isThrottled(50) )
						return;
					// Example: screen width 1000, left edge 100, press at x 130 gives leftOffset
					// 30. Dragging to 330 gives 0.3; with rightRatio 0.6 this is capped at 0.2,
					// keeping a width of at least 0.4.
					adjust.leftRatio = (event.getX()-slip.leftOffset)/GlobalValue.screenWidth;
					if( adjust.leftRatio < 0 )
						adjust.leftRatio = 0;
					else if( adjust.leftRatio > adjust.rightRatio - 0.4 )	//  变动后，左边框要小于(左右边框最小0.4)右边框
						adjust.leftRatio = adjust.rightRatio - 0.4;
					GlobalValue.setLeftRatio(adjust.leftRatio);			//  使按键框左边框移到事件位置。
					GlobalValue.apply();
					SlipAdjuster.refreshHorizontal(leftModel, rightModel);
					break;
				}
				case 7002:{		//  右边框
					if( slip.isThrottled(50) )
						return;
					// Mirror of the left edge: the result is capped at 1.0 and kept at least 0.4
					// beyond the left ratio.
					adjust.rightRatio = (event.getX()+slip.rightOffset)/GlobalValue.screenWidth;
					if( adjust.rightRatio > 1.0 )
						adjust.rightRatio = 1.0;
					else if( adjust.rightRatio < adjust.leftRatio + 0.4 )
						adjust.rightRatio = adjust.leftRatio + 0.4;
					GlobalValue.setRightRatio(adjust.rightRatio);
					GlobalValue.apply();
					SlipAdjuster.refreshHorizontal(leftModel, rightModel);
					break;
				}
				case 7003:{		//  高度
					if( slip.isThrottled(150) )
						return;
					// Example: y 150 gives valueY 200. With keyboardHeight 800 and heightFactor 1
					// this is 200/600, about 0.33, which is raised to the 0.4 minimum.
					double valueY = event.getY()+50;
					//  估算按键框高宽比
					adjust.heightRatio = valueY/(GlobalValue.keyboardHeight-GlobalValue.heightFactor*valueY);

					if( adjust.heightRatio > 1 )
						adjust.heightRatio = 1;
					else if( adjust.heightRatio < 0.4 )
						adjust.heightRatio = 0.4;
					GlobalValue.setHeightRatio(adjust.heightRatio);
					GlobalValue.apply();
					SlipAdjuster.refreshVertical(leftModel, rightModel);
					AppConfig.save();
					break;
				}
				case 7004:{		//  整体缩放
					if( slip.isThrottled(200) )
						return;
					// Positions at or below 2 are treated as -10, so a drag to the very top still
					// shrinks the height term.
					double deltyY = event.getY()>2f?event.getY():-10;
					// Example: keyboardHeight 600, baseHeight 500, downY 100 and finger at 150
					// give (600-50)/500 = 1.1.
					adjust.scale = (GlobalValue.keyboardHeight-(deltyY-adjust.adjuster.downY))/GlobalValue.baseHeight;
					boolean isOver = false;
					// A scale under 0.6 abandons the event entirely, while one above 1.5 is
					// clamped. Only a change that is applied is saved and triggers a candidate bar
					// and keyboard refresh.
					if( adjust.scale < 0.6 )
						isOver = true;
					else
						if( adjust.scale > 1.5 )
							adjust.scale = 1.5d;
					if( isOver )
						return;
					GlobalValue.setScale(adjust.scale);
					GlobalValue.apply();
					SlipAdjuster.refreshVertical(leftModel, rightModel);
					AppConfig.save();
					SelectionMemory.lastChoice = null;
					slip.secondary.getService().refreshCandidateBar();
					slip.secondary.getService().refreshKeyboard();
					break;
				}
				default:
					break;
			}

			slip.primary.updateFrame();
			slip.secondary.updateFrame();
			slip.primary.redraw();
			slip.secondary.redraw();
		}
	}

	@Override
	public void touchUp(PanelController key) {
		if( AdjustSession.adjuster.mode == 7005 ){
			// Mode 7005 ends the whole session and clears the shared adjuster, then rebuilds both
			// controllers. Any other mode only returns to -1 so the next press records new
			// offsets.
			AdjustSession.adjuster.finish();
			AdjustSession.adjuster = null;
			key.getService().previewController.rebuild();
			key.getService().keyController.rebuild();
		}else{
			super.touchUp(key);
			AdjustSession.adjuster.setMode(-1);
		}
	}
	
	/**
	 * 绘制按键图形
	 */
	@Override
	public void drawButton(PanelController key ,int backgroundColor 
			,int foregroundColor ,int[] rect){
		KeyPanel panel = key.keyPanel;		//  得到对应按键所属的面板对象。
		int left = rect[0];
		int top = rect[1];
		int right = rect[2];
		int bottom = rect[3];
		Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);			//  按键绘图画笔
		keyPaint.setColor(backgroundColor);				//  按键填充色
		this.fillColor(key, rect, keyPaint);	
		// Four segments, top, right, bottom and left, trace the key's rectangle with a thick
		// rounded stroke.
		float[] points = new float[]{left,top,right,top,right,top,right,bottom,
				right,bottom,left,bottom,left,bottom,left,top};
		keyPaint.setColor(foregroundColor);
		keyPaint.setStrokeWidth(10f);
		keyPaint.setStrokeCap(Paint.Cap.ROUND);
		panel.getCanvas().drawLines(points, keyPaint);				//  绘制出按键的轮廓
		keyPaint.setTextSize(bottom-top);
		// With no key name, the info text is drawn in a rectangle scaled by 0.9. Otherwise the
		// key's bitmap is drawn.
		if( this.getKeyName().length() == 0 ){
			TextDrawer.drawText(this.getKeyInfo(), TextDrawer.scaleRect(rect, 0.9)
					,panel ,keyPaint);
		}else{
			Context context = panel.getContext();
			Bitmap bitmap = this.getDrawedBitmap(context);
			if( bitmap != null ){
				// Example: iconRatio 0.8 and a width of 100 give an image from left+20 to left+80,
				// a 60-wide box centred in the key. The top and bottom are computed the same way.
				double imageLeft = left+(right-left)*(1.0 - GlobalValue.iconRatio);		//   按方框比例排除建议的缩尽部分宽度
				double imageTop = top+(bottom-top)*(1.0 - GlobalValue.iconRatio);		//   按方框比例排除建议的缩尽部分高度
				double imageRight = (right-left)*GlobalValue.iconRatio+left;
				double imageBottom = (bottom-top)*GlobalValue.iconRatio+top;
				RectF targetRect = this.getDrawedRectF(bitmap, imageLeft, imageTop, imageRight, imageBottom);
				panel.getCanvas().drawBitmap(bitmap, null, targetRect, keyPaint);
			}
		}
	}
}
