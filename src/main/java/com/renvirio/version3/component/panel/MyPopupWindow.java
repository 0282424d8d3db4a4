/*
 * Shows a content view as its own panel window through WindowManager, placed relative to where a
 * parent view sits in its window. The WindowManager comes from the content view's context, so a
 * null content view turns both show methods into no-ops. mIsShowing is set before addView and
 * cleared by dismiss, so repeated show calls add the view only once. Each show builds fresh layout
 * params attached to the parent's window token.
 */
package com.renvirio.version3.component.panel;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.renvirio.version3.provider.ErrorReportProvider;

public class MyPopupWindow {
	int[] mDrawingLocation = new int[2];

	private Context context;
	private WindowManager windowManager;
	private View contentView;
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public MyPopupWindow(View contentView, int width, int height) {
		super();
		if (contentView != null) {
			context = contentView.getContext();
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		this.contentView = contentView;
		this.width = width;
		this.height = height;
	}

	private boolean mIsShowing;

	public boolean isShowing() {
		return mIsShowing;
	}

	/**
	 * x is fixed at 0, so this variant aligns to the window's left edge; e.g. a parent at y 500
	 * with yOffset -120 puts the popup at y 380.
	 */
	public void showAtLocation(View parent, int yOffset) {
		if (isShowing() || contentView == null) {
			return;
		}
		mIsShowing = true;

		final WindowManager.LayoutParams p = createPopupLayout(parent.getWindowToken());

		parent.getLocationInWindow(mDrawingLocation);
		p.x = 0;
		p.y = mDrawingLocation[1] + yOffset;
		windowManager.addView(contentView, p);
	}

	public void showAtLocation(View parent, int xOffset, int yOffset) {
		if (isShowing() || contentView == null) {
			return;
		}
		mIsShowing = true;

		final WindowManager.LayoutParams p = createPopupLayout(parent.getWindowToken());

		parent.getLocationInWindow(mDrawingLocation);
		p.x = mDrawingLocation[0] + xOffset;
		p.y = mDrawingLocation[1] + yOffset;
		windowManager.addView(contentView, p);
	}


	private WindowManager.LayoutParams createPopupLayout(IBinder token) {
		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		// these gravity settings put the view at the top left corner of the
		// screen. The view is then positioned to the appropriate location
		// by setting the x and y offsets
		p.gravity = Gravity.START | Gravity.TOP;
		p.width = width;
		p.height = height;
		p.format = PixelFormat.TRANSLUCENT;
		p.flags = computeFlags(p.flags);
		// An application panel has to be attached to a parent window, which is why the parent's
		// token is set below.
		p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		p.token = token;
		p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
		p.setTitle("PopupWindow:" + Integer.toHexString(hashCode()));

		return p;
	}

	/**
	 * Clears the listed flags, then makes the window non-focusable so the underlying window keeps
	 * input focus, and not touch modal so touches outside it reach windows behind.
	 */
	private int computeFlags(int curFlags) {
		curFlags = curFlags
				& ~(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		curFlags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		curFlags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		return curFlags;
	}

	public void dismiss() {
		if (isShowing()) {
			// The flag is cleared before removal, so a failed removal is reported once and not
			// retried by later calls.
			mIsShowing = false;
			try {
				windowManager.removeViewImmediate(contentView);
			} catch (Exception e) {
				ErrorReportProvider.report(e);
			}
		}
	}

}
