/*
 * Defines the symbol picker's categories as one fixed array that callers index for a tab label
 * (getName) and its contents (getSymbolStructures). A category with a table name is loaded through
 * SymbolStructure.allQuery. Every other category splits its space-separated string into new
 * SymbolStructure objects on each call.
 */
package com.renvirio.version3.information;

import com.renvirio.version3.structure.SymbolStructure;

import java.util.Vector;

/**
 * 符号选择栏中的符号分类。“符号”一类读取符号库（singlesymbol 表，剪贴板导入的符号也在其中），其余各类是固定的列表。
 * 列表中的符号 id 取其序号（不为负，符号键盘才会在最近使用中显示它们）。
 */
public class SymbolsInfo {
	public static final SymbolsInfo[] SYMBOLS = {
			new SymbolsInfo("符号", "singlesymbol", null),
			new SymbolsInfo("中文", null, "， 。 、 ； ： ？ ！ “ ” ‘ ’ （ ） 《 》 〈 〉 【 】 「 」 『 』 … — ～ ·"),
			new SymbolsInfo("英文", null, ", . ; : ? ! ' \" ( ) [ ] { } < > - _ + = * / \\ | @ # $ % ^ & ~ `"),
			new SymbolsInfo("数学", null, "＋ － × ÷ ＝ ≠ ≈ ≡ ≤ ≥ ± ∞ √ ∑ ∏ ∫ ∮ ∂ ∈ ∉ ⊂ ⊃ ∪ ∩ ∧ ∨ ¬ ∀ ∃ ∵ ∴ ∠ ⊥ ° ‰ π"),
			new SymbolsInfo("序号", null, "① ② ③ ④ ⑤ ⑥ ⑦ ⑧ ⑨ ⑩ ⑴ ⑵ ⑶ ⑷ ⑸ ⒈ ⒉ ⒊ ⒋ ⒌ Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ Ⅵ Ⅶ Ⅷ Ⅸ Ⅹ ㈠ ㈡ ㈢ ㈣ ㈤"),
			new SymbolsInfo("箭头", null, "← → ↑ ↓ ↖ ↗ ↘ ↙ ↔ ↕ ⇐ ⇒ ⇑ ⇓ ⇔ ↺ ↻ ➔ ➜ ➤"),
			new SymbolsInfo("图形", null, "★ ☆ ○ ● ◎ ◇ ◆ □ ■ △ ▲ ▽ ▼ ※ § № ♂ ♀ ♪ ♫ ✓ ✔ ✕ ✖ ☀ ☁ ☂ ☎ ♠ ♥ ♣ ♦")
	};

	private final String name;
	private final String tableName;
	private final String symbols;

	private SymbolsInfo(String name, String tableName, String symbols) {
		this.name = name;
		this.tableName = tableName;
		this.symbols = symbols;
	}

	public String getName() {
		return name;
	}

	/**
	 * A table name takes precedence and symbols is then ignored, so only the table-less categories
	 * need a non-null string. Ids are list positions: for "← → ↑" the ids are 0, 1 and 2. A
	 * doubled space would yield an empty entry, because split keeps inner empty strings.
	 */
	public Vector<SymbolStructure> getSymbolStructures() {
		if (tableName != null) {
			return SymbolStructure.allQuery(tableName, true);
		}
		Vector<SymbolStructure> data = new Vector<>();
		String[] items = symbols.split(" ");
		for (int i = 0; i < items.length; i++) {
			data.add(new SymbolStructure(i, items[i], 0));
		}
		return data;
	}
}
