/*
 * Defines each pinyin initial and final as a UnitStructure holding its spelling, the single
 * character that stores it in the word database, and its letters, then groups these into the
 * tables that the lookup methods scan. ShengMu and YunMu serve lookups by letter, spelling or
 * store character. SUIT and INDEPENDENCE_YUN tell which finals may follow an initial or stand
 * alone, and reversal turns stored initial and final strings back into readable syllables. The
 * lookups compare by object identity or by store character, so each unit must exist once, and
 * store characters must stay distinct among the initials and among the finals.
 */
package com.renvirio.lib.pinyin;

import com.renvirio.lib.base.UnitStructure;

/**
 * 拼音表：声母、韵母及其在词库中的存储字符。
 * 单字母的声母和韵母以本字母存储，多字母的 sh ch zh 与 28 个多字母韵母依次用 A-Z、1-5 存储；
 * 空声母、空韵母为同一个对象 empty，存储为 '0'。
 */
public class PYInformation {

	/**
	 * Shared by both roles: findByStore returns it for '0' whether an initial or a final is asked
	 * for, and isYunSuitSheng accepts any pair that contains it. It sits in none of the group
	 * tables, and its letter array is empty.
	 */
	public final static UnitStructure empty = new UnitStructure("", '0', new char[0]);

	// 声母
	public final static UnitStructure b = unit("b", 'b');
	public final static UnitStructure p = unit("p", 'p');
	public final static UnitStructure m = unit("m", 'm');
	public final static UnitStructure f = unit("f", 'f');
	public final static UnitStructure d = unit("d", 'd');
	public final static UnitStructure t = unit("t", 't');
	public final static UnitStructure n = unit("n", 'n');
	public final static UnitStructure l = unit("l", 'l');
	public final static UnitStructure g = unit("g", 'g');
	public final static UnitStructure k = unit("k", 'k');
	public final static UnitStructure h = unit("h", 'h');
	public final static UnitStructure j = unit("j", 'j');
	public final static UnitStructure q = unit("q", 'q');
	public final static UnitStructure x = unit("x", 'x');
	public final static UnitStructure r = unit("r", 'r');
	public final static UnitStructure z = unit("z", 'z');
	public final static UnitStructure c = unit("c", 'c');
	public final static UnitStructure s = unit("s", 's');
	public final static UnitStructure y = unit("y", 'y');
	public final static UnitStructure w = unit("w", 'w');
	public final static UnitStructure sh = unit("sh", 'A');
	public final static UnitStructure ch = unit("ch", 'B');
	public final static UnitStructure zh = unit("zh", 'C');

	// 韵母
	public final static UnitStructure a = unit("a", 'a');
	public final static UnitStructure ai = unit("ai", 'D');
	public final static UnitStructure an = unit("an", 'E');
	public final static UnitStructure ao = unit("ao", 'F');
	public final static UnitStructure ang = unit("ang", 'G');
	public final static UnitStructure o = unit("o", 'o');
	public final static UnitStructure ou = unit("ou", '4');
	public final static UnitStructure ong = unit("ong", '5');
	public final static UnitStructure e = unit("e", 'e');
	public final static UnitStructure ei = unit("ei", 'H');
	public final static UnitStructure en = unit("en", 'I');
	public final static UnitStructure er = unit("er", 'J');
	public final static UnitStructure eng = unit("eng", 'K');
	public final static UnitStructure i = unit("i", 'i');
	public final static UnitStructure ia = unit("ia", 'L');
	public final static UnitStructure ie = unit("ie", 'M');
	public final static UnitStructure in = unit("in", 'N');
	public final static UnitStructure iu = unit("iu", 'O');
	public final static UnitStructure ing = unit("ing", 'P');
	public final static UnitStructure ian = unit("ian", 'Q');
	public final static UnitStructure iao = unit("iao", 'R');
	public final static UnitStructure iang = unit("iang", 'S');
	public final static UnitStructure iong = unit("iong", 'T');
	public final static UnitStructure u = unit("u", 'u');
	public final static UnitStructure ua = unit("ua", 'U');
	public final static UnitStructure ui = unit("ui", 'V');
	public final static UnitStructure ue = unit("ue", 'W');
	public final static UnitStructure uo = unit("uo", 'X');
	public final static UnitStructure un = unit("un", 'Y');
	public final static UnitStructure uai = unit("uai", '1');
	public final static UnitStructure uan = unit("uan", '2');
	public final static UnitStructure uang = unit("uang", '3');
	public final static UnitStructure v = unit("v", 'v');
	public final static UnitStructure ve = unit("ve", 'Z');

	/**
	 * [0] 单字母声母，[1] 双字母声母
	 */
	public final static UnitStructure[][] ShengMu = {
			{ b, p, m, f, d, t, n, l, g, k, h, j, q, x, r, z, c, s, y, w },
			{ zh, ch, sh } };

	/**
	 * 按首字母分组，每组第一个是单字母韵母
	 */
	public final static UnitStructure[][] YunMu = {
			{ a, ai, an, ang, ao },
			{ o, ong, ou },
			{ e, ei, en, eng, er },
			{ i, ia, ian, iang, iao, ie, in, ing, iong, iu },
			{ u, ua, uai, uan, uang, ue, ui, un, uo },
			{ v, ve } };

	/**
	 * 多字母韵母，需滑动输入
	 */
	public final static UnitStructure[] LongPY = {
			ai, an, ao, ang, ou, ong, ei, en, er, eng,
			ia, ie, in, iu, ing, ian, iao, iang, iong,
			ua, ui, ue, uo, un, uai, uan, uang, ve };

	/**
	 * 各声母可接的韵母（y、w 视为声母）
	 */
	private final static Object[][] SUIT = {
			{ b, new UnitStructure[] { a, o, i, u, ai, ei, ao, an, en, ang, eng, ie, iao, ian, in, ing } },
			{ p, new UnitStructure[] { a, o, i, u, ai, ei, ao, ou, an, en, ang, eng, ie, iao, ian, in, ing } },
			{ m, new UnitStructure[] { a, o, e, i, u, ai, ei, ao, ou, an, en, ang, eng, ie, iao, iu, ian, in, ing } },
			{ f, new UnitStructure[] { a, o, u, ei, ou, an, en, ang, eng } },
			{ d, new UnitStructure[] { a, e, i, u, ai, ei, ao, ou, an, en, ang, eng, ong, ia, ie, iao, iu, ian, ing, uo, ui, uan, un } },
			{ t, new UnitStructure[] { a, e, i, u, ai, ei, ao, ou, an, ang, eng, ong, ie, iao, ian, ing, uo, ui, uan, un } },
			{ n, new UnitStructure[] { a, e, i, u, v, ai, ei, ao, ou, an, en, ang, eng, ong, ie, iao, iu, ian, in, iang, ing, uo, uan, un, ve } },
			{ l, new UnitStructure[] { a, o, e, i, u, v, ai, ei, ao, ou, an, ang, eng, ong, ia, ie, iao, iu, ian, in, iang, ing, uo, uan, un, ve } },
			{ g, new UnitStructure[] { a, e, u, ai, ei, ao, ou, an, en, ang, eng, ong, ua, uo, uai, ui, uan, un, uang } },
			{ k, new UnitStructure[] { a, e, u, ai, ei, ao, ou, an, en, ang, eng, ong, ua, uo, uai, ui, uan, un, uang } },
			{ h, new UnitStructure[] { a, e, u, ai, ei, ao, ou, an, en, ang, eng, ong, ua, uo, uai, ui, uan, un, uang } },
			{ j, new UnitStructure[] { i, u, ia, ie, iao, iu, ian, in, iang, ing, iong, ue, uan, un } },
			{ q, new UnitStructure[] { i, u, ia, ie, iao, iu, ian, in, iang, ing, iong, ue, uan, un } },
			{ x, new UnitStructure[] { i, u, ia, ie, iao, iu, ian, in, iang, ing, iong, ue, uan, un } },
			{ zh, new UnitStructure[] { a, e, i, u, ai, ei, ao, ou, an, en, ang, eng, ong, ua, uo, uai, ui, uan, un, uang } },
			{ ch, new UnitStructure[] { a, e, i, u, ai, ao, ou, an, en, ang, eng, ong, ua, uo, uai, ui, uan, un, uang } },
			{ sh, new UnitStructure[] { a, e, i, u, ai, ei, ao, ou, an, en, ang, eng, ua, uo, uai, ui, uan, un, uang } },
			{ r, new UnitStructure[] { e, i, u, ao, ou, an, en, ang, eng, ong, ua, uo, ui, uan, un } },
			{ z, new UnitStructure[] { a, e, i, u, ai, ei, ao, ou, an, en, ang, eng, ong, uo, ui, uan, un } },
			{ c, new UnitStructure[] { a, e, i, u, ai, ao, ou, an, en, ang, eng, ong, uo, ui, uan, un } },
			{ s, new UnitStructure[] { a, e, i, u, ai, ao, ou, an, en, ang, eng, ong, uo, ui, uan, un } },
			{ y, new UnitStructure[] { a, o, e, i, u, ao, ou, an, in, ang, ing, ong, ue, uan, un } },
			{ w, new UnitStructure[] { a, o, u, ai, ei, an, en, ang, eng } } };

	/**
	 * 可独立成音节（无声母）的韵母
	 */
	private final static UnitStructure[] INDEPENDENCE_YUN = { a, o, e, ai, ei, ao, ou, an, en, ang, eng, er };

	/**
	 * The letters are the spelling itself, so structure[0] is the first letter that the finders
	 * below compare, for example 'i' for iang.
	 */
	private static UnitStructure unit(String name, char store) {
		return new UnitStructure(name, store, name.toCharArray());
	}

	/**
	 * 字母序列恰好拼成的韵母，没有则返回 null
	 */
	public static UnitStructure findMaybeYunMu(char[] letters) {
		// Compares whole spellings against every group, so the letters must spell a final exactly:
		// {'i','a','n'} gives ian, while {'i','a','m'} gives null. Every multi-letter final of
		// LongPY also sits in YunMu, so those finals are covered here too.
		if (letters == null)
			return null;
		String str = new String(letters);
		for (UnitStructure[] group : YunMu)
			for (UnitStructure yun : group)
				if (yun.name.equals(str))
					return yun;
		return null;
	}

	/**
	 * Relies on each YunMu group starting with its one-letter final: 'e' returns e, and a letter
	 * that begins no group, such as 'b', returns null.
	 */
	public static UnitStructure findSingleYunMu(char letter) {
		for (UnitStructure[] group : YunMu)
			if (group[0].structure[0] == letter)
				return group[0];
		return null;
	}

	/**
	 * Scans only the one-letter initials, so 'z' yields z and never zh; y and w are found here as
	 * initials.
	 */
	public static UnitStructure findRightShengMu(char letter) {
		for (UnitStructure sheng : ShengMu[0])
			if (sheng.structure[0] == letter)
				return sheng;
		return null;
	}

	/**
	 * z/c/s 加 h
	 */
	public static UnitStructure findDoubleShengMu(char[] letters) {
		// Only letters[0] is compared, so the caller must check that an h follows: 'z' gives zh,
		// 'c' gives ch, 's' gives sh, and any other letter gives null. letters must hold at least
		// one element.
		for (UnitStructure sheng : ShengMu[1])
			if (sheng.structure[0] == letters[0])
				return sheng;
		return null;
	}

	/**
	 * 韵母能否接在声母之后；空声母、空韵母都可以
	 */
	public static boolean isYunSuitSheng(UnitStructure sheng, UnitStructure yun) {
		// Both arguments are compared by identity with the table entries, so they must be the
		// constants of this class. Only the first SUIT row for the initial is read, and its answer
		// is final: j with ue is true, and b with ou is false. An initial with no row, such as a
		// final, gives false.
		if (yun == empty || sheng == empty)
			return true;
		for (Object[] row : SUIT) {
			if (row[0] == sheng) {
				for (UnitStructure suit : (UnitStructure[]) row[1])
					if (suit == yun)
						return true;
				return false;
			}
		}
		return false;
	}

	/**
	 * 以存储字符判断韵母能否独立成音节
	 */
	public static boolean isInDependenceYun(char yunStore) {
		// Takes a store character, not a unit: 'E' (an) and 'J' (er) give true, while 'i' gives
		// false because i is not listed.
		for (UnitStructure yun : INDEPENDENCE_YUN)
			if (yun.store == yunStore)
				return true;
		return false;
	}

	/**
	 * 把存储的声母串与韵母串还原为 "ni'hao" 形式，无法还原时返回 null
	 */
	public static String reversal(String shengStores, String yunStores) {
		// Each index pairs one stored initial with one stored final, so both strings hold one
		// character per syllable and must be the same length. For example, "nh" with "iF" decodes
		// n+i and h+ao into "ni'hao". An apostrophe precedes every syllable except the first. A
		// '0' initial leaves only the final, so "0" with "E" gives "an". Any unknown store
		// character makes the whole result null.
		if (shengStores == null || yunStores == null || shengStores.length() != yunStores.length())
			return null;
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < shengStores.length(); index++) {
			UnitStructure sheng = findByStore(shengStores.charAt(index), true);
			UnitStructure yun = findByStore(yunStores.charAt(index), false);
			if (sheng == null || yun == null)
				return null;
			if (index > 0)
				builder.append('\'');
			builder.append(sheng.name).append(yun.name);
		}
		return builder.toString();
	}

	/**
	 * '0' is checked before the tables because empty is in none of them. isSheng picks the table,
	 * so asking for 'a' as an initial returns null, since a is only a final.
	 */
	private static UnitStructure findByStore(char store, boolean isSheng) {
		if (store == empty.store)
			return empty;
		for (UnitStructure[] group : isSheng ? ShengMu : YunMu)
			for (UnitStructure unit : group)
				if (unit.store == store)
					return unit;
		return null;
	}
}
