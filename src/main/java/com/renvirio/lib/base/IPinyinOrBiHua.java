/*
 * Common view of a stroke or a pinyin unit: stroke, initial and final slots, plus a delete
 * operation.
 */
package com.renvirio.lib.base;

public interface IPinyinOrBiHua {
	public abstract UnitStructure getBiHua();
	public abstract UnitStructure getShengMu();
	public abstract UnitStructure getYunMu();
	public abstract void setBiHua(UnitStructure bihua);
	public abstract void setShengMu(UnitStructure shengmu);
	public abstract void setYunMu(UnitStructure yunmu);
	public abstract boolean delete();
}
