/*
 * Supplies a fixed list of place, vehicle, time and weather emoji from one string.
 */
package com.renvirio.version3.emoji.item;

/**
 * 表情：地点、交通工具、时间与天气（Unicode 表情分组 Travel & Places）
 */
public class Places implements IEmojiconData {
	@Override
	public Emojicon[] getData() {
		return Emojicon.split("🏠 🏫 🏥 🏦 🏪 🏰 🗼 🗽 ⛪ 🌋 🌃 🌅 🚂 🚄 🚇 🚌 🚑 🚒 🚓 🚕 🚗 🚙 🚚 🚲 ⛽ 🚦 ⚓ ⛵ 🚢 🚁 🚀 ⌚ ⏰ 🌙 ⭐ ⛅ 🌈 ☔ ⚡ 🔥");
	}
}
