/*
 * Defines stroke codes 0 to 4 (heng, shu, pie, na, zhe) with one UnitStructure per stroke. It also
 * declares lookups that return character sets for a stroke count or an inclusive range of counts.
 */
package com.renvirio.lib.bihua;

import com.renvirio.lib.base.UnitStructure;

import java.util.List;
import java.util.Set;

public interface BiHuaInformation {
	public final static int HENG = 0;
	public final static int SHU = 1;
	public final static int PIE = 2;
	public final static int NA = 3;
	public final static int ZHE = 4;
	/**
	 * Each stroke constant uses its glyph as name, its code as the store char and no structure.
	 */
	public final static UnitStructure HENG_STRUCTRUE = new UnitStructure("一", (char) HENG, null);
	public final static UnitStructure SHU_STRUCTRUE = new UnitStructure("丨", (char) SHU, null);
	public final static UnitStructure PIE_STRUCTRUE = new UnitStructure("丿", (char) PIE, null);
	public final static UnitStructure NA_STRUCTRUE = new UnitStructure("丶", (char) NA, null);
	public final static UnitStructure ZHE_STRUCTRUE = new UnitStructure("乛", (char) ZHE, null);
	/**
	 * Ordered by code, so BIHUA_STRUCTRUE[PIE] is PIE_STRUCTRUE; since equels compares only store,
	 * any UnitStructure with store (char) 2 matches it.
	 */
	public final static UnitStructure[] BIHUA_STRUCTRUE = { HENG_STRUCTRUE, SHU_STRUCTRUE, PIE_STRUCTRUE, NA_STRUCTRUE, ZHE_STRUCTRUE };

	/**
	 * 获取strokeNum笔画的所有字符
	 * @param strokeNum 字的笔画数
	 * @return 笔画数为strokeNum的字的集合
	 */
	public List<Set<String>> getBiHuaSet(int strokeNum);

	/**
	 * 获取笔画数区间在[startStrokeNum, endStrokeNum]中的字的集合
	 * 
	 * @param startStrokeNum 区间的起始范围
	 * @param endStrokeNum 区间的结束范围
	 */
	public List<Set<String>> getBiHuaSet(int startStrokeNum, int endStrokeNum);

}
