/*
 * Supplies a fixed list of object and activity emoji from one space-separated string.
 */
package com.renvirio.version3.emoji.item;

/**
 * 表情：物品与活动（Unicode 表情分组 Objects、Activities）
 */
public class Objects implements IEmojiconData {
	@Override
	public Emojicon[] getData() {
		return Emojicon.split("👓 👔 👕 👗 👠 👑 🎒 💄 💍 💎 🔔 🎵 🎤 🎧 📱 💻 📷 💡 📖 📝 📌 📎 🔑 🔒 💰 📧 🎁 🎈 🎉 ⚽ 🏀 🎮 🎲");
	}
}
