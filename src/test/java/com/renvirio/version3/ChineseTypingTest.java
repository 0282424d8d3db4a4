/*
 * Typing tests that use three panel handlers from the service: keys (the key grid), fac (the
 * candidate row or its paging controls) and py (the pinyin strip). Each test taps, slides or
 * swipes named keys, then checks the committed text, the strip as read by strip(), and the
 * candidates. Setting changes go through CikuManager, and a second harness is built where the test
 * needs it.
 */
package com.renvirio.version3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;

import com.renvirio.version3.component.board.ChineseBoard;
import com.renvirio.version3.component.board.MutilWordsBoard;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.WordButton;
import com.renvirio.version3.component.core.PanelHandlerCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Chinese typing on the keyboard (issue 4, jobs 1-10), read where the user meets it. */
@RunWith(RobolectricTestRunner.class)
public class ChineseTypingTest {

    private ImeHarness ime;
    private PanelHandlerCore keys, fac, py;

    /**
     * The field is multi-line, so enter can commit a newline. The handlers are fetched once here
     * and shared by every test method.
     */
    @Before
    public void showKeyboard() {
        ImeHarness.freshProcess();
        ime = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        keys = ime.service.getKeyPanelHandler();
        fac = ime.service.getFACPanelHandler();
        py = ime.service.getPyPanelHandler();
    }

    /** The syllables in the pinyin strip, or "" when the strip is not shown. */
    static String strip(ImeHarness ime) {
        PanelHandlerCore py = ime.service.getPyPanelHandler();
        // A strip that is not attached to a window counts as hidden. Otherwise non-empty cells are
        // joined by single spaces, so ni and hao give "ni hao".
        if (!py.getThisPanel().isAttachedToWindow())
            return "";
        StringBuilder out = new StringBuilder();
        for (KeyButton cell : ime.buttons(py))
            if (!cell.getKeyInfo().isEmpty())
                out.append(out.length() > 0 ? " " : "").append(cell.getKeyInfo());
        return out.toString();
    }

    /** The words shown on the panel (the candidate row, or the grid on the key panel). */

    private void nihao() {
        // Types ni hao with three taps and a slide from A to O. Tests call it again to re-enter
        // the phrase after a commit.
        ime.tap(keys, "N");
        ime.tap(keys, "I");
        ime.tap(keys, "H");
        ime.slide(keys, "A", "O");
    }

    @Test
    public void oneSyllableByTapsAndSlides() {
        ime.tap(keys, "N");
        ime.tap(keys, "I");
        assertEquals("ni", strip(ime));
        assertEquals("你", ime.candidates(fac).get(0));
        ime.tap(keys, "H");
        ime.slide(keys, "A", "O");
        assertEquals("ni hao", strip(ime));
        assertEquals("你好", ime.candidates(fac).get(0));
        ime.slide(keys, "Z", "YU");
        assertEquals("ni hao zh", strip(ime));
    }

    @Test
    public void everyCommonSyllableAndWordIsOffered() {
        ime.type("Z", "E-H");
        assertTrue(ime.candidates(fac).contains("怎"));
        ime.type("delete", "delete", "delete");
        ime.type("N", "U", "L", "I");
        assertEquals("nu li", strip(ime));
        assertEquals("努力", ime.candidates(fac).get(0));
    }

    @Test
    public void oneSwipeInitialAndFinalFollowsSetting14() {
        // While the joined initial-final setting is on, each slide yields a whole syllable. Once
        // it is clicked off, a new harness reads the same Z-A slide as zh alone.
        ime.slide(keys, "N", "I");
        ime.slide(keys, "H", "A", "O");
        ime.slide(keys, "Z", "Q", "A", "J", "T");
        ime.slide(keys, "Z", "A");
        assertEquals("ni hao zhang za", strip(ime));
        Robolectric.buildActivity(CikuManager.class).setup().get().findViewById(R.id.isUsingShengYunLianHua).performClick();
        ImeHarness off = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        off.slide(off.service.getKeyPanelHandler(), "Z", "A");
        assertEquals("zh", strip(off));
    }

    @Test
    public void phraseChosenByTapOrSpace() {
        // With no pinyin, space commits a space. With pinyin it commits the first candidate, so 你好
        // is added after the leading space and the strip empties.
        ime.tap(keys, "space");
        assertEquals(" ", ime.text());
        nihao();
        assertEquals("你好", ime.candidates(fac).get(0));
        ime.swipe(fac, ime.buttons(fac).get(0), 0, 0);
        assertEquals(" 你好", ime.text());
        assertEquals("", strip(ime));
        nihao();
        ime.tap(keys, "space");
        assertEquals(" 你好你好", ime.text());
        assertEquals("", strip(ime));
    }

    @Test
    public void initialsOnlyAndThePickRankedFirst() {
        ime.tap(keys, "N");
        ime.tap(keys, "H");
        List<String> phrases = ime.candidates(fac);
        assertTrue(phrases.containsAll(Arrays.asList("你好", "您好", "你会")));
        // The third phrase for the initials n h is picked, and typing n h again must rank that
        // word first.
        String picked = phrases.get(2);
        ime.swipe(fac, ime.buttons(fac).get(2), 0, 0);
        assertEquals(picked, ime.text());
        ime.tap(keys, "N");
        ime.tap(keys, "H");
        assertEquals(picked, ime.candidates(fac).get(0));
    }

    @Test
    public void strokeFilterKeepsWordsStartingWithTheStroke() {
        ime.slide(keys, "S", "P");
        ime.tap(keys, "I");
        assertEquals("是", ime.candidates(fac).get(0));
        ime.slide(keys, "bihua", "一");
        assertEquals("shi 一", strip(ime));
        // 事 式 石 十 世 士 势 all begin with 一; 是 (丨) is gone
        assertEquals(Arrays.asList("事", "式", "石", "十", "世", "士", "势"), ime.candidates(fac));
        assertTrue(keys.getUpBoard() instanceof ChineseBoard);
    }

    @Test
    public void wordPickedBeforeTheStrokesLeavesTheRestToType() {
        nihao();
        // Delete removes the o slide, and the strokes 丿 then 丨 filter the result. Picking 你 leaves
        // only h in the strip, and the next slide adds in as its own cell.
        ime.type("delete", "bihua-丿", "bihua-丨");
        ime.swipeWord("你", 0, 0);
        assertEquals("h", strip(ime));
        ime.slide(keys, "RI", "K");
        assertEquals("h in", strip(ime));
    }

    @Test
    public void candidateGridPages() {
        ime.tap(keys, "J");
        // down shows the grid as MutilWordsBoard, and next and previous page through it. up
        // restores ChineseBoard with the same first word. A grid word commits its getShowWord
        // text.
        ime.tap(fac, "down");
        assertTrue(keys.getUpBoard() instanceof MutilWordsBoard);
        List<String> first = ime.candidates(keys);
        ime.tap(fac, "next");
        List<String> second = ime.candidates(keys);
        assertFalse(second.isEmpty() || first.contains(second.get(0)));
        ime.tap(fac, "previous");
        assertEquals(first, ime.candidates(keys));
        ime.tap(fac, "up");
        assertTrue(keys.getUpBoard() instanceof ChineseBoard);
        assertEquals(first.get(0), ime.candidates(fac).get(0));
        ime.tap(fac, "down");
        KeyButton word = ime.buttons(keys).get(8);
        ime.swipe(keys, word, 0, 0);
        assertEquals(((WordButton) word).getWordStructure().getShowWord(), ime.text());
    }

    @Test
    public void pinyinStripEditing() {
        nihao();
        // A plain swipe on the ni cell narrows the candidates to that syllable. A right swipe
        // duplicates ni, a left swipe on the third cell moves hao one place earlier, and a
        // downward swipe removes the first cell.
        ime.swipe(py, ime.buttons(py).get(0), 0, 0);
        assertEquals("你", ime.candidates(fac).get(0));
        assertFalse(ime.candidates(fac).contains("你好"));
        ime.swipe(py, ime.buttons(py).get(0), 200, 0);
        assertEquals("ni ni hao", strip(ime));
        ime.swipe(py, ime.buttons(py).get(2), -200, 0);
        assertEquals("ni hao ni", strip(ime));
        ime.swipe(py, ime.buttons(py).get(0), 0, 200);
        assertEquals("hao ni", strip(ime));
    }

    @Test
    public void deleteKey() throws InterruptedException {
        ime.field.setText("ab");
        ime.field.setSelection(2);
        nihao();
        // Each tap removes the last input stroke: "ni hao" goes to "ni h" and then to "ni". A left
        // swipe clears the strip without touching ab, and only then does delete remove text.
        // Holding for 1500 ms clears n and then deletes repeatedly, so at least two characters go.
        ime.tap(keys, "delete");
        assertEquals("ni h", strip(ime));
        ime.tap(keys, "delete");
        assertEquals("ni", strip(ime));
        ime.swipe(keys, "delete", -300, 0);
        assertEquals("", strip(ime));
        assertEquals("ab", ime.text());
        ime.tap(keys, "delete");
        assertEquals("a", ime.text());
        ime.field.setText("abcdefghijklmnopqrstuvwxyz");
        ime.field.setSelection(26);
        ime.tap(keys, "N");
        ime.hold(keys, "delete", 1500);
        assertEquals("", strip(ime));
        assertTrue(ime.text(), ime.text().length() < 25);
        ime.tap(keys, "N");
        assertEquals("n", strip(ime));
    }

    @Test
    public void enterKey() {
        // Enter commits a newline when the strip is empty and the raw letters when pinyin is
        // pending. An upward swipe commits the pending letters in capitals, and with no pinyin it
        // pastes the clipboard text.
        ime.tap(keys, "enter");
        assertEquals("\n", ime.text());
        nihao();
        ime.tap(keys, "enter");
        assertEquals("\nnihao", ime.text());
        assertEquals("", strip(ime));
        nihao();
        ime.swipe(keys, "enter", 0, -300);
        assertEquals("\nnihaoNIHAO", ime.text());
        ((ClipboardManager) ime.service.getSystemService(Context.CLIPBOARD_SERVICE)).setText("clip");
        ime.swipe(keys, "enter", 0, -300);
        assertEquals("\nnihaoNIHAOclip", ime.text());
    }

    @Test
    public void undoLastCommit() {
        nihao();
        ime.tap(keys, "space");
        assertEquals("你好", ime.text());
        // A left swipe on enter takes back the last commit and restores its pinyin and candidates.
        ime.swipe(keys, "enter", -300, 0);
        assertEquals("", ime.text());
        assertEquals("ni hao", strip(ime));
        assertEquals("你好", ime.candidates(fac).get(0));
    }

    @Test
    public void finalNotFittingTheInitialStandsAlone() {
        // Because ong does not fit after b, the O-H-B slide becomes a separate cell instead of
        // joining b.
        ime.tap(keys, "B");
        ime.slide(keys, "O", "H", "B");
        assertEquals("b ong", strip(ime));
    }

    @Test
    public void strokeWithoutPinyinDoesNothingAndReleaseOnBiClosesThePopup() {
        // A stroke with no pinyin does nothing. Releasing on the stroke key with n pending leaves
        // the strip as n and keeps ChineseBoard showing.
        ime.slide(keys, "bihua", "一");
        assertEquals("", ime.text());
        assertEquals("", strip(ime));
        assertTrue(ime.candidates(fac).isEmpty());
        assertTrue(keys.getUpBoard() instanceof ChineseBoard);
        ime.tap(keys, "N");
        ime.tap(keys, "bihua");
        assertEquals("n", strip(ime));
        assertTrue(keys.getUpBoard() instanceof ChineseBoard);
    }
}
