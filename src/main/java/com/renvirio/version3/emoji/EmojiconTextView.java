/*
 * A TextView whose setText passes the text through an EmojiconHandler to size the emoji, unless
 * the system default display is chosen or no handler is set.
 */
package com.renvirio.version3.emoji;

import android.content.Context;
import android.widget.TextView;

/**
 * 显示表情的 TextView。不使用系统默认表情时，由 EmojiconHandler 把文字中的表情按 emojiconSize 显示；
 * getText().toString() 始终是原来的表情文字。
 */
public class EmojiconTextView extends TextView {
	private EmojiconHandler emojiconHandler;
	private int emojiconSize;
	private boolean useSystemDefault;

	public EmojiconTextView(Context context) {
		super(context);
	}

	public void setEmojiconHandler(EmojiconHandler emojiconHandler) {
		this.emojiconHandler = emojiconHandler;
	}

	public void setEmojiconSize(int pixels) {
		this.emojiconSize = pixels;
	}

	public void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// 父类构造函数也会调用本方法，那时 emojiconHandler 还是 null
		if (!useSystemDefault && emojiconHandler != null && text != null) {
			// The setters do not redraw the current text; a new handler, size or mode takes effect
			// from the next setText.
			text = emojiconHandler.addEmojis(text, emojiconSize);
		}
		super.setText(text, type);
	}
}
