/*
 * Shows the key and candidate panels in an ordinary activity, using their own handlers rather than
 * the service's, with a grid below them. The grid has one PYPathButton per PYInformation.LongPY
 * entry, and tapping a button draws that entry's path on the key panel. Setup is the same as the
 * service's except that the key panel's height comes from its own board.
 */
package com.renvirio.version3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvirio.lib.pinyin.PYInformation;
import com.renvirio.version3.buffer.BitmapBuffer;
import com.renvirio.version3.component.button.PYPathButton;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.FACPanel;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.handler.FACPanelHandler;
import com.renvirio.version3.handler.KeyPanelHandler;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.SQLPromise;
import com.renvirio.version3.tdparty.SystemBarTintManager;

public class MarginalActivity extends Activity{

	KeyPanelHandler keyPanelHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The database, shared information, colors and SQL settings are loaded before any
			// panel or handler is built.
			SQLPromise.promiseDataBaseExists(this);
			InformationCenter.reloadInfomation(this);
			IMEColor.init(this);
			PanelHandlerCore.freshSqlSet(this);
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.marginal,null);
			View layoutForKeyPanel = layout.findViewById(R.id.layout_for_keyPanel);
			layoutForKeyPanel.setBackgroundDrawable(BitmapBuffer.getBitmapDrawable(this));
			KeyPanel panel = (KeyPanel) layout.findViewById(R.id.keyPanel0);
			FACPanel facPanel = (FACPanel) layout.findViewById(R.id.FACPanel0);
			keyPanelHandler = new KeyPanelHandler(this);
			FACPanelHandler facPanelHandler  = new FACPanelHandler(this);
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, facPanel.getBoardHeight());
				facPanel.setLayoutParams(lp);
			}
			{
				// Unlike MainService, the key panel is sized from its own board height instead of
				// InformationCenter.keyPanelHeight.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, panel.getBoardHeight());
				panel.setLayoutParams(lp);
			}

			keyPanelHandler.setThisPanel(panel);
			facPanelHandler.setThisPanel(facPanel);
			keyPanelHandler.drawKeyButton();
			facPanelHandler.drawKeyButton();
			keyPanelHandler.invalidate();
			facPanelHandler.invalidate();

			GridView gridView = (GridView) layout.findViewById(R.id.gridview);
			// Each grid cell is one LongPY entry, and the item and id are both the position.
			gridView.setAdapter(new BaseAdapter(){
			@Override
			public int getCount() {
				return PYInformation.LongPY.length;
				}
			@Override
			public Object getItem(int position) {
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			/**
			 * 要取巧一点
			 * */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new button is built on every call; convertView is not reused.
				PYPathButton pathButton = new PYPathButton(parent.getContext());
				pathButton.setUnitStructure(PYInformation.LongPY[position]);
				pathButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PYPathButton pathButton = (PYPathButton) v;
						// Draws the path through the activity's key panel handler and then
						// invalidates the panel so it is repainted.
						pathButton.drawPYPath(keyPanelHandler);
						keyPanelHandler.getThisPanel().invalidate();
					}
				});
				return pathButton;
				}
			});

			setContentView(layout);
			SystemBarTintManager.translucent(this);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}
}
