/*
 * Wraps a single stroke UnitStructure as an IPinyinOrBiHua; only the stroke slot is used.
 */
package com.renvirio.lib.bihua;

import com.renvirio.lib.base.IPinyinOrBiHua;
import com.renvirio.lib.base.UnitStructure;

public class BiHua implements IPinyinOrBiHua {
	private UnitStructure biHua;

	public BiHua(UnitStructure biHua) {
		super();
		this.biHua = biHua;
	}

	@Override
	public String toString() {
		// Returns the wrapped stroke's name; a null biHua throws here.
		return biHua.getName();
	}

	@Override
	public UnitStructure getBiHua() {
		return biHua;
	}

	@Override
	public void setBiHua(UnitStructure biHua) {
		this.biHua = biHua;
	}

	@Override
	public UnitStructure getShengMu() {
		// Initial and final slots do not apply: both getters return null and both setters do
		// nothing.
		return null;
	}

	@Override
	public UnitStructure getYunMu() {
		return null;
	}

	@Override
	public void setShengMu(UnitStructure shengmu) { 

	}

	@Override
	public void setYunMu(UnitStructure yunmu) {

	}

	@Override
	public boolean delete() {
		// Always reports success without changing any state.
		return true;
	}

}
