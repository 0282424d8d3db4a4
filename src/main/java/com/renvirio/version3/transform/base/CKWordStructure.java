/*
 * Mutable dictionary entry whose text fields are StringBuilders so entries can be joined in place.
 * toString gives the comma-separated form word,sheng,yun,fre,spe that WordTransformerBase splits
 * back into SQL fields.
 */
package com.renvirio.version3.transform.base;

public class CKWordStructure {
	StringBuilder word;
	StringBuilder sheng;
	StringBuilder yun;
	int fre;
	StringBuilder spe;

	/**
	 * Leaves every builder null, so the setters must run before toString or appand.
	 */
	public CKWordStructure() {

	}

	public CKWordStructure(String word, String sheng, String yun, int fre,
			String spe) {
		this.word = new StringBuilder(word);
		this.sheng = new StringBuilder(sheng);
		this.yun = new StringBuilder(yun);
		this.fre = fre;
		this.spe = new StringBuilder(spe);
	}

	@Override
	public String toString() {
		return new StringBuilder(word).append(",").append(sheng).append(",")
				.append(yun).append(",").append(fre).append(",").append(spe)
				.toString();
	}

	/**
	 * Appends the other entry's word, sheng and yun, sets fre to the integer mean (7 and 4 give 5)
	 * and empties spe.
	 */
	public void appand(CKWordStructure cs) {
		word.append(cs.getWord());
		sheng.append(cs.getSheng());
		yun.append(cs.getYun());
		fre = (fre + cs.getFre()) / 2;
		spe.setLength(0);
	}

	/**
	 * Returns the live builder, so appending to it changes this entry.
	 */
	public StringBuilder getWord() {
		return word;
	}

	public void setWord(StringBuilder word) {
		this.word = word;
	}

	public StringBuilder getSheng() {
		return sheng;
	}

	public void setSheng(StringBuilder sheng) {
		this.sheng = sheng;
	}

	public StringBuilder getYun() {
		return yun;
	}

	public void setYun(StringBuilder yun) {
		this.yun = yun;
	}

	public int getFre() {
		return fre;
	}

	public void setFre(int fre) {
		this.fre = fre;
	}

	public StringBuilder getSpe() {
		return spe;
	}

	public void setSpe(StringBuilder spe) {
		this.spe = spe;
	}
}
