/*
 * Draws into an off-screen Bitmap through its own Canvas, and in onDraw copies that bitmap to the
 * screen before overlaying a stroke path held by a lazily created PathPainter.
 * freshBoardInfoAndStatus reads the board edges and height from InformationCenter and clamps them
 * to the view size; subclasses override it and the two height hooks to size themselves.
 * shrinkBitmap allocates the cache at the normal height and extendBitmap enlarges it to the
 * maximum; both go through setBitmap, which rebinds the canvas and recycles the old bitmap.
 * drawPath and clearPath feed and reset the stroke only while the theme pen size is non-zero.
 */
package com.renvirio.version3.component.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.pathpaint.PathPainter;
import com.renvirio.version3.pathpaint.TimedPoint;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.sql.theme.SQLThemeSeter;

import java.io.Serializable;

/**
 * 这是一个绘制按键按压效果的View，绘制内容缓存在Bitmap中。
 */
public class KeyPanel extends View implements Serializable {
	private static final long serialVersionUID = -2153724225378539086L;

	/** The Constant WIDTH_SUM. */
	public static final double WIDTH_SUM = 3.6288E6;

	/** The Constant HEIGHT_SUM. */
	public static final double HEIGHT_SUM = 3.6288E6;

	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	private int boardLeft = 0;
	private int boardRight = 0;
	private int boardWidth = 0;
	private int boardheight = 0;

	public KeyPanel(Context context) {
		super(context);
		init(context);
	}

	public KeyPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		new Runnable() {
			@Override
			public void run() {
			}
		};
	}

	public KeyPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// Called before the canvas exists, so overrides of freshBoardInfoAndStatus may only set
		// bounds; the canvas must be created before shrinkBitmap because setBitmap binds it.
		freshBoardInfoAndStatus();
		setCanvas(new Canvas());
		getCanvas().setDrawFilter(
				new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
						| Paint.FILTER_BITMAP_FLAG));
		setPaint(new Paint(Paint.ANTI_ALIAS_FLAG));
		getPaint().setAntiAlias(true);
		getPaint().setStrokeCap(Paint.Cap.BUTT);
		getPaint().setStrokeWidth(2.5f);
		getPaint().setTextSize((float) InformationCenter.fontSize);
		getPaint().setColor(Color.WHITE);
		shrinkBitmap();
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate(l, t, r, b);
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	public void postInvalidate(int left, int top, int right, int bottom) {
		super.postInvalidate(left, top, right, bottom);
	}

	@Override
	public void postInvalidate() {
		super.postInvalidate();
	}

	public void freshBoardInfoAndStatus() {
		setBoardLeft((int) InformationCenter.boardLeft);
		setBoardRight((int) InformationCenter.boardRight);
		setBoardHeight((int) InformationCenter.keyBoardHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// bitmap没初始化不能绘制，通常不会出现这样的情况
		if (getBitmap() == null) {
			return;
		}

		// 绘制Bitmap缓存层
		canvas.drawBitmap(getBitmap(), 0, 0, null);
		// The stroke is drawn over the cached bitmap on every frame rather than into it, and
		// colour and pen size are read fresh each time, so theme changes apply to points already
		// added.
		if (pathPainter != null && !pathPainter.isEmpty()) {
			pathPainter.setColor(IMEColor.getOriginColor(IMEColor.笔画颜色));
			pathPainter.setStrokeWidth(SQLThemeSeter.getPenSize());
			pathPainter.drawPath(canvas);
		}
	}

	/**
	 * 获取按键View对应的Bitmap。
	 * 
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 设置按键View对应的Bitmap。如果已有Bitmap，那么需要清理它。
	 * 
	 * @param bitmap
	 *            the new bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		Bitmap oldBitmap = this.bitmap;
		this.bitmap = bitmap;
		// The canvas is pointed at the new bitmap before the old one is recycled, so later drawing
		// never targets a recycled bitmap.
		getCanvas().setBitmap(this.bitmap);
		if (oldBitmap != null && oldBitmap.isRecycled() == false) {
			oldBitmap.recycle();
		}
	}

	/**
	 * 获取画布对象，使对Canvas的操作等于操作该角色
	 * 
	 * @return the canvas
	 */
	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * @param canvas
	 *            the canvas to set
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * @return the paint
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * @param paint
	 *            the paint to set
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/**
	 * 获取面板的高度
	 * 
	 * @return the boardheight
	 */
	public int getBoardHeight() {
		return boardheight;
	}

	/**
	 * 设置面板的高度
	 * 
	 * @param boardheight
	 *            the boardheight to set
	 */
	public void setBoardHeight(int boardheight) {
		// Only the upper bound is enforced: heights above InformationCenter.viewHeight are cut to
		// it, and anything lower, including zero or negative, is kept.
		if (boardheight > InformationCenter.viewHeight) {
			this.boardheight = InformationCenter.viewHeight;
		} else {
			this.boardheight = boardheight;
		}
	}

	/**
	 * @return the boardLeft
	 */
	public int getBoardLeft() {
		return boardLeft;
	}

	/**
	 * @param boardLeft
	 *            the boardLeft to set
	 */
	public void setBoardLeft(int boardLeft) {
		if (boardLeft < 0) {
			this.boardLeft = 0;
		} else {
			this.boardLeft = boardLeft;
		}
		// Width is recomputed from both edges by either setter; freshBoardInfoAndStatus sets left
		// first, so width is briefly computed against the old right edge. Example: left -5 and
		// right 720 with viewWidth 720 give left 0 and width 720.
		this.boardWidth = this.boardRight - this.boardLeft;
	}

	/**
	 * @return the boardRight
	 */
	public int getBoardRight() {
		return boardRight;
	}

	/**
	 * @param boardRight
	 *            the boardRight to set
	 */
	public void setBoardRight(int boardRight) {
		if (boardRight > InformationCenter.viewWidth) {
			this.boardRight = InformationCenter.viewWidth;
		} else {
			this.boardRight = boardRight;
		}
		this.boardWidth = this.boardRight - this.boardLeft;
	}

	/**
	 * @return the boardWidth
	 */
	public int getBoardWidth() {
		return boardWidth;
	}

	/**
	 * 清除背景为IMEColor中的背景颜色，如果是透明则也进行处理。
	 */
	public void clearBackground() {
		// PorterDuff SRC replaces pixels including alpha, so a transparent background colour
		// really clears the bitmap instead of blending over it.
		getCanvas().drawColor(IMEColor.getColor(IMEColor.键盘背景色),
				PorterDuff.Mode.SRC);
	}

	public void extendBitmap() {
		// Bitmap.createBitmap rejects a zero width, so nothing is allocated before the view width
		// is known.
		if (InformationCenter.viewWidth == 0) {
			return;
		}
		// Only grows: a bitmap already at least the max height is kept, and the content of a
		// replaced bitmap is lost.
		if (getBitmap() == null
				|| getBitmap().getHeight() < getMaxPanelHeight()) {
			setBitmap(Bitmap.createBitmap(InformationCenter.viewWidth,
					getMaxPanelHeight(), Bitmap.Config.ARGB_8888));
		}
	}

	/**
	 * 
	 * @return 当前的方法是否起到了作用
	 */
	public boolean shrinkBitmap() {
		if (InformationCenter.viewWidth == 0) {
			return false;
		}
		// A bitmap of any other height, larger or smaller, is replaced, so a true result means the
		// cached content was discarded.
		if (getBitmap() != null
				&& getBitmap().getHeight() == getNormalPanelHeight()) {
			return false;
		}
		setBitmap(Bitmap.createBitmap(InformationCenter.viewWidth,
				getNormalPanelHeight(), Bitmap.Config.ARGB_8888));
		return true;
	}

	protected int getNormalPanelHeight() {
		// The height is truncated and then increased by one, e.g. 300.7 gives 301.
		return (int) InformationCenter.keyPanelHeight + 1;
	}

	protected int getMaxPanelHeight() {
		return InformationCenter.screenHeight;
	}

	/**
	 * 把指定对应的区域清除，实际操作就是使用指定的颜色进行裁剪操作。 点、线、矩形、圆、椭圆、弧、贝塞尔曲线等同于一个矩形的清除。
	 * 
	 * @param position
	 *            the position
	 */
	public void clearBackground(int[] position) {
		clearBackground(position, IMEColor.getColor(IMEColor.键盘背景色));
	}

	/**
	 * 把指定对应的区域清除，实际操作就是使用指定的颜色进行裁剪操作。 点、线、矩形、圆、椭圆、弧、贝塞尔曲线等同于一个矩形的清除。
	 * 
	 * @param position
	 *            the position
	 * @param color
	 *            the color
	 */
	public void clearBackground(int[] position, int color) {
		RectF rect = DrawMethodProvider.positionToRect(position);
		// save and restore keep the clip from limiting later drawing on the shared canvas.
		getCanvas().save();
		getCanvas().clipRect(rect);
		getCanvas().drawColor(color, PorterDuff.Mode.SRC);
		getCanvas().restore();
	}

	/* 下面都是添加的绘图相关内容 */
	PathPainter pathPainter = null;

	public void drawPath(float x, float y) {
		// A pen size of 0 disables stroke recording entirely.
		if (SQLThemeSeter.getPenSize() == 0) {
			return;
		}
		try {
			pathPainter.addPoint(x, y);
			// Only the painter's dirty rectangle is invalidated, not the whole view.
			invalidate(pathPainter.getDirtyRect());
		} catch (Exception e) {
			// The first point arrives while pathPainter is still null, so addPoint throws and the
			// painter is created here; any other exception also replaces the painter, dropping
			// earlier points, before the same point is retried.
			initPathPainter();
			drawPath(x, y);
		}
	}

	private void initPathPainter() {
		pathPainter = new PathPainter(getContext()) {
			ObjectBuffer<TimedPoint> buffer = new ObjectBuffer<TimedPoint>(
					TimedPoint.class, 100);

			@Override
			public TimedPoint getNewPoint(float x, float y) {
				// Points are obtained from the ObjectBuffer and reset to x, y rather than
				// constructed on each call.
				return buffer.obtain().set(x, y);
			}
		};
	}

	public void clearPath() {
		// With pen size 0 the painter is dropped altogether, and drawPath creates a new one only
		// after the pen size becomes non-zero.
		if (SQLThemeSeter.getPenSize() == 0) {
			pathPainter = null;
		}
		if (pathPainter == null) {
			return;
		}

		pathPainter.clear();
		invalidate();
	}
}
