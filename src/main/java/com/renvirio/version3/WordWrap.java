/*
 * Adds a mutable selection flag, false by default, to the word data inherited from WordStructure.
 */
package com.renvirio.version3;

import com.renvirio.version3.structure.WordStructure;

class WordWrap extends WordStructure {

	boolean isChoose = false;


	public boolean isChoose() {
		return isChoose;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

}
