/*
 * Builds the recently used emoji category anew on each call. It queries the recent symbol table,
 * keeps only the emoji entries, and leaves out symbol keyboard entries, preserving the order the
 * query returns.
 */
package com.renvirio.version3.emoji.item;

import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.structure.SymbolStructure;

import java.util.Vector;

/**
 * 最近使用的表情：读自 recent_symbol 表，最近用过的在前。表情记录时 id 为 -1，
 * 符号键盘的符号 id 不为负，所以只取 id 为负的项。
 */
public class RecentEmoji implements IEmojiconData {
	@Override
	public Emojicon[] getData() {
		Vector<SymbolStructure> recent = SymbolStructure.allQuery(SymbolBoard.RECENT_SYMBOL, true);
		Vector<Emojicon> data = new Vector<>();
		for (SymbolStructure symbol : recent) {
			if (symbol.getId() < 0) {
				data.add(new Emojicon(symbol.getContent()));
			}
		}
		return data.toArray(new Emojicon[0]);
	}
}
