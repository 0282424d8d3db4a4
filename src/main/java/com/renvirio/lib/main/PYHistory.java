/*
 * Pairs a vector of pinyin-or-stroke units with a word count num, which appendWordNumber
 * increases; the getters expose single units, the vector size and the count.
 */
package com.renvirio.lib.main;

import com.renvirio.lib.base.IPinyinOrBiHua;

import java.util.Vector;

class PYHistory {
     private Vector<IPinyinOrBiHua> headPyVector;
     int                         num       = 0;
     PYHistory(Vector<IPinyinOrBiHua> headPyVector, int num) {
        this.headPyVector = headPyVector;
        this.num = num;
    }

    protected IPinyinOrBiHua getPY(int location) {
        return headPyVector.get(location);
    }

    protected int getPYNumber() {
        return headPyVector.size();
    }

    protected int getWordNumber() {
        return num;
    }

    protected void appendWordNumber(int add) {
        num += add;
    }
}
