/*
 * Supplies a fixed list of face, gesture and body emoji from one space-separated string.
 */
package com.renvirio.version3.emoji.item;

/**
 * 表情：笑脸与人物（Unicode 表情分组 Smileys & Emotion、People & Body）
 */
public class People implements IEmojiconData {
	@Override
	public Emojicon[] getData() {
		return Emojicon.split("😀 😃 😄 😁 😆 😅 😂 🙂 🙃 😉 😊 😇 😍 😘 😗 😚 😋 😛 😜 😝 😎 🤓 😏 😒 😔 😴 😷 😕 😢 😭 😱 😳 😡 😠 👍 👎 👌 👏 🙏 💪");
	}
}
