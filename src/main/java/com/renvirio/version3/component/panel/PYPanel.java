/*
 * Reuses FACPanel's bitmap sizing but replaces the board height with
 * InformationCenter.pyPanelHeight, which is set after both superclass refreshes and so is the
 * value kept.
 */
package com.renvirio.version3.component.panel;

import android.content.Context;
import android.util.AttributeSet;

import com.renvirio.version3.information.InformationCenter;

/**
 * 拼音显示面板。
 */
public class PYPanel extends FACPanel {

	public PYPanel(Context context) {
		super(context);
	}

	public PYPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PYPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void freshBoardInfoAndStatus() {
		super.freshBoardInfoAndStatus();
		setBoardHeight((int) InformationCenter.pyPanelHeight);
	}

}
