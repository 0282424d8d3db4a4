/*
 * Couples a display name with a one-char code and an optional char array of components.
 */
package com.renvirio.lib.base;

public class UnitStructure {
	public String name = null;
	public char store ;
	public char[] structure;

	public UnitStructure(String n, char s, char[] str) {
		name = n;
		store = s;
		structure = str;
	}

	/**
	 * Compares only the store code; name and structure are ignored.
	 */
	public boolean equels(UnitStructure um) {
		return um.store == this.store;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public char getStore() {
		return store;
	}

	public void setStore(char store) {
		this.store = store;
	}

	public char[] getStructure() {
		return structure;
	}

	public void setStructure(char[] structure) {
		this.structure = structure;
	}

	/**
	 * Linear scan of structure, which must be non-null here.
	 */
	public boolean contains(char c) {
		for (char sc : structure) {
			if (sc == c) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}

}
