/*
 * Sorts the characters of the stroke table bihua.txt, read from this class's own package, into
 * sets keyed by their first two stroke codes. All of this happens in the constructor, and the
 * getters afterwards only look sets up. The nested list holds one row per first stroke, and each
 * row holds SIZE + 1 sets, the last of which is for characters written in a single stroke.
 */
package com.renvirio.lib.bihua;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按起笔筛字：笔画表 bihua.txt 每行为“字 笔顺”，笔顺由笔画代码 0-4（横竖撇捺折）组成。
 * getBiHuaSet(a) 给出第一笔为 a 的字，getBiHuaSet(a, b) 给出前两笔为 a、b 的字。
 */
public class BiHuaInformationImp implements BiHuaInformation {
	private static final int SIZE = BIHUA_STRUCTRUE.length;
	/**
	 * [a][b] 前两笔为 a、b 的字；[a][SIZE] 只有一笔 a 的字
	 */
	private final List<List<Set<String>>> sets = new ArrayList<>();

	public BiHuaInformationImp() {
		for (int first = 0; first < SIZE; first++) {
			List<Set<String>> row = new ArrayList<>();
			for (int second = 0; second <= SIZE; second++)
				row.add(new HashSet<String>());
			sets.add(row);
		}
		// If the resource is absent, every set stays empty and the constructor does not fail.
		InputStream in = BiHuaInformationImp.class.getResourceAsStream("bihua.txt");
		if (in == null)
			return;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length != 2 || parts[1].isEmpty())
					continue;
				// Only the first two characters of the stroke string are used, each as a digit
				// code: a line "X 12" goes into sets[1][2], and a line "X 4" goes into
				// sets[4][SIZE].
				int first = parts[1].charAt(0) - '0';
				int second = parts[1].length() > 1 ? parts[1].charAt(1) - '0' : SIZE;
				sets.get(first).get(second).add(parts[0]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param strokeNum 第一笔的笔画代码
	 */
	@Override
	public List<Set<String>> getBiHuaSet(int strokeNum) {
		// Returns the whole row for that first stroke: element b holds the characters whose second
		// stroke is b, and element SIZE holds the one-stroke characters.
		return sets.get(strokeNum);
	}

	/**
	 * @param startStrokeNum 第一笔的笔画代码
	 * @param endStrokeNum 第二笔的笔画代码
	 */
	@Override
	public List<Set<String>> getBiHuaSet(int startStrokeNum, int endStrokeNum) {
		return Arrays.asList(sets.get(startStrokeNum).get(endStrokeNum));
	}
}
