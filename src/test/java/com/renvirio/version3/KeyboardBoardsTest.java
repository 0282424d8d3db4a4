/*
 * Robolectric tests that drive the keyboard through ImeHarness with taps, swipes, slides and holds
 * on named keys of the key panel and the function bar. They then check the harness field's text,
 * which board class is up, the latest toast, and rows in the database reached through SQLBuffer.
 * Each test builds its own ImeHarness for one input type, after freshProcess runs in @Before. The
 * static helpers count query rows, put plain text on the clipboard for import, click labelled
 * views in popup windows, and reach the view in the key area. Together the tests cover the
 * English, number, symbol, kaomoji and emoji boards, clipboard import, speech on a held space key,
 * and cursor moves by sliding on space.
 */
package com.renvirio.version3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.component.board.ChineseBoard;
import com.renvirio.version3.component.board.EnglishBoard;
import com.renvirio.version3.component.board.FACBoard;
import com.renvirio.version3.component.board.NumberBoard;
import com.renvirio.version3.component.board.SingleLineNumberBoard;
import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.sql.theme.SQLThemeSeter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

/**
 * Runs under Robolectric, so the clipboard, the window manager and toasts are read through their
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardBoardsTest {

    @Before
    public void freshProcess() {
        ImeHarness.freshProcess();
    }

    /**
     * Counts the rows a query returns from the readable database of SQLBuffer's ciku helper,
     * closing the cursor before it returns. Tests expect 0 to show that an entry is gone and 1 to
     * show exactly one match.
     */
    private static int rows(String sql, String... args) {
        Cursor c = SQLBuffer.getSqlCikuHelper().getReadableDatabase().rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }


    /**
     * The function-bar handler, which holds the board keys the tests use: english, symbol, smile,
     * emoji, logo and down.
     */
    private static PanelHandlerCore fac(ImeHarness ime) {
        return ime.service.getFACPanelHandler();
    }

    /**
     * The clip label is empty because only the text matters. A later swipe up on symbol or smile
     * brings the text in as an import.
     */
    private static void copy(ImeHarness ime, String text) {
        ((ClipboardManager) ime.service.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** A click on the view showing the text in one of the keyboard's popup windows. */
    private static void click(ImeHarness ime, String text) {
        // The views of every window known to the window manager are searched, so labels inside
        // popup windows are found as well as keys.
        ShadowWindowManagerImpl windows = Shadow.extract(ime.service.getSystemService(Context.WINDOW_SERVICE));
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text. The equality check
        // below keeps only views whose whole text is the label, and every exact match is clicked.
        for (View window : windows.getViews())
            window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (text.equals(((TextView) view).getText().toString()))
                view.performClick();
        ime.settle();
    }

    @Test
    public void englishBoardTypesLettersSymbolsAndCompletesWords() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        PanelHandlerCore keys = ime.service.getKeyPanelHandler(), fac = ime.service.getFACPanelHandler();
        // Tapping english on the function bar puts EnglishBoard up on the key panel.
        ime.tap(fac, "english");
        assertTrue(keys.getUpBoard() instanceof EnglishBoard);
        // One key yields three characters: a tap types q, a swipe up types Q and a swipe down
        // types 1, giving qQ1.
        ime.tap(keys, "q1");
        ime.swipe(keys, "q1", 0, -100);
        ime.swipe(keys, "q1", 0, 100);
        assertEquals("qQ1", ime.text());
        // The first shift renames the key to Q1. The second shift turns it back before the word is
        // typed.
        ime.tap(keys, "shift");
        assertEquals("Q1", ime.key(keys, "Q1").getKeyName());
        ime.tap(keys, "shift");
        ime.tap(keys, "space");
        ime.tap(keys, "h/");
        ime.tap(keys, "e3");
        ime.tap(keys, "l)");
        // After h, e and l are typed, swipeWord completes them to hello, so the field reads "qQ1
        // hello".
        ime.swipeWord("hello", 0, 0);
        assertEquals("qQ1 hello", ime.text());
        for (String key : new String[]{"space", "z'", "x:", "q1"})
            ime.tap(keys, key);
        // zxq is not a known word. Completing it adds it to table en with fre 200, which is
        // exactly one row.
        ime.swipeWord("zxq", 0, 0);
        assertEquals(1, rows("select * from en where str='zxq' and fre=200"));
        ime.tap(keys, "space");
        ime.tap(keys, "z'");
        // The same completion with a vertical offset of 100 instead of 0 removes zxq from en
        // again.
        ime.swipeWord("zxq", 0, 100);
        assertEquals(0, rows("select * from en where str='zxq'"));
    }

    @Test
    public void punctuationPopupsTypeTheCentreOrANeighbour() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        PanelHandlerCore keys = ime.service.getKeyPanelHandler();
        // The Chinese board types a full-width comma. Sliding from it to the quote key commits the
        // pair “” and puts the cursor between them, at index 2.
        ime.tap(keys, "，");
        ime.slide(keys, "，", "“”");
        assertEquals("，“”", ime.text());
        assertEquals(2, ime.field.getSelectionStart());
        ime.tap(keys, "N");
        ime.tap(keys, "I");
        // The pending pinyin n-i is committed as 你 when 。 is tapped, and both land inside the
        // quotes.
        ime.tap(keys, "。");
        assertEquals("，“你。”", ime.text());
        // On the English board the same keys type ASCII: a comma, and ? by sliding from the full
        // stop.
        ime.tap(fac(ime), "english");
        ime.tap(keys, ",");
        ime.slide(keys, ".", "?");
        assertEquals("，“你。,?”", ime.text());
    }

    @Test
    public void numberBoardTypesDigitsAndSymbolsAndReturns() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        PanelHandlerCore keys = ime.service.getKeyPanelHandler();
        // The number key swaps the key panel to NumberBoard. After 1, 2, 3 and + are typed, return
        // goes back to ChineseBoard, the board a plain text field opens on.
        ime.tap(keys, "number");
        assertTrue(keys.getUpBoard() instanceof NumberBoard);
        for (String key : new String[]{"1", "2", "3", "+", "return"})
            ime.tap(keys, key);
        assertEquals("123+", ime.text());
        assertTrue(keys.getUpBoard() instanceof ChineseBoard);
        // A phone field opens straight on NumberBoard with no key pressed.
        assertTrue(new ImeHarness(InputType.TYPE_CLASS_PHONE).service.getKeyPanelHandler().getUpBoard() instanceof NumberBoard);
    }

    @Test
    public void numberBoardReturnsToTheBoardItOpenedFrom() {
        // A password field opens on EnglishBoard, and return from the number board goes back to
        // English rather than Chinese.
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        PanelHandlerCore keys = ime.service.getKeyPanelHandler();
        assertTrue(keys.getUpBoard() instanceof EnglishBoard);
        ime.tap(keys, "number");
        ime.tap(keys, "return");
        assertTrue(keys.getUpBoard() instanceof EnglishBoard);
        // commit() writes the preference synchronously, before the next harness starts. With
        // automatic switching off, even a number field opens on ChineseBoard.
        ime.service.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("AutoChangeKeyBoard", false).commit();
        assertTrue(new ImeHarness(InputType.TYPE_CLASS_NUMBER).service.getKeyPanelHandler().getUpBoard() instanceof ChineseBoard);
    }

    @Test
    public void numberStripOpensBySwipeTypesAndClosesBySwipe() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        // Turns on the single-line number strip, which the swipe up on number then opens in the
        // function bar instead of the number board.
        new SQLThemeSeter(ime.service).setisUsingSingleNumberKeyBoard(true);
        ime.swipe(ime.service.getKeyPanelHandler(), "number", 0, -100);
        assertTrue(fac(ime).getUpBoard() instanceof SingleLineNumberBoard);
        assertEquals("从数字键下滑即可关闭单行数字键盘", ShadowToast.getTextOfLatestToast());
        ime.tap(fac(ime), "5");
        assertEquals("5", ime.text());
        // A swipe down on any digit of the strip, here 7, puts the function bar back.
        ime.swipe(fac(ime), "7", 0, 100);
        assertTrue(fac(ime).getUpBoard() instanceof FACBoard);
    }

    @Test
    public void symbolBoardCommitsPagesFillsCategoriesAndRemembers() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        PanelHandlerCore keys = ime.service.getKeyPanelHandler();
        // A tap on symbol opens the symbol board for one symbol: after ？ is committed,
        // ChineseBoard is back.
        ime.tap(fac(ime), "symbol");
        ime.tap(keys, "？");
        assertEquals("？", ime.text());
        assertTrue(keys.getUpBoard() instanceof ChineseBoard);
        // A swipe down on symbol opens the board on its recent page, which now starts with the ？
        // just used.
        ime.swipe(fac(ime), "symbol", 0, 100);
        assertEquals("？", keys.getUpBoard().getLine(0)[0].getKeyName());
        ime.swipe(keys, "？", 100, 0);// back from the only page of the 28 recent ones
        assertEquals("？", keys.getUpBoard().getLine(0)[0].getKeyName());
        // Clicking the category label 数学 in its popup shows that category, starting with ＋. A
        // swipe left turns to a page starting with ∃.
        click(ime, "数学");
        assertEquals("＋", keys.getUpBoard().getLine(0)[0].getKeyName());
        ime.swipe(keys, "＋", -100, 0);
        assertEquals("∃", keys.getUpBoard().getLine(0)[0].getKeyName());
        ime.tap(keys, "∃");
        ime.tap(keys, "∃");
        assertEquals("？∃∃", ime.text());
        // Opened by swipe, the board stays up after two commits, unlike the board opened by a tap.
        assertTrue(keys.getUpBoard() instanceof SymbolBoard);
    }

    @Test
    public void kaomojiBoardCommitsMovesAndDeletes() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        PanelHandlerCore keys = ime.service.getKeyPanelHandler();
        ime.tap(fac(ime), "smile");
        // As with symbols, a tap-opened kaomoji board commits one entry and returns to
        // ChineseBoard.
        ime.tap(keys, "(^o^)");
        assertEquals("(^o^)", ime.text());
        assertTrue(keys.getUpBoard() instanceof ChineseBoard);
        ime.tap(fac(ime), "smile");
        // A swipe up on (T_T) moves it to the first key. The database then gives it the highest
        // fre in emotion.
        ime.swipe(keys, "(T_T)", 0, -100);
        assertEquals("(T_T)", keys.getUpBoard().getLine(0)[0].getKeyName());
        // A swipe down on (>_<) brings up a popup whose 删除 label deletes the entry from emotion.
        ime.swipe(keys, "(>_<)", 0, 100);
        click(ime, "删除");
        assertEquals(0, rows("select * from emotion where string='(>_<)'"));
        assertEquals(1, rows("select * from emotion where string='(T_T)' and fre=(select max(fre) from emotion)"));
    }

    @Test
    public void clipboardTextIsImportedAsSymbolOrKaomoji() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        PanelHandlerCore keys = ime.service.getKeyPanelHandler();
        // The symbol board is opened with a swipe down before copying, so the swipe up afterwards
        // imports the clip.
        ime.swipe(fac(ime), "symbol", 0, 100);
        copy(ime, "☯");
        ime.swipe(fac(ime), "symbol", 0, -100);
        assertEquals("导入符号成功！", ShadowToast.getTextOfLatestToast());
        // Imported symbols appear under the 符号 category, first in line.
        click(ime, "符号");
        assertEquals("☯", keys.getUpBoard().getLine(0)[0].getKeyName());
        // A kaomoji import is shown at once, first on the board, with no category click.
        ime.swipe(fac(ime), "smile", 0, 100);
        copy(ime, "(=^.^=)");
        ime.swipe(fac(ime), "smile", 0, -100);
        assertEquals("导入颜文字成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("(=^.^=)", keys.getUpBoard().getLine(0)[0].getKeyName());
    }

    @Test
    public void importsOfWrongLengthAreIgnoredSilently() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        ime.swipe(fac(ime), "smile", 0, 100);
        int toasts = ShadowToast.shownToastCount();
        // A 2-character symbol, a 1-character kaomoji and a 21-character kaomoji are each
        // rejected. No toast is added and no row is written to singlesymbol or emotion.
        copy(ime, "☯☯");
        ime.swipe(fac(ime), "symbol", 0, -100);
        copy(ime, "(");
        ime.swipe(fac(ime), "smile", 0, -100);
        copy(ime, "(^_^)(^_^)(^_^)(^_^)!");
        ime.swipe(fac(ime), "smile", 0, -100);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0, rows("select * from singlesymbol where string='☯☯'"));
        assertEquals(0, rows("select * from emotion where string in ('(', '(^_^)(^_^)(^_^)(^_^)!')"));
    }

    @Test
    public void emojiPanelCommitsRecordsDeletesAndReturns() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        // A swipe down on emoji replaces the key panel with the emoji panel, whose people tab is
        // then selected.
        ime.swipe(fac(ime), "emoji", 0, 100);
        shown(ime).findViewById(R.id.emojis_tab_1_people).performClick();
        pickEmoji(ime, 0);
        assertEquals("😀", ime.text());
        // Each committed emoji is recorded in recent_symbol.
        assertEquals(1, rows("select * from recent_symbol where string='😀'"));
        shown(ime).findViewById(R.id.emojis_backspace).performClick();
        ime.settle();
        assertEquals("", ime.text());
        // A tap on emoji, rather than a swipe, opens a panel that returns to the key panel after
        // one pick.
        ime.tap(fac(ime), "emoji");
        pickEmoji(ime, 0);
        assertEquals("😀", ime.text());
        assertEquals(ime.service.getKeyPanelHandler().getThisPanel(), shown(ime));
    }

    /** The view shown where the keys are. */
    private static View shown(ImeHarness ime) {
        // The first child of keyPanel_layout: the key panel or whatever panel replaces it, such as
        // the emoji panel.
        return ((ViewGroup) ime.service.getmInputView().findViewById(R.id.keyPanel_layout)).getChildAt(0);
    }

    /**
     * Asks the grid's adapter for the view at position i and clicks it. On the people tab,
     * position 0 commits 😀.
     */
    private static void pickEmoji(ImeHarness ime, int i) {
        GridView grid = shown(ime).findViewById(R.id.gridView);
        grid.getAdapter().getView(i, null, grid).performClick();
        ime.settle();
    }

    @Test
    public void holdingSpaceTypesWhatIsSaid() throws InterruptedException {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        // The property holds the text the held space is expected to produce. It is cleared in
        // finally, so a failing hold does not leave speech for the next test. The final 。 is not
        // committed.
        System.setProperty("speech.text", "你好。");
        try {
            ime.hold(ime.service.getKeyPanelHandler(), "space", 2000);
        } finally {
            System.clearProperty("speech.text");
        }
        assertEquals("你好", ime.text());
    }

    @Test
    public void speechWithNothingSaidTellsTheUser() throws InterruptedException {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        ime.hold(ime.service.getKeyPanelHandler(), "space", 2000);
        // With no speech.text property set, the hold shows 没有听到说话 and commits nothing.
        assertEquals("没有听到说话", ShadowToast.getTextOfLatestToast());
        assertEquals("", ime.text());
    }

    @Test
    public void slidingOnSpaceMovesTheCursor() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        ime.field.setText("abc");
        ime.field.setSelection(3);
        // A slide left on space moves the cursor from 3 to 1 without editing the text.
        ime.swipe(ime.service.getKeyPanelHandler(), "space", -100, 0);
        assertEquals("abc", ime.text());
        assertEquals(1, ime.field.getSelectionStart());
        // A swipe up on space puts another view in the key area in place of the key panel.
        ime.swipe(ime.service.getKeyPanelHandler(), "space", 0, -100);
        assertNotEquals(ime.service.getKeyPanelHandler().getThisPanel(), shown(ime));
    }
}
