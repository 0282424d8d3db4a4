/*
 * Paged grid of symbols loaded from the table named by getCiKuName. initConfig loads the entries,
 * keeps those with non-negative ids and resets to five-row mode. getSymbolsPage fills rows from
 * showingPosition onward, and initKeyButonsPosition lays them out either as five full-height rows
 * or as four rows plus a bottom line. respondToBeReplace turns pages on the paging codes.
 * toTheHead and delete change the in-memory list, rebuild the page, then write the change to the
 * table and end the SQLBuffer transaction. A static popup for symbol choice is shown and dismissed
 * separately.
 */
package com.renvirio.version3.component.board;

import android.support.annotation.NonNull;

import com.renvirio.version3.MainService;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.SymbolButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.MyPopupWindow;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.PopupwindowProvider;
import com.renvirio.version3.structure.SymbolStructure;

import java.util.Vector;

public class SymbolBoard extends Board {
    static final float topSpanHeight = 0;
    public static final String RECENT_SYMBOL = "recent_symbol";

    private Vector<SymbolStructure> symbols;
    /**
     * Index of the next symbol to place; after a page is built it points just past that page.
     */
    private int showingPosition;
    private static MyPopupWindow symbolChoiceWindow;
    /**
     * True gives five full-height rows of symbols; false gives four rows plus the bottom line from
     * getBottomLine.
     */
    private boolean isFallShow;

    public SymbolBoard(PanelHandlerCore panelHandlerCore) {
        super(panelHandlerCore);
    }

    public static void showSymbolChoiceWindow(MainService service) {
        symbolChoiceWindow = PopupwindowProvider.createSymbolChoiceWindow(service);
        symbolChoiceWindow.showAtLocation(service.getMiddleLayout(), (int) -InformationCenter.facPanelHeight);
    }

    public static void dismissSymbolChoiceWindow() {
        if (symbolChoiceWindow != null) {
            symbolChoiceWindow.dismiss();
        }
        symbolChoiceWindow = null;
    }

    /**
     * When true, refresh switches to the four-row layout; toTheHead and delete clear it around
     * their refresh so the current layout is kept.
     */
    private boolean isChangeToFallShow = true;

    public void setChangeToFallShow(boolean changeToFallShow) {
        isChangeToFallShow = changeToFallShow;
    }

    /**
     * 外部设置显示的数组
     *
     * @param symbols 要显示的符号
     */
    public void setSymbols(Vector<SymbolStructure> symbols) {
        this.symbols = symbols;
    }

    @Override
    public void refresh() {
        // Refresh always restarts at the first page of the current list.
        showingPosition = 0;
        if (isChangeToFallShow) {
            isFallShow = false;
        }
        KeyButton[][] data = getSymbolsPage(true);
        initKeyButonsPosition(data);
        setKeyButtons(data);
        super.refresh();
    }

    /**
     * 初始化配置
     */
    @Override
    protected void initConfig() {
        // isDesc sets the sort direction passed to the query; subclasses can override it with the
        // table name.
        Vector<SymbolStructure> p = SymbolStructure.allQuery(getCiKuName(), isDesc());
        // 过滤掉id为负的内容
        this.symbols = new Vector<>();
        for (SymbolStructure symbolStructure : p) {
            if (symbolStructure.getId() >= 0) {
                this.symbols.add(symbolStructure);
            }
        }
        setShowingPosition(0);
        isFallShow = true;
    }

    public void setShowingPosition(int showingPosition) {
        this.showingPosition = showingPosition;
    }

    public void reLoadKeyButton() {
        initConfig();
        setKeyButtons(initBoard());
        panelHandlerCore.drawBackground();
        drawKeyButton();
    }

    @Override
    protected KeyButton[][] initBoard() {
        // Calls initConfig first, so a fresh board starts at position 0 in five-row mode.
        initConfig();
        KeyButton[][] data = getSymbolsPage(true);
        initKeyButonsPosition(data);
        return data;
    }

    /**
     * 获取一页的标点符号数据
     *
     * @param isNext 为false时回到上一页
     */
    private KeyButton[][] getSymbolsPage(boolean isNext) {
        // Five rows are always allocated; in four-row mode only four are filled here and the fifth
        // gets the bottom line later.
        KeyButton[][] data = new KeyButton[5][];
        int c = getLineNumToShow() * getRowNumToShow();
        if (!isNext) {
            // showingPosition already points past the current page, so going back subtracts two
            // pages: with c=28 and position 56 after page two, it becomes 0.
            showingPosition -= c * 2;
        }
        if (showingPosition < 0) {
            // Wraps to the start of the last page: with 60 symbols and c=28, (59/28)*28 = 56. An
            // empty list gives (-1)/28 = 0 in integer division.
            showingPosition = (symbols.size() - 1) / c * c;
        } else if (showingPosition >= symbols.size()) {
            showingPosition = 0;
        }
        initPosition(data);
        return data;
    }

    /**
     * 为键盘赋值
     */
    private void initPosition(KeyButton[][] data) {
        for (int j = 0; j < getLineNumToShow(); j++) {
            data[j] = new KeyButton[getRowNumToShow()];
            for (int i = 0; i < getRowNumToShow(); i++) {
                // Slots past the end of the list get an empty symbol, so every row stays full;
                // showingPosition still advances for them.
                if (showingPosition < symbols.size()) {
                    SymbolStructure symbol = symbols.get(showingPosition);
                    data[j][i] = getSymbolButton(symbol);
                } else {
                    data[j][i] = getSymbolButton(new SymbolStructure(0, "", 0));
                }
                showingPosition++;
            }
        }
    }

    @NonNull
    protected SymbolButton getSymbolButton(SymbolStructure symbol) {
        return new SymbolButton(symbol);
    }

    /**
     * 内部初始化标点按键位置
     */
    private void initKeyButonsPosition(KeyButton[][] data) {
        // With 7 keys per row each key is 3.6288E06 / 7 = 518400 wide.
        double itemWidth = 3.6288E06 / (getRowNumToShow() * 1.0f);
        int size;
        double itemHeight;
        if (!isFallShow()) {
            size = 4;
            // The four rows share the height left after the bottom line. The bottom line fills the
            // fifth slot but is not positioned by the loop, which covers four rows.
            itemHeight = (3.6288E06 - InformationCenter.getBottomLineHeight() - topSpanHeight) / size;
            data[data.length - 1] = getBottomLine();
        } else {
            // Five rows of 3.6288E06 / 5 = 725760 each.
            itemHeight = 3.6288E06 / 5;
            size = 5;
        }
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < data[y].length; x++) {
                if (data[y][x] != null) {
                    double tagX0 = x * itemWidth;
                    double tagY0 = y * itemHeight + topSpanHeight;
                    // The last key in a row ends exactly at the full width, so rounding leaves no
                    // gap at the right edge.
                    double tagX1 = x == data[y].length - 1 ? 3.6288E06 : (x + 1) * itemWidth;
                    double tagY1 = (y + 1) * itemHeight + topSpanHeight;
                    data[y][x].setPosition(tagX0, tagY0, tagX1, tagY1);
                }
            }
        }
    }

    private int getLineNumToShow() {
        if (isFallShow()) {
            return 5;
        } else {
            return 4;
        }
    }

    public boolean isFallShow() {
        return isFallShow;
    }

    @Override
    public boolean respondToBeReplace(int returnCode) {
        // Paging codes skip super.respondToBeReplace and only rebuild the next or previous page.
        // Any other code reloads the list and restarts at the first page, but only when super
        // accepts it.
        if (returnCode != IMEBoardFactory.上一页 && returnCode != IMEBoardFactory.下一页) {
            if (super.respondToBeReplace(returnCode)) {
                initConfig();
                KeyButton[][] data = getSymbolsPage(true);
                initKeyButonsPosition(data);
                setKeyButtons(data);
                return true;
            } else {
                return false;
            }
        } else {
            KeyButton[][] data = getSymbolsPage(returnCode != IMEBoardFactory.上一页);
            initKeyButonsPosition(data);
            setKeyButtons(data);
            return true;
        }
    }

    public void toTheHead(SymbolStructure symbol) {
        // Only a symbol found in the list by equals is moved to the front and saved.
        if (symbols.remove(symbol)) {
            symbols.insertElementAt(symbol, 0);
            // refresh runs with the flag off so the current layout mode is kept, then the flag is
            // restored.
            isChangeToFallShow = false;
            refresh();
            isChangeToFallShow = true;
            // The table is updated only after the in-memory list and the page are rebuilt.
            symbol.toAhead(getCiKuName());
            SQLBuffer.getTransaction().endTransaction();
        }
    }

    public void delete(SymbolStructure symbol) {
        // Same order as toTheHead: remove from the list, rebuild the page in the current mode,
        // then delete from the table and end the transaction.
        if (symbols.remove(symbol)) {
            isChangeToFallShow = false;
            refresh();
            isChangeToFallShow = true;
            symbol.delete(getCiKuName());
            SQLBuffer.getTransaction().endTransaction();
        }
    }

    @Override
    public int getBoardType() {
        return IMEBoardFactory.符号键盘矩阵;
    }

    protected String getCiKuName() {
        return RECENT_SYMBOL;
    }

    protected int getRowNumToShow() {
        return 7;
    }

    protected boolean isDesc() {
        return true;
    }
}
