/*
 * Supplies a fixed list of symbol emoji, split from one space-separated string.
 */
package com.renvirio.version3.emoji.item;

/**
 * 表情：符号（Unicode 表情分组 Symbols）
 */
public class Symbols implements IEmojiconData {
	@Override
	public Emojicon[] getData() {
		return Emojicon.split("➕ ➖ ➗ ❓ ❗ ⭕ ✅ ❌ ❎ 🔴 🔵 ⚫ ⚪ ⬛ ⬜ 🔶 🔷 🔺 🔻 🔄 🔙 🔝 ⏩ ⏪ 🔼 🔽 🆗 🆕 🆒 🆓 🆘 🆚 🈶 🈚 🉐 🚫 ⛔ 🔞 ♿ 🚾");
	}
}
