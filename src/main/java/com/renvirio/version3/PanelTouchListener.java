/*
 * Forwards a view's touch events to a panel handler core that subclasses supply, ignoring them
 * while that core is locked and reporting exceptions instead of throwing them.
 */
package com.renvirio.version3;

import android.view.MotionEvent;
import android.view.View;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.provider.ErrorReportProvider;

abstract class PanelTouchListener implements android.view.View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean beTouched = false;
		PanelHandlerCore phc = this.getPanelHandlerCore();
		try {
			if (!phc.isLock()) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					phc.cancelTimer();
					phc.touchUp();
				} else {
					// A press calls touchDown before beTouched, while other non-up events go only
					// to beTouched.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						phc.touchDown();
					phc.beTouched(event);
					beTouched = true;
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
		// True only when an unlocked non-up event reached beTouched without an exception; locked,
		// released or failed events return false.
		return beTouched;
	}

	protected abstract PanelHandlerCore getPanelHandlerCore();
}
