/*
 * Builds the editing control panel for the input method service, with four arrow buttons, a row of
 * edit buttons and a clipboard list that can be swapped in for the panel. getView inflates and
 * sizes the panel, then wires the arrows and the edit row; every action is handed to
 * InputMethodProvider. Arrow keys send a plain or a shifted DPAD code depending on whether any
 * text is currently selected. The panel and the clipboard view replace each other through
 * MainService.shiftToView, and each switch inflates a brand-new view. The static fields isForLeft
 * and fixPosition are shared by every panel built here.
 */
package com.renvirio.version3.provider;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.version3.MainService;
import com.renvirio.version3.R;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.sql.theme.SQLThemeManager;

import java.util.List;

public class ControlPanelProvider
{
	// 是否处于“左移选中”状态
	static boolean isForLeft = false;
	// 点击“选中”按钮时记录的光标开始位置
	static int fixPosition;
	
	/**
	 * Inflates a new panel on every call, so listeners and colors are rebound each time. The
	 * context must be a MainService, because it is cast to one below.
	 */
	public static View getView(final Context context)
	{
		// Resetting here means returning from the clipboard, which calls getView again, also drops
		// the left-selection flag.
		isForLeft = false;
		LinearLayout controlPanel = (LinearLayout)View
				.inflate(context, R.layout.control_panel, null);
		// 为该面板设置高度
		double ControlPanelHighth = InformationCenter.keyPanelHeight + InformationCenter.facPanelHeight;
		// The panel height is the sum of the two stored panel heights, truncated to int pixels.
		// For example, 300.0 + 80.5 gives a panel 380 pixels tall.
		controlPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,(int)ControlPanelHighth));
		// Throws ClassCastException if the service is not a MainService; the edit row needs this
		// type for shiftToView and returnToMainView.
		MainService service = (MainService) context;
		// The arrow row needs only InputMethodService, so it gets the same object under the wider
		// type.
		initMoveButton(service,controlPanel);
		initOperateButton(service,controlPanel);
		return controlPanel;
	}
	
	// 对“Esc ...”这一行按钮的处理
	private static void initOperateButton(final MainService context,LinearLayout controlPanel)
	{
		// 适配初始化
		int frontColor = IMEColor.getColorWithoutAlpha(IMEColor.键盘前景色);
		// The control_panel layout must contain every id looked up here, since each result is used
		// without a null check.
		Button Esc = (Button) controlPanel.findViewById(R.id.Esc);
		Button choiceAll = (Button) controlPanel.findViewById(R.id.choiceAll);
		Button choice = (Button) controlPanel.findViewById(R.id.choice);
		Button copy = (Button) controlPanel.findViewById(R.id.copy);
		Button cut = (Button) controlPanel.findViewById(R.id.cut);
		Button returnButton =(Button) controlPanel.findViewById(R.id.returnbutton);
		Button forLeft = (Button) controlPanel.findViewById(R.id.forLeft);
		Button forRight = (Button) controlPanel.findViewById(R.id.forRight);
		Button parse = (Button) controlPanel.findViewById(R.id.parse);
		Button delete = (Button) controlPanel.findViewById(R.id.delete);
		Button clipboard = (Button) controlPanel.findViewById(R.id.clipboard);
		
		// 改变字体颜色
		Esc.setTextColor(frontColor);
		clipboard.setTextColor(frontColor);
		choiceAll.setTextColor(frontColor);
		choice.setTextColor(frontColor);
		copy.setTextColor(frontColor);
		cut.setTextColor(frontColor);
		returnButton.setTextColor(frontColor);
		forLeft.setTextColor(frontColor);
		forRight.setTextColor(frontColor);
		parse.setTextColor(frontColor);
		delete.setTextColor(frontColor);
		
		// Esc按钮
		Esc.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// Esc is delivered as a key code through InputMethodProvider, not as text.
				InputMethodProvider.inputCode(context,KeyEvent.KEYCODE_ESCAPE);
			}
		});
		// 全选
		choiceAll.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				InputMethodProvider.selectAllWord(context);
			}
		});
		// 剪贴板
		clipboard.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View clickedView)
			{
				// Swaps the panel out for a freshly built clipboard list view.
				context.shiftToView(getClipboard(context));
				
			}
		});
		
		choice.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View clickedView)
			{
				// 选择右边部分时记录开始点
				isForLeft = false;
				// Records the cursor in the shared static field before passing it to selectWord
				// with the constant 1.
				fixPosition = InputMethodProvider.getCursorPosition(context);
				InputMethodProvider.selectWord(context,1,fixPosition);
			}
		});
		
		copy.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View clickedView)
			{
				InputMethodProvider.copy(context);				
			}
		});
		
		cut.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				InputMethodProvider.cut(context);
			}
		});
		
		parse.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// Inserts the text returned by paste through the same no-statistics path that the
				// clipboard list items use.
				InputMethodProvider.inputStringWithoutStatistic(context,
						InputMethodProvider.paste(context));
			}
		});
		
		forLeft.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View clickedView)
			{
				CharSequence selected = InputMethodProvider.getSelectionText(context);
				// Only a null result aborts the handler. An empty selection still goes on, with
				// length 0, so both ends of the new selection equal the cursor.
				if(selected==null)
				{
					return;
				}
				int cursorPosition = InputMethodProvider.getCursorPosition(context);
				// Passes the far end first and the cursor second. With the cursor at 5 and "abc"
				// selected, this calls setSelection(8, 5), where forRight calls setSelection(5,
				// 8).
				InputMethodProvider
						.setSelection(cursorPosition + selected.length(),cursorPosition,context);
			}
			
		});
		
		forRight.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				CharSequence selected = InputMethodProvider.getSelectionText(context);
				if(selected==null)
				{
					return;
				}
				int cursorPosition = InputMethodProvider.getCursorPosition(context);
				// Mirror of forLeft: the cursor comes first and cursor plus the selection length
				// second.
				InputMethodProvider
						.setSelection(cursorPosition,cursorPosition + selected.length(),context);
			}
		});
		
		delete.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View clickedView)
			{
				// Delete is sent as the DEL key code rather than by editing the text directly.
				InputMethodProvider.inputCode(context,KeyEvent.KEYCODE_DEL);
			}
		});
		
		returnButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				context.returnToMainView();
			}
		});
	}

	// 方向按钮的初始化
	private static void initMoveButton(final InputMethodService context,
			LinearLayout controlPanel)
	{
		// Arrow images come from the current theme through SQLThemeManager, looked up by the names
		// up, previous, next and down.
		SQLThemeManager manager = SQLThemeManager.obtain(context);
		
		// “上下左右”按钮的适配初始化
		ImageButton upArrow = (ImageButton) controlPanel.findViewById(R.id.up);
		upArrow.setImageBitmap(manager.getThemePicture("up"));
		
		ImageButton leftArrow = (ImageButton) controlPanel.findViewById(R.id.left);
		leftArrow.setImageBitmap(manager.getThemePicture("previous"));
		
		ImageButton rightArrow = (ImageButton) controlPanel.findViewById(R.id.right);
		rightArrow.setImageBitmap(manager.getThemePicture("next"));
		
		ImageButton downArrow = (ImageButton) controlPanel.findViewById(R.id.down);
		downArrow.setImageBitmap(manager.getThemePicture("down"));
		
		// 设置上下左右点击监听事件
		upArrow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// Each arrow handler only forwards to its moveTo helper, which picks the key code
				// variant.
				moveToUp(context);
			}
		});
		
		leftArrow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				moveToLeft(context);
			}
		});
		
		rightArrow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				moveToRight(context);
			}
		});
		
		downArrow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				moveToDown(context);
			}
		});
		
	}

	/**
	 * If nothing is selected (null or length 0), sends a plain DPAD_UP. Otherwise it sends the
	 * same code through inputCodeWithShift, so the shift modifier is kept while a selection
	 * exists.
	 */
	private static void moveToUp(InputMethodService service)
	{
		CharSequence selectedText = InputMethodProvider.getSelectionText(service);
		if(selectedText==null||selectedText.length()==0)
		{
			InputMethodProvider.inputCode(service,KeyEvent.KEYCODE_DPAD_UP);
		}
		else
		{
			InputMethodProvider.inputCodeWithShift(service,KeyEvent.KEYCODE_DPAD_UP);
		}
	}

	/**
	 * Same rule as moveToUp, using DPAD_DOWN.
	 */
	private static void moveToDown(InputMethodService service)
	{
		CharSequence selectedText = InputMethodProvider.getSelectionText(service);
		if(selectedText==null||selectedText.length()==0)
		{
			InputMethodProvider.inputCode(service,KeyEvent.KEYCODE_DPAD_DOWN);
		}
		else
		{
			InputMethodProvider.inputCodeWithShift(service,KeyEvent.KEYCODE_DPAD_DOWN);
		}
	}

	/**
	 * Same rule as moveToUp, using DPAD_RIGHT.
	 */
	private static void moveToRight(InputMethodService service)
	{
		CharSequence selectedText = InputMethodProvider.getSelectionText(service);
		if(selectedText==null||selectedText.length()==0)
		{
			InputMethodProvider.inputCode(service,KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		else
		{
			InputMethodProvider.inputCodeWithShift(service,KeyEvent.KEYCODE_DPAD_RIGHT);
		}
	}

	/**
	 * Same rule as moveToUp, using DPAD_LEFT.
	 */
	private static void moveToLeft(InputMethodService service)
	{
		CharSequence selectedText = InputMethodProvider.getSelectionText(service);
		if(selectedText==null||selectedText.length()==0)
		{
			InputMethodProvider.inputCode(service,KeyEvent.KEYCODE_DPAD_LEFT);
		}
		else
		{
			InputMethodProvider.inputCodeWithShift(service,KeyEvent.KEYCODE_DPAD_LEFT);
		}
	}
	// 以上为“方向移动”与“Esc...”的初始化函数
	
	// 以下是剪贴板的View函数
	private static View getClipboard(final MainService context)
	{
		// Sized to InformationCenter.viewHeight, not to the key panel plus fac panel sum that the
		// control panel uses.
		LinearLayout keyboard = (LinearLayout) View.inflate(context,R.layout.clipboard,null);
		keyboard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT,InformationCenter.viewHeight));
		
		// Find widget
		TextView clipboard_fresh = (TextView) keyboard.findViewById(R.id.clipboard_fresh);
		TextView clipboard_clear = (TextView) keyboard.findViewById(R.id.clipboard_clear);
		TextView clipboard_return = (TextView) keyboard.findViewById(R.id.clipboard_return);
		final ListView gridView = (ListView) keyboard.findViewById(R.id.clipboard_gridview);
		// 适配初始化
		final int frontColor = IMEColor.getColorWithoutAlpha(IMEColor.键盘前景色);
		clipboard_fresh.setTextColor(frontColor);
		clipboard_clear.setTextColor(frontColor);
		clipboard_return.setTextColor(frontColor);
		// The adapter reads this list on every call, so changes show once the adapter is notified.
		final List<String> clipData = InputMethodProvider.getClipData();
		// Anonymous adapter backed directly by the captured clipData list. Count, item and text
		// are all read from that list at call time.
		final BaseAdapter adapter = new BaseAdapter()
		{
			
			@Override
			public int getCount()
			{
				return clipData.size();
			}
			
			@Override
			public Object getItem(int position)
			{
				return clipData.get(position);
			}
			
			@Override
			public long getItemId(int position)
			{
				// The item id is just the position, so ids are not tied to specific clip entries
				// after the list changes.
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View tmpView = convertView;
				// Reuses the recycled row when the ListView supplies one and inflates
				// theme_list_item_style only when it does not.
				if(tmpView==null)
				{
					LayoutInflater inflater = context.getLayoutInflater();
					tmpView = inflater.inflate(R.layout.theme_list_item_style,null);
				}
				final TextView textview = (TextView) tmpView.findViewById(R.id.item);
				// Color, text and listener are set on every bind, because a recycled row still
				// carries the values of whichever position it showed before.
				textview.setTextColor(frontColor);
				textview.setText(clipData.get(position));
				// 设置复制点击事件
				textview.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View clickedView)
					{
						InputMethodProvider.inputStringWithoutStatistic(context,
								(String) textview.getText());
					}
				});
				
				return tmpView;
			}
		};
		// The adapter is attached before the clear and refresh listeners, which both notify this
		// same adapter instance.
		gridView.setAdapter(adapter);
		
		// Set listener
		// 清空剪贴条
		clipboard_clear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// Clears the list returned by getClipData before notifying the adapter.
				InputMethodProvider.getClipData().clear();
				// Tells the list that the size changed; getCount then rereads it.
				adapter.notifyDataSetChanged();
			}
		});
		// 刷新剪贴板
		clipboard_fresh.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// Refresh does not fetch the list again. It only makes the ListView re-query the
				// captured clipData, picking up changes already made to it.
				adapter.notifyDataSetChanged();
			}
		});
		// 回到主页面
		clipboard_return.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				// Returns by building a whole new control panel through getView, which also resets
				// isForLeft.
				context.shiftToView(getView(context));
			}
		});
		
		return keyboard;
	}

}
