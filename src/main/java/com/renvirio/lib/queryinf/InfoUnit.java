/*
 * Builds a string with one store character per shengmu or yunmu position, writing '?' where the
 * part is PYInformation.empty. It also tracks whether any position or every position is unknown.
 * generateToNewByIndex derives a truncated copy with both flags recomputed.
 */
package com.renvirio.lib.queryinf;

import com.renvirio.lib.base.UnitStructure;
import com.renvirio.lib.pinyin.PYInformation;

public class InfoUnit {
    boolean isAllUnknow = true;
    boolean isUnknowInside = false;
    StringBuilder string = new StringBuilder();

    public boolean isUnknowAt(int i) {
        return string.charAt(i) == '?';
    }

    public boolean isAllUnknow() {
        return isAllUnknow;
    }

    public void setIsAllUnknow(boolean isAllUnknow) {
        this.isAllUnknow = isAllUnknow;
    }

    public boolean isUnknowInside() {
        return isUnknowInside;
    }

    public void setIsUnknowInside(boolean isUnknowInside) {
        this.isUnknowInside = isUnknowInside;
    }

    public StringBuilder getString() {
        return string;
    }

    public void setString(StringBuilder string) {
        this.string = string;
    }

    public void clear() {
        this.isAllUnknow = true;
        this.isUnknowInside = false;
        string.setLength(0);
    }

    /**
     * The part's own store character is returned even for empty, so a caller's builder gets that
     * character while this string gets '?'.
     */
    public char appandInfo(UnitStructure unitStructure) {
        if (unitStructure.equals(PYInformation.empty)) {
            string.append('?');
            setIsUnknowInside(true);
        } else {
            //只要有一次appandInfo(非empty)，就不再是全部未知
            string.append(unitStructure.store);
            setIsAllUnknow(false);
        }
        return unitStructure.store;
    }

    @Override
    public String toString() {
        return string.toString();
    }

    /**
     * index must be below the string length; e.g. "z?x" with index 1 gives "z?", unknown inside
     * but not all unknown.
     */
    public InfoUnit generateToNewByIndex(int index) {
        InfoUnit infoUnit = new InfoUnit();
        infoUnit.isUnknowInside = isHaveUnknewBeforeIndex(index);
        for (int i = 0; i <= index; i++) {
            if (string.charAt(i) != '?') {
                infoUnit.isAllUnknow = false;
                break;
            }
        }
        infoUnit.string.append(string.substring(0, index + 1));
        return infoUnit;
    }

    public boolean isHaveUnknewBeforeIndex(int index) {
        //检查index（含）之前是否有未知
        int unknow_index = string.indexOf("?");
        if (unknow_index >= 0 && unknow_index <= index)
            return true;
        return false;
    }


}
