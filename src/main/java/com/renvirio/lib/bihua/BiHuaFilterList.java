/*
 * List that admits elements by their toString text. It skips text already admitted and, once
 * filters are set, tests the first and last characters.
 */
package com.renvirio.lib.bihua;

import java.util.ArrayList;
import java.util.HashSet;

public class BiHuaFilterList<E> extends ArrayList<E> {
	private BiHuaFilter firstZiFilter;
	private BiHuaFilter lastZiFilter;
	/**
	 * Texts already added through the multi-character path; repeats of these are rejected.
	 */
	HashSet<String> noRidSet = new HashSet<String>();

	public void setFirstZiFilter(BiHuaFilter biHuaFilter) {
		this.firstZiFilter = biHuaFilter;
	}

	public void setLastZiFilter(BiHuaFilter biHuaFilter) {
		this.lastZiFilter = biHuaFilter;
	}

	@Override
	public boolean add(E object) {
		boolean add = false;
		String zi = object.toString();
		if (noRidSet.contains(zi))
			return false;
		// With no first filter, any new text is accepted; with one, multi-character text needs its
		// first char, and its last char if a last filter is set, to pass.
		if (firstZiFilter == null || zi.length() != 1) {
			if (firstZiFilter == null) {
				add = true;
			} else {
				add = firstZiFilter.isWeNeed(zi.substring(0, 1));
				// the last-character filter only applies together with a first-character filter
				if (lastZiFilter != null)
					add = add & lastZiFilter.isWeNeed(zi.substring(zi.length() - 1));
			}

		} else {
			// A single character is tested whole and added directly, without going through
			// noRidSet.
			if (firstZiFilter.isWeNeed(zi))
				add = super.add(object);
			return add;
		}

		if (!add) {
			return false;
		}
		noRidSet.add(zi);
		return super.add(object);
	}

	@Override
	public void clear() {
		// Also resets both filters and the seen-text set, so later adds accept anything new.
		super.clear();
		firstZiFilter = null;
		lastZiFilter = null;
		noRidSet.clear();
	}
}
