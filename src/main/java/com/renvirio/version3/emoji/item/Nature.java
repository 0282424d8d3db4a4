/*
 * Supplies a fixed list of animal, plant and food emoji, split from one space-separated string.
 */
package com.renvirio.version3.emoji.item;

/**
 * 表情：动物、植物与食物（Unicode 表情分组 Animals & Nature、Food & Drink）
 */
public class Nature implements IEmojiconData {
	@Override
	public Emojicon[] getData() {
		return Emojicon.split("🐵 🐶 🐱 🦁 🐯 🐴 🦄 🐮 🐷 🐭 🐹 🐰 🐻 🐼 🐨 🐸 🐔 🐧 🐦 🐟 🐳 🐝 🌸 🌹 🌻 🌲 🍀 🍁 🍎 🍉 🍓 🍔 🍕 🍚 🍜 🍰 ☕ 🍺");
	}
}
