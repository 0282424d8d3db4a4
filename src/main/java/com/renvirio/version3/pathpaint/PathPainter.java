/*
 * Keeps a bounded trail of recent touch points and draws it as one smoothed stroke. addPoint
 * appends a point obtained from getNewPoint, records the rectangle a view should invalidate, then
 * trims the oldest points. drawPath rebuilds the Path from whatever points remain. The Paint,
 * Path, dirty Rect and queue are reused across calls, so getDirtyRect hands back the same Rect
 * object each time.
 */
package com.renvirio.version3.pathpaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.TypedValue;

import java.util.ArrayDeque;

/**
 * 绘制手指划过键盘的轨迹：只保留最近的点（数量与时长都有上限），每次绘制时用经过各点中点的二次曲线连成一条路径。
 * 点来自 getNewPoint，子类可从循环复用的对象池取点，所以这里持有的点少于池的大小（100）。
 */
public class PathPainter {
	private static final int MAX_POINTS = 64;
	/** 超过这个时长（毫秒）的点从轨迹尾部去掉 */
	private static final long MAX_AGE = 1000;

	private final ArrayDeque<TimedPoint> points = new ArrayDeque<TimedPoint>();
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect dirtyRect = new Rect();

	public PathPainter(Context context) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(convertDpToPx(context, 3));
	}

	public static int convertDpToPx(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	public TimedPoint getNewPoint(float x, float y) {
		return new TimedPoint().set(x, y);
	}

	/**
	 * 加入一个点；脏区域是加入前后所有点的外接矩形，再向外扩出笔画宽度，因此也覆盖了被去掉的尾部。
	 */
	public void addPoint(float x, float y) {
		TimedPoint point = getNewPoint(x, y);
		points.addLast(point);
		float left = x, top = y, right = x, bottom = y;
		for (TimedPoint p : points) {
			left = Math.min(left, p.x);
			top = Math.min(top, p.y);
			right = Math.max(right, p.x);
			bottom = Math.max(bottom, p.y);
		}
		// pad is the stroke width truncated to whole pixels, plus 2, so the round caps stay inside
		// the rectangle. For example, 3dp at density 3 is 9px, which gives a pad of 11.
		int pad = (int) paint.getStrokeWidth() + 2;
		dirtyRect.set((int) left - pad, (int) top - pad, (int) right + pad, (int) bottom + pad);
		// The point just added has age 0 and leaves size at least 1, so the loop stops before the
		// queue empties, and peekFirst never sees an empty deque.
		while (points.size() > MAX_POINTS || point.timestamp - points.peekFirst().timestamp > MAX_AGE) {
			points.removeFirst();
		}
	}

	public Rect getDirtyRect() {
		return dirtyRect;
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	public void drawPath(Canvas canvas) {
		path.reset();
		TimedPoint last = null;
		for (TimedPoint p : points) {
			if (last == null) {
				path.moveTo(p.x, p.y);
			} else {
				// Each previous point becomes the control point and the midpoint to the current
				// point becomes the end, so the curve passes through the midpoints. For example,
				// (0,0) then (10,0) ends this segment at (5,0). The lineTo after the loop finishes
				// the path at the last point itself.
				path.quadTo(last.x, last.y, (last.x + p.x) / 2, (last.y + p.y) / 2);
			}
			last = p;
		}
		if (last != null) {
			path.lineTo(last.x, last.y);
		}
		canvas.drawPath(path, paint);
	}

	public void clear() {
		points.clear();
		path.reset();
	}
}
