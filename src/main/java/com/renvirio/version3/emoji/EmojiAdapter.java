/*
 * Supplies emoji cells to an adapter-backed widget: the constructor builds the given IEmojiconData
 * class through its public no-argument constructor and keeps the Emojicon array it returns, and
 * getView binds each entry to an EmojiconTextView. Reflection failures are only printed. All cells
 * share the singleton EmojiconHandler and one click listener.
 */
package com.renvirio.version3.emoji;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvirio.version3.emoji.item.Emojicon;
import com.renvirio.version3.emoji.item.IEmojiconData;
import com.renvirio.version3.pathpaint.PathPainter;
import com.renvirio.version3.sql.theme.SQLThemeSeter;

import java.lang.reflect.InvocationTargetException;

public class EmojiAdapter extends BaseAdapter {
	private Context context;
	private EmojiconHandler emojiconHandler = EmojiconHandler.getEmojiconHandler();
	private Emojicon emojis[];

	public EmojiAdapter(Context context, Class emojiDataClass) {
		this.context = context;
		try {
			IEmojiconData data = (IEmojiconData) emojiDataClass.getConstructor((Class[]) null).newInstance((Object[]) null);
			emojis = data.getData();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/** 点击按钮的控制器 */
	View.OnClickListener clickListener;

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return emojis.length;
	}

	@Override
	public Object getItem(int position) {
		return emojis[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiconTextView view = (EmojiconTextView) convertView;
		try {
			if (view == null) {
				view = new EmojiconTextView(getContext());
				view.setEmojiconHandler(emojiconHandler);
			}
			// Size, gravity and the system-emoji choice are reapplied even on recycled views, so a
			// changed theme setting reaches reused cells.
			int textSize = PathPainter.convertDpToPx(context, 25);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			Paint.FontMetrics fmt = view.getPaint().getFontMetrics();

			view.setEmojiconSize(textSize);
			view.setGravity(Gravity.CENTER);
			view.setWidth(textSize);
			// Width equals the 25dp text size, while height spans the font's full top-to-bottom
			// extent; e.g. top -30 and bottom 8 give 38.
			view.setHeight((int) (fmt.bottom - fmt.top));
			view.setUseSystemDefault(SQLThemeSeter.isUseSystemDefaultEmoji());
			view.setText(((Emojicon) getItem(position)).getEmoji());
			// Every cell gets the same listener, which receives the clicked view itself.
			view.setOnClickListener(clickListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
