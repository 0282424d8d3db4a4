/*
 * Builds the popup windows the keyboard service shows: a function menu, a symbol category bar,
 * confirmation dialogs for deleting a word or a symbol, a theme list, a pinyin bar and a speech
 * listening pane. The menu, both dialogs and the theme list lock both panel handlers before
 * inflating their layouts. Where a builder catches an exception it reports it and returns null, so
 * callers must handle a null window. Sizes come from createPopupWindow, which scales the shorter
 * screen edge, and showPopupWindowInCenter shows a window and registers it with the service, whose
 * dismissPopupWindow is what the buttons call to close it.
 */
package com.renvirio.version3.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.version3.MainActivity;
import com.renvirio.version3.MainService;
import com.renvirio.version3.MarginalActivity;
import com.renvirio.version3.R;
import com.renvirio.version3.UISetActivity;
import com.renvirio.version3.component.board.ShapedBoard;
import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.component.button.SymbolButton;
import com.renvirio.version3.component.button.WordButton;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.MyPopupWindow;
import com.renvirio.version3.handler.FACPanelHandler;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.handler.KeyPanelHandler;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.information.SymbolsInfo;
import com.renvirio.version3.sql.SQLKeys;
import com.renvirio.version3.sql.core.DataBaseInfo;
import com.renvirio.version3.sql.theme.SQLThemeHelper;
import com.renvirio.version3.structure.WordStructure;

import java.io.File;
import java.io.FilenameFilter;

public class PopupwindowProvider {
	
	public static MyPopupWindow createFunctionWindow(Context maincontext){
		try {
			// The context must be the MainService; any other type throws here, and the method
			// reports it and returns null.
			MainService service = (MainService) maincontext;
			service.getFACPanelHandler().lock();
			service.getKeyPanelHandler().lock();
			LinearLayout LittleSetWindow = (LinearLayout) service.getLayoutInflater().inflate(R.layout.little_set_window, null);
			Button[] bt= new Button[]{(Button) LittleSetWindow.findViewById(R.id.edit),
									  (Button) LittleSetWindow.findViewById(R.id.shift_theme),
									  (Button) LittleSetWindow.findViewById(R.id.enter_set_activity),
									  (Button) LittleSetWindow.findViewById(R.id.shape),
									  (Button) LittleSetWindow.findViewById(R.id.returnbutton),
									  (Button) LittleSetWindow.findViewById(R.id.marginal)};
			View.OnClickListener clickListener = getCreateFunctionWindowOnClickListener();
			// One shared listener serves every button and tells them apart by view id; buttons
			// missing from the layout are skipped.
			for (Button button : bt)if(button != null)button.setOnClickListener(clickListener);
			// status 1 is the edit mode
			if(service.getKeyPanelHandler().getStatus() == PanelHandlerCore.编辑状态)bt[0].setText("结束编辑");
			return createPopupWindow(maincontext, LittleSetWindow);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
			return null;
		}
	}

	/**
	 * Every branch except theme switching falls through to dismissing the menu at the end,
	 * starting an activity first when an intent was chosen.
	 */
	@NonNull
	private static View.OnClickListener getCreateFunctionWindowOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					MainService mainService = (MainService) view.getContext();
					FACPanelHandler facPanelHandler = mainService.getFACPanelHandler();
					KeyPanelHandler keyPanelHandler = mainService.getKeyPanelHandler();
					Intent intent = null;
					switch (view.getId()) {
					case R.id.edit:
						// Editing starts only from the normal state and not in horizontal layout;
						// a press in any other case returns the panel to normal.
						if(keyPanelHandler.getStatus() == PanelHandlerCore.正常状态 && !InformationCenter.isHorizontal(mainService)){
							keyPanelHandler.setStatus(PanelHandlerCore.编辑状态);
						} else{
							keyPanelHandler.setStatus(PanelHandlerCore.正常状态);
						}
						break;
					case R.id.enter_set_activity:
						// Leaving for another screen first ends editing, which saves pending
						// changes through stopEdit.
						stopEdit(keyPanelHandler);
						intent = new Intent(mainService, MainActivity.class);
						break;
					case R.id.marginal:
						stopEdit(keyPanelHandler);
						intent = new Intent(mainService, MarginalActivity.class);
						break;
					case R.id.shift_theme:
						stopEdit(keyPanelHandler);
						// The menu is dismissed before the theme window is shown, and the branch
						// returns early because the final dismissPopupWindow would otherwise close
						// the theme window just registered.
						mainService.dismissPopupWindow();
						MyPopupWindow themeChoiceWindow = createThemeChoiceWindow(mainService);
						showPopupWindowInCenter(mainService, themeChoiceWindow);
						return;
					case R.id.shape:
						stopEdit(keyPanelHandler);
						// Both panels get a new ShapedBoard pushed, then an extended bitmap, a
						// redraw of the keys and an invalidate, in the same order for each.
						UISetActivity.clearAllUiBuffer();
						facPanelHandler.pushBoard(new ShapedBoard(facPanelHandler));
						facPanelHandler.getThisPanel().extendBitmap();
						facPanelHandler.drawKeyButton();
						facPanelHandler.invalidate();
						keyPanelHandler.pushBoard(new ShapedBoard(keyPanelHandler));
						keyPanelHandler.getThisPanel().extendBitmap();
						keyPanelHandler.drawKeyButton();
						keyPanelHandler.invalidate();
						break;
					default:
						break;
					}
					if(intent != null){
						// Starting an activity from a service context, which is not an activity,
						// needs the new-task flag.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						view.getContext().startActivity(intent);
					}
					mainService.dismissPopupWindow();
				} catch (Exception e) {
					ErrorReportProvider.report(e);
				}
			}
			
			// Pending builders are written by SQLKeys.execSQL_Builders before the state returns to
			// normal; if writing throws, the error is reported, the panel stays in editing state,
			// and the caller's branch still runs.
			public void stopEdit(KeyPanelHandler handler){
				try {
					if(handler.getStatus() == PanelHandlerCore.编辑状态){
						SQLKeys.execSQL_Builders();
						handler.setStatus(PanelHandlerCore.正常状态);
					}
				} catch (Exception e) {
					ErrorReportProvider.report(e);
				}
			}
		};
	}

	public static MyPopupWindow createSymbolChoiceWindow(Context maincontext){
		MainService service = (MainService) maincontext;
		final KeyPanelHandler keyPanelHandler = service.getKeyPanelHandler();
		LinearLayout view = (LinearLayout) service.getLayoutInflater().inflate(R.layout.symbol_choice_window, null);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.symbol_choice);
		// A click puts this entry's symbols on the key panel's upper board, which must be a
		// SymbolBoard or the cast throws, as this method has no catch.
		for(final SymbolsInfo info : SymbolsInfo.SYMBOLS){
			Button button = initButton(maincontext, info);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					SymbolBoard board = (SymbolBoard) keyPanelHandler.getUpBoard();
					board.setSymbols(info.getSymbolStructures());
					// The refresh runs with setChangeToFallShow(false), and true is restored
					// afterwards.
					board.setChangeToFallShow(false);
					board.refresh();
					board.setChangeToFallShow(true);
					keyPanelHandler.drawKeyButton();
					keyPanelHandler.invalidate();
				}
			});
			container.addView(button);
		}
		// The bar spans the full display width, with the height stored as facPanelHeight.
		Display display = ((WindowManager)maincontext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		return new MyPopupWindow(view, width, (int) InformationCenter.facPanelHeight);
	}

	@NonNull
	private static Button initButton(Context maincontext, SymbolsInfo info) {
		Button button = new Button(maincontext);
		button.setText(info.getName());
		button.setTextColor(IMEColor.getColorWithoutAlpha(IMEColor.键盘前景色));
		button.setBackgroundColor(IMEColor.getColorWithoutAlpha(IMEColor.键盘背景色));
		button.setPadding(0, 0, 0, 0);
		// Zero padding and the bar's height let each button fill the bar's height.
		button.setHeight((int) InformationCenter.facPanelHeight);
		return button;
	}
	
	public static MyPopupWindow createAskDialog(final PanelHandlerCore panelHandlerCore, final WordButton wordButton){
		try {
			final MainService service = panelHandlerCore.getService();
			service.getFACPanelHandler().lock();
			service.getKeyPanelHandler().lock();
			LinearLayout linearLayout = (LinearLayout) service.getLayoutInflater().inflate(R.layout.askdialog, null);
			TextView content = (TextView) linearLayout.findViewById(R.id.content);
			Button ok = (Button) linearLayout.findViewById(R.id.ok);
			Button cancel = (Button) linearLayout.findViewById(R.id.cancel);
			content.setText("是否删除词组\"" + wordButton.getWordStructure().getWord() + "\"?");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The word is read from the button when OK is pressed, then deleted, sent to
					// GUIHandler in a bundle, and the upper board's touch indexes are reset before
					// the dialog closes.
					WordStructure structure = wordButton.getWordStructure();
					panelHandlerCore.deleteWordFromCiku(structure);
					Bundle bundle = new Bundle();
					bundle.putString("词语", structure.getWord());
					GUIHandler.sendMessage(GUIHandler.已删除词组, bundle);
					panelHandlerCore.getUpBoard().resetTouchIndexs();
					service.dismissPopupWindow();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					service.dismissPopupWindow();
					// Cancel closes the dialog and then redraws the words on the panel.
					panelHandlerCore.drawWordsAndInvalidate();
				}
			});
			return createPopupWindow(service, linearLayout);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
			return null;
		}
	}
	
	public static MyPopupWindow createAskDialog(final PanelHandlerCore panelHandlerCore, final SymbolButton symbolButton){
		try {
			final MainService service = panelHandlerCore.getService();
			service.getFACPanelHandler().lock();
			service.getKeyPanelHandler().lock();
			LinearLayout linearLayout = (LinearLayout) service.getLayoutInflater().inflate(R.layout.askdialog, null);
			TextView content = (TextView) linearLayout.findViewById(R.id.content);
			Button ok = (Button) linearLayout.findViewById(R.id.ok);
			Button cancel = (Button) linearLayout.findViewById(R.id.cancel);
			content.setText("是否删除\"" + symbolButton.getSymbolStructure().getContent() + "\"?");
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion happens only when the upper board is a SymbolBoard; the dialog
					// closes either way.
					if(panelHandlerCore.getUpBoard() instanceof SymbolBoard){
						((SymbolBoard)panelHandlerCore.getUpBoard()).delete(symbolButton.getSymbolStructure());
						panelHandlerCore.drawKeyButton();
						panelHandlerCore.invalidate();
					}
					service.dismissPopupWindow();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel repaints the symbol button in its normal state before closing.
					symbolButton.fillBackgroundAndDrawNormal(panelHandlerCore);
					symbolButton.invalidateThreads(panelHandlerCore);
					service.dismissPopupWindow();
				}
			});
			return createPopupWindow(service, linearLayout);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
			return null;
		}
	}
	
	public static MyPopupWindow createPingYingWindow(Context context, View view){
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		// Full display width, with the height stored as pyPanelHeight.
		return new MyPopupWindow(view, width, (int) InformationCenter.pyPanelHeight);
	}
	
	public static MyPopupWindow createThemeChoiceWindow(final MainService service){
		try {
			service.getFACPanelHandler().lock();
			service.getKeyPanelHandler().lock();
			LinearLayout view = (LinearLayout) service.getLayoutInflater().inflate(R.layout.theme_list_view, null);
			ListView listView = (ListView) view.findViewById(R.id.list);
			TextView returnbutton = (TextView) view.findViewById(R.id.returnbutton);
			returnbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					service.dismissPopupWindow();
				}
			});
			listView.setAdapter(getThemeListAdapter(service));
			return createPopupWindow(service, view);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
			return null;
		}
	}

	@NonNull
	private static BaseAdapter getThemeListAdapter(final MainService service) {
		IOProvider.CheckExternalDiretory();
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File file, String name) {
				// Only names ending in the theme database suffix are listed.
				return name.endsWith(DataBaseInfo.THEME.getSuffix());
			}
		};
		// The file list is taken once, when the adapter is built. Theme files added later do not
		// appear until a new adapter is made. It is null when the folder cannot be listed.
		final File[] files = new File(IOProvider.EXTERNAL_DIRECTORY).listFiles(filter);
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return files == null ? 0 : files.length;
			}
			@Override
			public Object getItem(int position) {
				return files[position];
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int index, View view, ViewGroup parent) {
				try {
					// A recycled row view is reused, and only its text and click handler are
					// replaced.
					if(view == null)view = service.getLayoutInflater().inflate(R.layout.theme_list_item_style, null);
					TextView button = (TextView) view.findViewById(R.id.item);
					button.setText(files[index].getName());
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clicked) {
							// Choosing a theme restores the database from that file, runs
							// UISetActivity.refreshAllAboutUI and service.refreshView, then closes
							// the list.
							new SQLThemeHelper(service).restoreDataBase(files[index].getPath());
							UISetActivity.refreshAllAboutUI(service);
							service.refreshView();
							service.dismissPopupWindow();
						}
					});
					return view;
				} catch (Exception e) {
					ErrorReportProvider.report(e);
					return null;
				}
			}
		};
		return adapter;
	}
	
	/**
	 * Both ratios are applied to the shorter edge of the screen.
	 */
	public static MyPopupWindow createPopupWindow(Context context, View view, double widthRatio, double heightRatio) {
		try {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int heigth = display.getHeight();
			int width = display.getWidth();
			// For a 1080 by 1920 display the shorter edge 1080 is used, and the default ratios 0.7
			// and 0.6 give 756 by 648; the int casts drop fractions.
			int useSize = heigth < width ? heigth : width; 
			return new MyPopupWindow(view, (int) (useSize * widthRatio), (int) (useSize * heightRatio));
		} catch (Exception e) {
			ErrorReportProvider.report(e);
			return null;
		}
		
	}
	
	public static MyPopupWindow createPopupWindow(Context context, View view) {
		return createPopupWindow(context, view, 0.7, 0.6);
	}

	public static void showSpeechListeningWindow(MainService mainService) {
		LayoutInflater inflater = mainService.getLayoutInflater();
		View speechListeningPane = inflater.inflate(R.layout.speech_listening_window, null);
		// On a 1080 shorter edge, 0.25 gives a 270 by 270 pane.
		MyPopupWindow speechListeningWindow = PopupwindowProvider.createPopupWindow(mainService, speechListeningPane, 0.25, 0.25);
		showPopupWindowInCenter(mainService, speechListeningWindow);
	}

	public static void showPopupWindowInCenter(MainService mainService, MyPopupWindow popupWindow) {
		try {
			LinearLayout mainLayout = mainService.getmInputView();
			// Offsets are half the space left around the popup inside the input view: a 1080 by
			// 800 view and a 756 by 648 popup give 162 and 76.
			popupWindow.showAtLocation(mainLayout, 
					(mainLayout.getWidth() - popupWindow.getWidth()) / 2, 
					(mainLayout.getHeight() - popupWindow.getHeight()) / 2);
			// The window is registered only after showing succeeds, so dismissPopupWindow can
			// later close it; if showing throws, the error is reported and the window is never
			// registered.
			mainService.setPopupWindow(popupWindow);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}
}
