/*
 * Holds the text of one emoji and builds arrays of them from space-separated lists.
 */
package com.renvirio.version3.emoji.item;

/**
 * 一个表情，getEmoji() 就是点击它时输入的文字。
 */
public class Emojicon {
	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}

	/** 把以空格分隔的表情列表转换为 Emojicon 数组 */
	static Emojicon[] split(String emojis) {
		// Entries must be separated by single spaces; two spaces in a row would yield an empty
		// entry.
		String[] items = emojis.split(" ");
		Emojicon[] data = new Emojicon[items.length];
		for (int i = 0; i < items.length; i++) {
			data[i] = new Emojicon(items[i]);
		}
		return data;
	}
}
