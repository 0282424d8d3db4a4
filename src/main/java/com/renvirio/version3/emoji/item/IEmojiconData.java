/*
 * Supplies the emoji of one picker category as an array of Emojicon.
 */
package com.renvirio.version3.emoji.item;

/**
 * 一组表情。实现类需要公开的无参构造函数（EmojiAdapter 通过反射创建它们）。
 */
public interface IEmojiconData {
	Emojicon[] getData();
}
