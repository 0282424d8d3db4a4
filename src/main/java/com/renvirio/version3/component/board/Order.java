/*
 * Holds a two-dimensional key array and copies a run of count keys, starting at column index of
 * the row chosen by setLine, into a flat target array as clones.
 */
package com.renvirio.version3.component.board;

import com.renvirio.version3.component.button.KeyButton;

/**
 * 键盘切片
 */
class Order {
    KeyButton[][] keyButtons;
    int index = 0;
    int count = 0;
    int line = 0;

    public Order(int index, int count, KeyButton[][] keyButtons) {
        this.count = count;
        this.index = index;
        this.keyButtons = keyButtons;
    }

    /**
     * 拿KeyButtons重构键盘
     *
     * @param keyButtons 目标按键数组
     * @param order      目标数组中的起始位置
     */
    public void ReOrder(KeyButton[] keyButtons, int order) {
        // Reads columns index to index+count-1 of the current row; the target needs room from
        // order to order+count-1, or an index exception is thrown.
        for (int i = index; i < index + count; i++) {
            keyButtons[order] = this.keyButtons[line][i].Clone();
            order++;
        }
    }

    public KeyButton[][] getKeyButtons() {
        return this.keyButtons;
    }

    public int getCount(){
        return this.count;
    }

    public void setLine(int line) {
        this.line = line;
    }
}
