/*
 * A pinyin syllable value made of a shengmu and a yunmu UnitStructure, with the stroke accessors
 * of IPinyinOrBiHua left inert. Equality and hashing use both parts, and delete() strips the yunmu
 * first.
 */
package com.renvirio.lib.pinyin;

import com.renvirio.lib.base.IPinyinOrBiHua;
import com.renvirio.lib.base.UnitStructure;

public class Pinyin implements IPinyinOrBiHua {
    private UnitStructure shengMu;
    private UnitStructure yunMu;


    public static IPinyinOrBiHua Obtain(UnitStructure shengMu, UnitStructure yunMu) {
        IPinyinOrBiHua pinyin = new Pinyin();
        pinyin.setShengMu(shengMu);
        pinyin.setYunMu(yunMu);
        return pinyin;
    }

    public Pinyin() {
    }

    @Override
    public String toString() {
        // Both parts must be set, otherwise getName() is called on null.
        return shengMu.getName() + yunMu.getName();
    }

    @Override
    public UnitStructure getShengMu() {
        return shengMu;
    }

    @Override
    public void setShengMu(UnitStructure shengMu) {
        this.shengMu = shengMu;
    }

    @Override
    public UnitStructure getYunMu() {
        return yunMu;
    }

    @Override
    public void setYunMu(UnitStructure yunMu) {
        this.yunMu = yunMu;
    }

    @Override
    public UnitStructure getBiHua() {
        return null;
    }

    /**
     * The stroke value is dropped, and getBiHua returns null.
     */
    @Override
    public void setBiHua(UnitStructure biHua) {

    }

    @Override
    public boolean delete() {
        // If both parts are filled, the yunmu becomes PYInformation.empty and false is returned.
        // If either part is already empty, nothing changes and true is returned. E.g. z+ang
        // becomes z+empty with false, and a second call then returns true.
        boolean changeXhmToYm = false;
        if (!getYunMu().equals(PYInformation.empty) && !getShengMu().equals(PYInformation.empty)) {
            setYunMu(PYInformation.empty);
        } else
            changeXhmToYm = true;
        return changeXhmToYm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, a subclass instance never equals a plain
        // Pinyin.
        if (o == null || getClass() != o.getClass()) return false;

        Pinyin pinyin = (Pinyin) o;

        if (shengMu != null ? !shengMu.equals(pinyin.shengMu) : pinyin.shengMu != null)
            return false;
        //noinspection RedundantIfStatement
        if (yunMu != null ? !yunMu.equals(pinyin.yunMu) : pinyin.yunMu != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = shengMu != null ? shengMu.hashCode() : 0;
        result = 31 * result + (yunMu != null ? yunMu.hashCode() : 0);
        return result;
    }
}
