/*
 * Pairs two pinyin parts as interchangeable fuzzy sounds; given either one, it returns the other,
 * matching by getName() rather than by object identity.
 */
package com.renvirio.lib.pinyin;

import com.renvirio.lib.base.UnitStructure;

public class BlurPinYinPair {

    UnitStructure onePinYin;
    UnitStructure anotherPinYin;

    public BlurPinYinPair(UnitStructure onePinYin, UnitStructure anotherPinYin) {
        this.onePinYin = onePinYin;
        this.anotherPinYin = anotherPinYin;
    }

    /**
     * Returns null when the name matches neither side, so callers test for null to see whether
     * this pair applies to a given part.
     */
    public UnitStructure getBlurPinYin(UnitStructure pinYin) {
        if (onePinYin.getName().equals(pinYin.getName()))//onePinYin
            return anotherPinYin;
        else if (anotherPinYin.getName().equals(pinYin.getName()))//anotherPinYin
            return onePinYin;
        return null;
    }


    @Override
    public String toString(){
        return onePinYin.getName() +" = "+ anotherPinYin.getName();
    }
}
