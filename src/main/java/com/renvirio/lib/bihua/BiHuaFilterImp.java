/*
 * Accepts a character when any set from the lookup for a stroke count or an inclusive stroke range
 * contains it.
 */
package com.renvirio.lib.bihua;

import java.util.List;
import java.util.Set;

public class BiHuaFilterImp implements BiHuaFilter {
	List<Set<String>> biHuaSet;
	/**
	 * One lookup instance shared by every filter.
	 */
	static BiHuaInformation biHuaInformation = new BiHuaInformationImp();

	public BiHuaFilterImp(int biHuaNumber) {
		biHuaSet = biHuaInformation.getBiHuaSet(biHuaNumber);
	}

	public BiHuaFilterImp(int startBiHuaNumber, int EndBiHuaNumber) {
		biHuaSet = biHuaInformation.getBiHuaSet(startBiHuaNumber, EndBiHuaNumber);
	}

	@Override
	public boolean isWeNeed(String zi) {
		// Returns on the first set containing zi; an empty list accepts nothing.
		for(Set<String> set :  biHuaSet){
			if(set.contains(zi)) return true;
		}
		return false;
	}

	
}
