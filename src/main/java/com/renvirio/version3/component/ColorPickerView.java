/*
 * Draws a colour picker made of a filled centre disc showing the current colour, a hue ring around
 * it and a shade bar beside or below the ring, and reports picks to an AdapterForColorPicker. All
 * geometry is kept relative to centerPoint: onDraw translates the canvas there and onTouchEvent
 * subtracts it from each touch, so initView must run whenever the orientation changes. A drag that
 * starts on the ring sets the hue, one that starts on the bar blends the colour toward black or
 * white, and lifting the finger passes the final colour to doClickEvent.
 */
package com.renvirio.version3.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.renvirio.version3.myInterface.AdapterForColorPicker;

public class ColorPickerView extends View {
	private final String TAG ="ColorPicker";
	
	private AdapterForColorPicker adapter;
	/**
	 * Origin of the picker in view pixels; the radii, the bar bounds and the touch offsets are all
	 * measured from it.
	 */
	private Point centerPoint;
	
	/**
	 * r is the ring radius to the middle of its stroke; the bar bounds are set by initView and are
	 * symmetric about zero along the bar's long axis, which interpRectColor relies on.
	 */
	private float r, rectRight, rectLeft, rectTop, rectBottom, centerRadius;
	
	private Paint mPaint, mCenterPaint, mLinePaint, mRectPaint;
	
	private Shader rectShader;
	private final int[] mCircleColors;
	
	/**
	 * Three stops (black, current colour, white); onDraw overwrites the middle entry, so this
	 * array is state shared between drawing and interpRectColor.
	 */
	private final int[] mRectColors;
	
	private int mHeight, mWidth;
	// 事件定义
	private boolean downInCircle = true;
	/**
	 * downInCircle and downInRect record where the gesture started and are kept for the whole
	 * drag, so sliding from ring to bar does not switch what is being adjusted.
	 */
	private boolean downInRect;
	/**
	 * highlightCenter means the gesture began in the centre disc and is still there;
	 * highlightCenterLittle means it began there but has left, which draws a dimmer outline.
	 */
	private boolean highlightCenter;
	private boolean highlightCenterLittle;

	private boolean isHorizontal = false;
	
	private int initialColor = Color.BLACK;
	
	public AdapterForColorPicker getAdapter() {
		return adapter;
	}

	public void setAdapter(AdapterForColorPicker adapter) {
		this.adapter = adapter;
	}
	
	public ColorPickerView(Context context, int height, int width) {
		super(context);

		// 设置宽高
		super.setMinimumHeight(height);
		super.setMinimumWidth(width);
		mHeight = height;
		mWidth = width;		
		int size;
		if(height < width) size = height;
		else size = width;
		
		
		// 颜色环
		mCircleColors = new int[]{ 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
				0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		// Centred on (0, 0) because onDraw translates the canvas to centerPoint before drawing the
		// ring; the first and last stops are both red, so the hue wraps without a seam.
		Shader demoshader = new SweepGradient(0, 0, mCircleColors, null);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(demoshader);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(size * 0.1f);
		// size / 2 is integer division. With size 500: stroke 50 and r = 250 * 0.7 - 25 = 150, so
		// the outer edge is at 175 and centerRadius becomes (150 - 25) * 0.7 = 87.5.
		r = (size / 2 * 0.7f) - mPaint.getStrokeWidth() * 0.5f; 
		
		// 中心色, 在屏幕中央
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setColor(initialColor);
		mCenterPaint.setStrokeWidth(5);
		centerRadius = (r - mPaint.getStrokeWidth() / 2f) * 0.7f;
		
		
		// 调节矩形
		mRectColors = new int[]{Color.BLACK, mCenterPaint.getColor(), Color.WHITE};
		
		// 亮色描边
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.parseColor("#72A1D1"));
		mLinePaint.setStrokeWidth(4f);
		
		mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectPaint.setStrokeWidth(5);
		
		
		// 初始化位置坐标
		initView();
	}
	
	public void initView(){
		int size;
		if(mHeight < mWidth) size = mHeight;
		else size = mWidth;
		// Horizontal puts the bar under the ring, spanning its outer diameter, and lifts the
		// centre 50 px; otherwise the bar sits right of the ring and the centre moves 50 px left.
		// The bar is size * 0.1 thick either way.
		if(isHorizontal) {
			centerPoint = new Point(mWidth/2, mHeight/2 - 50);
			// 坐标参数 
			rectLeft = (-r - mPaint.getStrokeWidth() * 0.5f );
			rectTop  = (r + mPaint.getStrokeWidth() * 0.5f + mLinePaint.getStrokeMiter() *0.5f + 15);
			
			rectRight  = (r + mPaint.getStrokeWidth() * 0.5f);
			rectBottom = (rectTop + size * 0.1f);
		} else {
			// 竖屏
			centerPoint = new Point(mWidth/2 - 50, mHeight/2);
			// 坐标参数 
			rectLeft = (r + mPaint.getStrokeWidth() * 0.5f + mLinePaint.getStrokeMiter() *0.5f + 15);
			rectRight  = (rectLeft + size * 0.1f);
			
			rectTop = (-r - mPaint.getStrokeWidth() * 0.5f );
			rectBottom = (r + mPaint.getStrokeWidth() * 0.5f);
		}
		
	}
	
	public boolean isHorizontal() {
		return isHorizontal;
	}

	public void setHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
		this.initView();
		this.invalidate();
	}

	public void setCenterColor(int color){
		mCenterPaint.setColor(color);
		this.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
			
		float x = event.getX() - centerPoint.x;
		float y = event.getY() - centerPoint.y;
		
		// The ring test uses the stroke's inner and outer edges, so only the painted band counts.
		boolean inColorCircle = inColorCircle(x, y, r + mPaint.getStrokeWidth()/2, r - mPaint.getStrokeWidth()/2);
		boolean inCenter = inCenter(x, y, centerRadius);
		boolean inRect = inRect(x, y);
		// 调色板矩形
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downInCircle = inColorCircle;
			downInRect = inRect;
			highlightCenter = inCenter;
		// No break after ACTION_DOWN: the down event also runs this logic, so a single tap picks a
		// colour at once.
		case MotionEvent.ACTION_MOVE:
			if (downInCircle && inColorCircle) { // 在颜色环上，不是中心区域
				// atan2 gives [-PI, PI]; dividing by 2 * PI and adding 1 to negatives maps it to
				// [0, 1). Example: offset (0, 100) gives PI / 2, so unit is 0.25.
				float angle = (float)Math.atan2(y, x);
				// need to turn angle [-PI ... PI] into unit [0....1]
				float unit = (float)(angle/(2 * Math.PI)); // [0, 1]
				if (unit < 0) {
					unit += 1;
				}
				mCenterPaint.setColor(interpCircleColor(mCircleColors, unit));
				// getAdapter() is used without a null check, so an adapter must be set before
				// touches arrive.
				getAdapter().OnColorChange(mCenterPaint.getColor());
				Log.v(TAG, "色环内, 坐标: "+x+","+y);
			} else if (downInRect && inRect) { // 在矩形内
				if (isHorizontal) {
					mCenterPaint.setColor(interpRectColor(mRectColors, x));
				} else {
					mCenterPaint.setColor(interpRectColor(mRectColors, y));
				}
				getAdapter().OnColorChange(mCenterPaint.getColor());
			}
			Log.v(TAG, "[MOVE] 高亮: "+highlightCenter+"微亮: "+highlightCenterLittle + " 中心: " + inCenter);

			// A centre-started gesture keeps the full highlight while inside, drops to the dim one
			// when it leaves and returns to full if it comes back; gestures started elsewhere
			// never highlight.
			if ((highlightCenter && inCenter) || (highlightCenterLittle && inCenter)) {
				highlightCenter = true;
				highlightCenterLittle = false;
			} else if (highlightCenter || highlightCenterLittle) {
				highlightCenter = false;
				highlightCenterLittle = true;
			} else {
				highlightCenter = false;
				highlightCenterLittle = false;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			getAdapter().doClickEvent(mCenterPaint.getColor());
			if (downInCircle) {
				downInCircle =  false;
			}
			if (downInRect) {
				downInRect = false;
			}
			if (highlightCenter) {
				highlightCenter = false;
			}
			if (highlightCenterLittle) {
				highlightCenterLittle = false;
			}
			invalidate();
			break;
		}
		// Returning true claims the gesture, so the MOVE and UP events keep arriving.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(centerPoint.x, centerPoint.y);

		// 中心色
		canvas.drawCircle(0, 0, centerRadius, mCenterPaint);
		
		// 中心色选定后的提示
		if (highlightCenter || highlightCenterLittle) {
			// setAlpha changes the paint's colour, so the colour is saved here and restored, with
			// FILL style, after the outline is drawn.
			int color = mCenterPaint.getColor();
			mCenterPaint.setStyle(Paint.Style.STROKE);
			
			if (highlightCenter) {
				mCenterPaint.setAlpha(0xFF);
			} else if (highlightCenterLittle) {
				mCenterPaint.setAlpha(0x90);
			}
			canvas.drawCircle(0, 0, centerRadius + mCenterPaint.getStrokeWidth(), mCenterPaint);
			
			mCenterPaint.setStyle(Paint.Style.FILL);
			mCenterPaint.setColor(color);
		}
		// 颜色环
		canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
		
		// 调节矩形
		if(downInCircle) {
			// The bar's middle stop follows the centre colour only while the gesture began on the
			// ring, or before any touch since downInCircle starts true; a drag on the bar leaves
			// its own gradient unchanged.
			mRectColors[1] = mCenterPaint.getColor();
		}
		if(isHorizontal) {
			rectShader = new LinearGradient(rectLeft, 0, rectRight, 0,
					mRectColors, null, Shader.TileMode.MIRROR);
		}else {
			// Rebuilt each draw because mRectColors[1] may have changed; three evenly spaced stops
			// put the current colour at offset 0, the bar's midpoint.
			rectShader = new LinearGradient(0,rectTop, 0, rectBottom,
					mRectColors, null, Shader.TileMode.MIRROR);
		}
		
		// 矩形设定
		mRectPaint.setShader(rectShader);
		
		// 绘制矩形
		canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, mRectPaint);
		// 在调节颜色板边缘绘制方框
		canvas.drawLine(rectLeft - mLinePaint.getStrokeWidth() / 2, rectTop - mLinePaint.getStrokeWidth(), rectLeft - mLinePaint.getStrokeWidth() / 2, rectBottom + mLinePaint.getStrokeWidth(), mLinePaint);
		canvas.drawLine(rectLeft - mLinePaint.getStrokeWidth(), rectTop - mLinePaint.getStrokeWidth() / 2, rectRight + mLinePaint.getStrokeWidth(), rectTop - mLinePaint.getStrokeWidth() / 2, mLinePaint);
		// 右边框线
		canvas.drawLine(rectRight + mLinePaint.getStrokeWidth() / 2, rectTop - mLinePaint.getStrokeWidth(), rectRight + mLinePaint.getStrokeWidth() / 2, rectBottom + mLinePaint.getStrokeWidth(), mLinePaint);
		// 下边框线
		canvas.drawLine(rectLeft - mLinePaint.getStrokeWidth(), rectBottom + mLinePaint.getStrokeWidth() / 2, rectRight + mLinePaint.getStrokeWidth(), rectBottom + mLinePaint.getStrokeWidth() / 2, mLinePaint);

		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(mWidth, mHeight);
	}
	
	private int ave(int s, int d, float p) {
		// Linear blend with rounding: ave(0, 255, 0.5) = 0 + round(127.5) = 128.
		return s + java.lang.Math.round(p * (d - s));
	}

	private boolean inRect(float x, float y) {
		return x <= rectRight && x >= rectLeft && y <= rectBottom && y >= rectTop; 
    }
	
	 private int interpCircleColor(int colors[], float unit) {
	        if (unit <= 0) {
	            return colors[0];
	        }
	        if (unit >= 1) {
	            return colors[colors.length - 1];
	        }

	        // Spreads unit over the six segments between seven stops. Example: unit 0.25 gives p =
	        // 1.5, so i = 1 and the fraction 0.5 blends colors[1] and colors[2] halfway.
	        float p = unit * (colors.length - 1);
	        int i = (int)p;
	        p -= i;

	        // now p is just the fractional part [0...1) and i is the index
	        int c0 = colors[i];
	        int c1 = colors[i+1];
	        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
	        int r = ave(Color.red(c0), Color.red(c1), p);
	        int g = ave(Color.green(c0), Color.green(c1), p);
	        int b = ave(Color.blue(c0), Color.blue(c1), p);

	        return Color.argb(a, r, g, b);
	    }
	 
	 private int interpRectColor(int colors[], float unit) {
		 
		 int c0,c1;
		 float p;
		 // Negative offsets blend from black at the far end to the current colour, positive ones
		 // from it to white. Example: rectBottom 175 and y = -87.5 give p = 0.5, halfway between
		 // black and the current colour.
		 if(isHorizontal) {
			 // 横屏
			 if(unit < 0) {
				// 在左区域 
				 c0 = colors[0];
				 c1 = colors[1];
				 p = (unit + rectRight) / rectRight; 
			 }else {
				// 在右区域 
				 c0 = colors[1];
				 c1 = colors[2];
				 p = unit / rectRight; 
			 }
		 }else {
			// Y轴的起始点换算成0 
			 if(unit < 0) {
				 // 在上区域 
				 c0 = colors[0];
				 c1 = colors[1];
				 p = (unit +rectBottom) / rectBottom; 
			 }else {
				// 在下区域 
				 c0 = colors[1];
				 c1 = colors[2];
				 p = unit / rectBottom; 
			 }
		 }
		 
		 int a = ave(Color.alpha(c0), Color.alpha(c1), p);
	     int r = ave(Color.red(c0), Color.red(c1), p);
	     int g = ave(Color.green(c0), Color.green(c1), p);
	     int b = ave(Color.blue(c0), Color.blue(c1), p);
	     return Color.argb(a, r, g, b);
	 }
	
	private boolean inCenter(float x, float y, float centerRadius) {
		// Compares squared distances; the PI factors cancel.
		return (x*x + y*y) * Math.PI < centerRadius * Math.PI * centerRadius;
	}
	
	private boolean inColorCircle(float x, float y, float outRadius,
			float innerRadius) {
		double outCircle = Math.PI * outRadius * outRadius;
		double inCircle = Math.PI * innerRadius * innerRadius;
		double fingerCircle = Math.PI * (x * x + y * y);
		return fingerCircle < outCircle && fingerCircle > inCircle;
	}
}
