/*
 * Builds keyboard objects from integer board-type constants and maps small integer indexes to
 * two-letter string codes. getBoard makes a new board on each call and passes the given
 * PanelHandlerCore to it. Only six of the constants are handled there: 0, 1, 2, 3, 7 and 8. Any
 * other value, including the numeric, capital-letter and candidate-row boards and the negative
 * paging values -1, -2 and -3, returns null, so callers must check for null. The class is abstract
 * and holds only static members, so it is used without creating an instance.
 */
package com.renvirio.version3.information;

import com.renvirio.version3.component.board.ChineseBoard;
import com.renvirio.version3.component.board.EnglishBoard;
import com.renvirio.version3.component.board.FACBoard;
import com.renvirio.version3.component.board.HorizontalChineseBoard;
import com.renvirio.version3.component.board.PageBoard;
import com.renvirio.version3.component.board.SmileBoard;
import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;

/**
 * 本类主要为输入法提供相应的键盘
 */
public abstract class IMEBoardFactory {
    /**
     * 双拼键盘矩阵
     */
    public static final int 双拼键盘矩阵 = 0;

    /**
     * 上一页
     */
    public static final int 上一页 = -2;
    /**
     * 下一页
     */
    public static final int 下一页 = -3;
    /**
     * 英文键盘矩阵
     */
    public static final int 英文键盘矩阵 = 1;
    /**
     * 符号键盘矩阵
     */
    public static final int 符号键盘矩阵 = 2;
    /**
     * 笑脸符号键盘矩阵
     */
    public static final int 笑脸符号键盘矩阵 = 3;
    /**
     * 数字键盘矩阵
     */
    public static final int 数字键盘矩阵 = 4;
    /**
     * 英文大写键盘矩阵
     */
    public static final int 英文大写键盘矩阵 = 5;
    /**
     * 不常用符号键盘
     */
    public static final int 不常用符号键盘矩阵 = 6;
    /**
     * 字符键切换键盘
     */
    public static final int 键盘切换键键盘 = 7;
    /**
     * 候选词翻页键盘
     */
    public static final  int 候选词翻页键盘 = 8;
    /**
     * 单行候选词键盘
     */
    public static final  int 单行候选词键盘 = 9;
    /**
     * 多行候选词键盘
     */
    public static final  int 多行候选词键盘 = 10;
    /**
     * 变形键盘
     */
    public static final int 变形键盘 = 11;
    /**
     * 拼音键盘
     */
    public static final int 拼音键盘 = 12;
    /**
     * 单行数字键盘
     */
    public static final int 单行数字键盘 = 13;

    /**
     * 翻页
     */
    public static final  int 翻页 = -1;

    public static Board getBoard(int boardIndex, PanelHandlerCore core){
        Board tmp=null;
        switch (boardIndex){
            case IMEBoardFactory.双拼键盘矩阵:
                 // The Chinese keyboard depends on orientation: when InformationCenter reports
                 // horizontal for the core's context, the horizontal layout is built, otherwise
                 // the regular ChineseBoard.
                 if(InformationCenter.isHorizontal(core.getContext())){
                    tmp = new HorizontalChineseBoard(core);
                }else {
                    tmp = new ChineseBoard(core);
                }
                break;
            case IMEBoardFactory.英文键盘矩阵:
                tmp = new EnglishBoard(core);
                break;
            case IMEBoardFactory.符号键盘矩阵:
                tmp = new SymbolBoard(core);
                break;
            case IMEBoardFactory.笑脸符号键盘矩阵:
                tmp = new SmileBoard(core);
                break;
            case IMEBoardFactory.键盘切换键键盘:
                tmp = new FACBoard(core);
                break;
            case IMEBoardFactory.候选词翻页键盘:
            	tmp = new PageBoard(core);
                break;
        }
        return tmp;
    }

    /**
     * Fixed lookup from 0 to 7. The codes do not follow index order, for example 3 gives "fa" and
     * 4 gives "da". Any value outside 0 to 7 returns null.
     */
    public static String tranIntIndexToStringIndex(int IntIndex) {
    	switch (IntIndex) {
    		case 0:
    			return "aa";
    		case 1 :
    			return "ba";
    		case 2 :
    			return "ca";
    		case 3 :
    			return "fa";
    		case 4 :
    			return "da";
    		case 5 : 
    			return "bb";
    		case 6 :
    			return "ea";
    		case 7 :
    			return "ga";
    	}
    	return null;
    }
}
