/*
 * Sizes emoji inside a text by wrapping each run of emoji code points in one absolute-size span,
 * leaving the characters themselves untouched. A single shared instance is handed out.
 */
package com.renvirio.version3.emoji;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * 应用自己的表情显示方式：项目中没有表情图片，表情仍用字体中的字形，但统一按指定的像素大小绘制。
 */
public class EmojiconHandler {
	private static final EmojiconHandler emojiconHandler = new EmojiconHandler();

	public static EmojiconHandler getEmojiconHandler() {
		return emojiconHandler;
	}

	/**
	 * 给文字中每一段连续的表情字符加上 size 像素的字号；size 不大于 0 时原样返回。
	 */
	public CharSequence addEmojis(CharSequence text, int size) {
		if (size <= 0) {
			return text;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int start = -1;
		int codePoint;
		// Stepping by the code point's char count keeps surrogate pairs whole, so each run starts
		// and ends on a code point boundary.
		for (int i = 0; i < text.length(); i += Character.charCount(codePoint)) {
			codePoint = Character.codePointAt(text, i);
			if (isEmojiPart(codePoint)) {
				if (start < 0) start = i;
			} else if (start >= 0) {
				builder.setSpan(new AbsoluteSizeSpan(size), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = -1;
			}
		}
		// A run ends at the first non-emoji code point: two emoji followed by a letter get one
		// span over chars 0 to 4. A run still open at the end of the text is closed here.
		if (start >= 0) {
			builder.setSpan(new AbsoluteSizeSpan(size), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/** 表情符号本身，以及组成表情序列的零宽连接符、变体选择符和肤色修饰符 */
	private boolean isEmojiPart(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || codePoint == 0x200D || codePoint == 0xFE0F
				|| Character.getType(codePoint) == Character.OTHER_SYMBOL;
	}
}
