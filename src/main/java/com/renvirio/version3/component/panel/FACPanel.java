/*
 * A KeyPanel whose board height comes from InformationCenter.facPanelHeight, and whose cache
 * bitmap is sized from that height normally and from a fraction of the screen height at most.
 */
package com.renvirio.version3.component.panel;

import android.content.Context;
import android.util.AttributeSet;

import com.renvirio.version3.information.InformationCenter;

public class FACPanel extends KeyPanel {

	private static final long serialVersionUID = -8675976070658131625L;

	public FACPanel(Context context) {
		super(context);
	}

	public FACPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FACPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void freshBoardInfoAndStatus() {
		super.freshBoardInfoAndStatus();
		// Runs after super, so the keyboard height set there is overwritten; setBoardHeight still
		// caps the value at viewHeight.
		setBoardHeight((int) InformationCenter.facPanelHeight);
	}

	protected int getNormalPanelHeight() {
		return (int) InformationCenter.facPanelHeight + 1;
	}

	protected int getMaxPanelHeight() {
		return (int) (InformationCenter.screenHeight * InformationCenter.FACPANEL_HEIGHT_PERCENT);
	}

}
