/*
 * Builds the rows of candidate word buttons for the word area from the WordBuffer pool, packing
 * consecutive words into a row until their summed font widths pass 90% of the board width or 20
 * words are taken. Each button gets a horizontal span proportional to its width. Coordinates use a
 * 3628800-unit square, so a single candidate row spans the full height, while the multi-row view
 * splits that height into up to five rows of 725760. One shared instance holds the per-row width
 * array, so measuring a row and positioning it must run back to back. When more words remain than
 * fit, the single candidate row reserves its last seventh for a fixed open-more button.
 */
package com.renvirio.version3.provider;

import android.support.annotation.NonNull;

import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.button.ChineseWordButton;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.OperateButton;
import com.renvirio.version3.component.button.WordButton;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.structure.EnglishWordStructure;
import com.renvirio.version3.structure.WordStructure;

import java.util.List;
import java.util.Vector;

/**
 * 用于词组区域的词组行提供器，用来得到需要显示的词组按钮的边长与位置信息。
 */

public class WordLineProvider {
    /**
     * Single instance behind the static entry points; its WordsOfWidths array is the state that
     * all of these calls share.
     */
    private static WordLineProvider provider = new WordLineProvider();
    /**
     * These are the widths of the words in the line being built, indexed from that line's first
     * word: at most 20, plus the word that ends the line. Each calculateWordsNum call overwrites
     * them, and getSum and setPosition then read them.
     */
    private double[] WordsOfWidths = new double[21];
    /**
     * Open-more button appended to a candidate row when more words remain; its position is set
     * once here, and setPosition leaves it unchanged.
     */
    private static KeyButton openMoreButton = new OperateButton("down", "", KeyButton.打开多条候选词);

    static {
        // Places it at x from 3110400 to 3628800, the last seventh (518400) of the 3628800-wide
        // row, at full row height.
        openMoreButton.setPosition(3110400,0,3628800,3628800);
    }


    public static KeyButton[][] getCandidateLine(){
        return provider.getCandidateLine(null,0);
    }

    public static KeyButton[][] getCandidateLine(int startIndex){
        return provider.getCandidateLine(null,startIndex);
    }

    public static KeyButton[][] getMultipleLine(int startIndex){
        return provider.getMultipleLine(null,startIndex);
    }

    /**
     * A null argument selects the live WordBuffer pool; the static entry points always pass null.
     */
    private static List<WordStructure> getWordPoolOrCurrentPool(List<WordStructure> wordStructures){
        if(wordStructures != null){
            return wordStructures;
        }else {
            return WordBuffer.getWordPool();
        }
    }

    /**
     * Flattens a row and column into one index by adding the lengths of all earlier rows; rows of
     * 4 and 3 buttons with lineIndex 2 and buttonIndex 1 give 4+3+1 = 8. Rows before lineIndex
     * must be non-null.
     */
    public static int CountTheNumberBeforeThisIndex(int lineIndex,int buttonIndex,KeyButton[][] lines){
        int num = 0;
        for(int i=0;i<lineIndex;i++){
            num += lines[i].length;
        }
        return num + buttonIndex;
    }

    /**
     * Counts only WordButton elements, skipping null rows (as getMultipleLine leaves when the pool
     * runs out) and null entries.
     */
    public static int StatisticsWordsSum(KeyButton[][] lines){
        if(lines == null){
            return 0;
        }
        int sum = 0;
        for(int i=0;i<lines.length;i++){
            if(lines[i] != null){
                for(int j=0;j<lines[i].length;j++){
                    if(lines[i][j] != null){
                        if(lines[i][j] instanceof WordButton){
                            sum += 1;
                        }
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Returns a single row; an empty pool or an index past its end gives one empty row.
     */
    private KeyButton[][] getCandidateLine(Vector<WordStructure> wordPool,int firstWordIndex){
        WordButton[] wordButtons = getWordsArray(wordPool,firstWordIndex,0.9f);
        KeyButton[] buttons = wordButtons;
        if(buttons.length == 0){
            return new KeyButton[][]{buttons};
        }
        int sum = buttons.length;
        // Reads the widths that getWordsArray just measured, so nothing may overwrite
        // WordsOfWidths between these two calls.
        double width = getSum(sum);
        double buttonLength = 3110400;
        // When the buffer holds more words than this line reaches, the words share 3110400 and the
        // open-more button takes the remaining 518400. Otherwise the words span the full 3628800.
        if(WordBuffer.getWordsSize() > firstWordIndex + sum){
            buttons = addOpenMoreButton(wordButtons,sum);
        }else {
            buttonLength = 3628800;
        }
        setPosition(buttons,0,3628800,width,buttonLength);
        return new KeyButton[][]{buttons};
    }

    @NonNull
    private KeyButton[] addOpenMoreButton(WordButton[] buttons,int sum) {
        KeyButton[] keyButtons = new KeyButton[sum + 1];
        for(int i=0;i<buttons.length;i++){
            keyButtons[i] = buttons[i];
        }
        keyButtons[sum] = openMoreButton;
        return keyButtons;
    }

    /**
     * Sums the first wordsArrayLength stored widths, walking backwards from the last; an argument
     * of 0 gives 0.
     */
    private double getSum(int wordsArrayLength){
        double width = 0;
        while (wordsArrayLength -- > 0){
            width += WordsOfWidths[wordsArrayLength];
        }
        return width;
    }

    /**
     * Builds up to five rows of height 725760 stacked to fill 3628800; each row starts at the word
     * after the previous row's last, and rows left once the pool runs out stay null.
     */
    public KeyButton[][] getMultipleLine(Vector<WordStructure> wordPool, int firstWordIndex){
        KeyButton[][] keyButtons = new KeyButton[5][];
        for(int i=0;i<keyButtons.length;i++){
            WordButton[] buttons = getWordsArray(wordPool, firstWordIndex , 0.9f);
            if(buttons.length == 0){
                break;
            }
            firstWordIndex += buttons.length;
            // The row is positioned before the next getWordsArray call overwrites WordsOfWidths.
            setPosition(buttons,i*725760,725760, getSum(buttons.length),3628800);
            keyButtons[i] = buttons;
        }
        return keyButtons;
    }

    /**
     * Maps each word's share of the total width onto maxLength: widths 200 and 300 with maxLength
     * 3628800 give spans 0 to 1451520 and 1451520 to 3628800. When the words cover under a third
     * of the board, width becomes half the board width, so they are not stretched across the whole
     * row; with board 1000 and width 200 it becomes 500, and the words take 40% of maxLength.
     */
    private void setPosition(KeyButton[] buttons,double y,double height,double width,double maxLength){
        if(InformationCenter.boardWidth / width > 3){
            double potentialLength = InformationCenter.boardWidth * 0.5;
            double potentialRate = potentialLength / width;
            width *= potentialRate;
        }
        double times = 0;
        for(int i=0;i<buttons.length;i++){
            // OperateButtons keep their own position and do not advance times; the open-more
            // button sits after all the words, so indexes into WordsOfWidths still line up.
            if(!(buttons[i] instanceof OperateButton)){
                double startX = (maxLength * times) / width;
                double endX = (maxLength * WordsOfWidths[i] ) / width;
                buttons[i].setPosition(startX,y,startX+endX,y+height);
                times += WordsOfWidths[i];
            }
        }
    }

    /**
     * Returns an empty array when there is no pool or firstWordIndex is past its end; otherwise
     * fills the buttons from last to first, with English structures getting a new WordButton and
     * others one from ChineseWordButton.Obtain.
     */
    private WordButton[] getWordsArray(List<WordStructure> wordStructures,int firstWordIndex,double d){
        List<WordStructure> wordPool = getWordPoolOrCurrentPool(wordStructures);
        if(wordPool == null){
            return new WordButton[0];
        }
        int firstIndex = firstWordIndex;
        if(firstIndex >= wordPool.size()){
            return new WordButton[0];
        }
        int wordNum = calculateWordsNum(firstIndex,d,wordPool);
        WordButton[] wordButtonArray = new WordButton[wordNum];
        while (wordNum-- > 0){
            WordStructure wordStructure = wordPool.get(wordNum + firstIndex);
            if(wordStructure instanceof EnglishWordStructure){
                wordButtonArray[wordNum] = new WordButton();
            }else {
                wordButtonArray[wordNum] = ChineseWordButton.Obtain();
            }
            wordButtonArray[wordNum].setWordStructure(wordStructure);
        }
        return wordButtonArray;
    }

    /**
     * Counts how many words from firstWordIndex fit within boardWidth times d. Each word's width
     * (length times fontWidth) is stored in WordsOfWidths, but a word shorter than two characters
     * adds extra padding of fontWidth/(length+1) to the running sum only. The word that pushes the
     * sum past the limit, or the 21st one scanned, is excluded; with board 1000, d 0.9, fontWidth
     * 100 and lengths 2,3,4,2, the sums are 200, 500, 900 and 1100, so 3 words are returned.
     */
    private int calculateWordsNum(int firstWordIndex,double d,List<WordStructure> wordStructures){
        int wordsSum = wordStructures.size();
        int i;
        int num = 0;
        double widthSum = 0;
        for(i = firstWordIndex;i<wordsSum;i++){
            int wordLength = wordStructures.get(i).getLengthForShow();
            double wordWidth = wordLength * InformationCenter.fontWidth;
            WordsOfWidths[num++] = wordWidth;
            if(wordLength < 2){
                wordWidth += InformationCenter.fontWidth / (wordLength+1);
            }
            widthSum += wordWidth;
            if(i - firstWordIndex >= 20 || widthSum > InformationCenter.boardWidth * d){
                // A first word that overflows on its own is still taken, so a non-empty range
                // always yields at least one word.
                if(i == firstWordIndex){
                    i++;
                }
                break;
            }
        }
        return i - firstWordIndex;
    }
}
