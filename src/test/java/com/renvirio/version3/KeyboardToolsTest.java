/*
 * Robolectric tests for the keyboard's tools: the editing panel, clipboard history, the function
 * bar and the window behind its logo key, themes, key swapping, resizing, landscape, per-minute
 * statistics and touch feedback. start() builds a new ImeHarness and stores it with its
 * function-bar and key-panel handlers in fields. Each test calls it first, and some call it again
 * to show that a change outlives the keyboard. Helpers find the view in the key area and the
 * newest attached window holding an id, and click a view then let the harness settle. drag comes
 * from DictionaryScreensTest.
 */
package com.renvirio.version3;

import static com.renvirio.version3.DictionaryScreensTest.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.version3.component.board.ChineseBoard;
import com.renvirio.version3.component.board.EnglishBoard;
import com.renvirio.version3.component.board.FACBoard;
import com.renvirio.version3.component.board.HorizontalChineseBoard;
import com.renvirio.version3.component.board.NumberBoard;
import com.renvirio.version3.component.board.ShapedBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.sql.theme.SQLThemeHelper;
import com.renvirio.version3.sql.theme.SQLThemeSeter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * Jobs 30-39: editing panel, clipboard history, board switching, function window, themes, key editing, resizing,
 * landscape, statistics and touch feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardToolsTest {

    @Before
    public void freshProcess() {
        ImeHarness.freshProcess();
    }
    /**
     * The plain text class. With no variation the keyboard opens on ChineseBoard.
     */
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * Set together by start(). A second start() replaces all three, so handlers from the earlier
     * keyboard are not reused after it.
     */
    private ImeHarness ime;
    private PanelHandlerCore fac;
    private PanelHandlerCore key;

    private void start(int inputType) {
        ime = new ImeHarness(inputType);
        fac = ime.service.getFACPanelHandler();
        key = ime.service.getKeyPanelHandler();
    }

    /** The view in the keyboard's key area (key panel, editing panel or clipboard). */
    private View shown() {
        // The first child of keyPanel_layout, which may be the key panel, the editing panel or the
        // clipboard history.
        return ((android.view.ViewGroup) ime.service.getmInputView().findViewById(R.id.keyPanel_layout)).getChildAt(0);
    }

    /** The shown popup window that holds the view id. */
    private static View popup(int id) {
        // Walks the window views from the last one added back to the first, so the newest matching
        // window wins. Detached windows are skipped. Returns null when none holds the id, which
        // tests use to show that a popup has closed.
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size(); i-- > 0; )
            if (views.get(i).isAttachedToWindow() && views.get(i).findViewById(id) != null)
                return views.get(i);
        return null;
    }

    /**
     * Every click is followed by settle(), as after the harness's own gestures, before anything is
     * checked.
     */
    private void click(View root, int id) {
        root.findViewById(id).performClick();
        ime.settle();
    }

    /** A tap on the logo, then on a button of the function window. */
    private void function(int id) {
        // The logo tap opens the function window. popup(id) finds it and the button is clicked
        // inside it.
        ime.tap(fac, "logo");
        click(popup(id), id);
    }


    @Test
    public void theEditingPanelMovesSelectsCopiesCutsPastesAndDeletes() {
        start(TEXT);
        ime.field.setText("hello");
        ime.field.setSelection(5);
        // A swipe up of 150 on space opens the editing panel, recognised by its choiceAll button.
        ime.swipe(key, "space", 0, -150);
        View edit = shown();
        assertNotNull(edit.findViewById(R.id.choiceAll));
        // Each left arrow moves the cursor back one character without a selection, from 5 to 3.
        click(edit, R.id.left);
        click(edit, R.id.left);
        assertEquals(3, ime.field.getSelectionStart());
        // choice starts a selection over the next character, [3, 4) = "l". A right arrow then
        // extends it to [3, 5) = "lo".
        click(edit, R.id.choice);
        assertEquals("l", selection());
        click(edit, R.id.right);// with a selection the arrow extends it
        assertEquals("lo", selection());
        // forLeft swaps the ends to start 5 and end 3 over the same two characters. selection() is
        // not called here, since substring(5, 3) would throw.
        click(edit, R.id.forLeft);
        assertEquals(5, ime.field.getSelectionStart());
        assertEquals(3, ime.field.getSelectionEnd());
        click(edit, R.id.copy);
        assertEquals("lo", clipboard().getText().toString());
        click(edit, R.id.choiceAll);
        assertEquals("hello", selection());
        // cut empties the field and leaves "hello" on the clipboard. Two pastes give "hellohello",
        // and delete removes one character before the cursor.
        click(edit, R.id.cut);
        assertEquals("", ime.text());
        click(edit, R.id.parse);
        click(edit, R.id.parse);
        assertEquals("hellohello", ime.text());
        click(edit, R.id.delete);
        assertEquals("hellohell", ime.text());
        click(edit, R.id.returnbutton);
        assertEquals(key.getThisPanel(), shown());
    }

    /**
     * The selected text. It needs start <= end, which holds wherever it is called.
     */
    private String selection() {
        return ime.text().substring(ime.field.getSelectionStart(), ime.field.getSelectionEnd());
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) ime.service.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void theClipboardHistoryListsCopiesNewestFirstCommitsOneAndClears() {
        start(TEXT);
        // Three copies with a repeat. The list shows two rows, newest first: the repeated a moves
        // to the top instead of appearing twice.
        for (String copied : new String[]{"a", "b", "a"})
            clipboard().setPrimaryClip(ClipData.newPlainText(null, copied));
        ime.swipe(key, "space", 0, -150);
        click(shown(), R.id.clipboard);
        View history = shown();
        ListView list = history.findViewById(R.id.clipboard_gridview);
        assertEquals(2, list.getChildCount());
        assertEquals("a", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        ime.settle();
        assertEquals("b", ime.text());
        history.findViewById(R.id.clipboard_clear).performClick();
        // The list is empty only after clear is clicked and the list is then dragged.
        drag(list);
        assertEquals(0, list.getChildCount());
        // The history's return button leads back to the editing panel, not the key panel.
        click(history, R.id.clipboard_return);
        assertNotNull(shown().findViewById(R.id.choiceAll));
    }

    @Test
    public void theFunctionBarSwitchesBoardsOpensThePickerAndHidesTheKeyboard() throws Exception {
        start(TEXT);
        ime.tap(fac, "english");
        assertTrue(key.getUpBoard() instanceof EnglishBoard);
        ime.tap(fac, "chinese");
        assertTrue(key.getUpBoard() instanceof ChineseBoard);
        // askedOfTheInputMethodManager collects the calls the input method manager receives during
        // the swipe down on logo, which must include the picker request.
        assertTrue(ImeHarness.askedOfTheInputMethodManager(() -> ime.swipe(fac, "logo", 0, 100))
                .contains("showInputMethodPickerFromClient"));
        ime.tap(fac, "closeBoardButton");
        assertFalse(ime.service.isInputViewShown());
        // After closeBoardButton hides the keyboard, it is shown again so the second way of hiding
        // can be tried.
        ime.service.showWindow(true);// shown again for the next field
        ime.settle();
        // A typed N brings up candidates, so that the down key in that row exists to swipe on.
        ime.type("N");
        ime.swipe(fac, "down", 0, 100);// the open-more key of the candidate row
        assertFalse(ime.service.isInputViewShown());
    }

    @Test
    public void theFieldTypeChoosesTheBoardUnlessAutomaticSwitchingIsOff() {
        start(TEXT);
        // Number, phone and datetime fields get NumberBoard, password and URI fields get
        // EnglishBoard, and plain text gets ChineseBoard. All use the same keyboard, since start()
        // is not called between them.
        assertTrue(focus(InputType.TYPE_CLASS_NUMBER) instanceof NumberBoard);
        assertTrue(focus(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) instanceof EnglishBoard);
        assertTrue(focus(InputType.TYPE_CLASS_PHONE) instanceof NumberBoard);
        assertTrue(focus(TEXT | InputType.TYPE_TEXT_VARIATION_URI) instanceof EnglishBoard);
        assertTrue(focus(InputType.TYPE_CLASS_DATETIME) instanceof NumberBoard);
        assertTrue(focus(TEXT) instanceof ChineseBoard);
        ime.service.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("AutoChangeKeyBoard", false).commit();
        assertTrue(focus(InputType.TYPE_CLASS_NUMBER) instanceof ChineseBoard);
    }

    /** Another field of the type takes focus, and the board shown for it. */
    private com.renvirio.version3.component.core.Board focus(int inputType) {
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        ime.field.setInputType(inputType);
        ime.service.onCreateInputMethodInterface().startInput(ime.field.onCreateInputConnection(info), info);
        ime.service.onStartInputView(info, false);
        ime.settle();
        return key.getUpBoard();
    }

    @Test
    public void theFunctionWindowOpensSettingsAndDemoAndCloses() {
        start(TEXT);
        // The settings button closes the function window and starts MainActivity. The intent is
        // then built into an activity to show it opens.
        function(R.id.enter_set_activity);
        assertNull(ime.service.getPopupWindow());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MainActivity.class, settings).setup().get().getWindow().getDecorView().isShown());
        function(R.id.marginal);
        Intent marginal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarginalActivity.class.getName(), marginal.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MarginalActivity.class, marginal).setup().get().getWindow().getDecorView().isShown());
        // returnbutton closes the window with no activity started, and no window holding the shape
        // button stays attached.
        function(R.id.returnbutton);
        assertNull(ime.service.getPopupWindow());
        assertNull(popup(R.id.shape));
        ime.type("N");// the keys answer again
        assertEquals("n", ime.service.getpYhandler().getPinYinOrBiHuaVectors().toStringWithoutFormat());
    }

    @Test
    public void aThemeFileInTheBackupFolderRecoloursTheKeyboard() {
        start(TEXT);
        // A clone of the current colours, so the loop and the restore work on copies. Index 0 is
        // what the assertion below reads as the input view background.
        int[] colours = IMEColor.getNowColors().clone();
        SQLThemeSeter seter = new SQLThemeSeter(ime.service);
        for (int background : new int[]{0xFFFF0000, 0xFF0000FF}) {// two exported themes: red and blue keyboards
            int[] theme = colours.clone();
            theme[0] = background;
            seter.updateColorOnSelfDefindedStyle(theme);
            // Each background is backed up to a file named from its hex value, for example
            // 0xFF0000FF becomes "ff0000ff.th".
            new SQLThemeHelper(ime.service).backUpDataBase(Integer.toHexString(background) + ".th");
        }
        // The original colours are put back first, so the blue background can only come from the
        // picked file.
        seter.updateColorOnSelfDefindedStyle(colours);
        function(R.id.shift_theme);
        ListView themes = popup(R.id.list).findViewById(R.id.list);
        View blue = null;
        for (int i = 0; i < themes.getChildCount(); i++)
            if (((TextView) themes.getChildAt(i)).getText().toString().equals("ff0000ff.th"))
                blue = themes.getChildAt(i);
        blue.performClick();
        ime.settle();
        // Picking a file closes the function window and applies that theme's background to the
        // input view.
        assertNull(ime.service.getPopupWindow());
        assertEquals(0xFF0000FF, ((ColorDrawable) ime.service.getmInputView().getBackground()).getColor());
    }

    @Test
    public void theThemeListOpensEmptyWhileTheStorageIsUnmounted() {
        start(TEXT);
        // The parent of IOProvider.EXTERNAL_DIRECTORY is renamed to a "-unmounted" sibling so the
        // folder cannot be found. finally renames it back for later tests.
        File storage = new File(IOProvider.EXTERNAL_DIRECTORY).getParentFile();
        File away = new File(storage.getPath() + "-unmounted");
        assertTrue(storage.renameTo(away));
        try {
            function(R.id.shift_theme);
            assertEquals(0, ((ListView) popup(R.id.list).findViewById(R.id.list)).getChildCount());
        } finally {
            away.renameTo(storage);
        }
    }

    @Test
    public void aKeyDraggedOntoAnotherSwapsPlacesAndTheSwapSurvivesANewKeyboard() {
        start(TEXT);
        // Positions are cloned, so the saved values stay fixed whatever happens to the arrays the
        // keys return.
        double[] w = ime.key(key, "W").getPosition().clone();
        double[] s = ime.key(key, "S").getPosition().clone();
        // The edit button puts the key handler in status 1, in which sliding one key onto another
        // swaps them.
        function(R.id.edit);
        assertEquals(1, key.getStatus());
        ime.slide(key, "W", "S");
        ime.tap(fac, "logo");
        // While editing, the same button reads 结束编辑. Clicking it returns to status 0.
        assertEquals("结束编辑", ((Button) popup(R.id.edit).findViewById(R.id.edit)).getText().toString());
        click(popup(R.id.edit), R.id.edit);
        assertEquals(0, key.getStatus());
        // A fresh keyboard shows the swap: each key sits exactly where the other was, with
        // tolerance 0.
        start(TEXT);
        assertArrayEquals(s, ime.key(key, "W").getPosition(), 0);
        assertArrayEquals(w, ime.key(key, "S").getPosition(), 0);
    }

    @Test
    public void theResizedKeyboardKeepsItsSize() {
        start(TEXT);
        double height = InformationCenter.keyPanelHeight;
        // The shape button puts ShapedBoard up, and the edges are moved by dragging its previous
        // and up keys.
        function(R.id.shape);
        assertTrue(key.getUpBoard() instanceof ShapedBoard);
        ime.drag(key, "previous", 60, 0, 60, null, null);// the left edge 60 px to the right
        ime.drag(fac, "up", 0, -40, 210, null, null);// the top edge up
        // choice ends the resize and brings back ChineseBoard with the new left edge, about 60 px,
        // and a height at least 20 px greater.
        ime.tap(key, "choice");
        assertTrue(key.getUpBoard() instanceof ChineseBoard);
        double left = InformationCenter.boardLeft;
        double taller = InformationCenter.keyPanelHeight;
        assertEquals(60, left, 5);
        assertTrue(taller > height + 20);
        // A fresh keyboard reads the same left and height, within 1 px.
        start(TEXT);
        assertEquals(left, InformationCenter.boardLeft, 1);
        assertEquals(taller, InformationCenter.keyPanelHeight, 1);
    }

    @Test
    public void hidingTheKeyboardDuringAResizeKeepsTheSizeAndEndsTheResize() {
        start(TEXT);
        function(R.id.shape);
        // A drag of 300 px is clamped: the left edge stops at 0.6 of viewWidth, leaving the board
        // 40 % of the width.
        ime.drag(key, "previous", 300, 0, 60, null, null);// too far: the board keeps 40 % of the width
        // Hiding the soft input mid-resize clears ShapedBoard.shaperHandler and restores FACBoard
        // and ChineseBoard. The clamped left edge is kept, including for a fresh keyboard.
        ime.service.onCreateInputMethodInterface().hideSoftInput(0, null);// the system hides the keyboard
        ime.settle();
        assertNull(ShapedBoard.shaperHandler);
        assertTrue(fac.getUpBoard() instanceof FACBoard);
        assertTrue(key.getUpBoard() instanceof ChineseBoard);
        double left = InformationCenter.boardLeft;
        assertEquals(0.6 * InformationCenter.viewWidth, left, 1);
        start(TEXT);
        assertEquals(left, InformationCenter.boardLeft, 1);
    }

    @Test
    public void inLandscapeTheBoardHasDigitColumnsThatTypeDigits() {
        // Landscape qualifiers make the key panel open on HorizontalChineseBoard, whose digit keys
        // commit digits directly.
        RuntimeEnvironment.setQualifiers("+land");
        start(TEXT);
        assertTrue(key.getUpBoard() instanceof HorizontalChineseBoard);
        ime.type("1", "5", "0");
        assertEquals("150", ime.text());
        // In landscape the edit button leaves the status at 0, and letters still reach the pinyin
        // handler.
        function(R.id.edit);// no key editing in landscape
        assertEquals(0, key.getStatus());
        ime.type("N");
        assertEquals("n", ime.service.getpYhandler().getPinYinOrBiHuaVectors().toStringWithoutFormat());
    }

    @Test
    public void committedCharactersAreCountedPerMinute() throws Exception {
        start(TEXT);
        ImeHarness.aMinutePasses();
        // Trace: 你 and 我 are committed in the new minute, and "ni" by enter is not counted. The
        // next minute's first commit stores that minute with 2. The final 你 is still unstored, so
        // the stored nums sum to 2.
        ime.type("N", "I", "space");// the first commit of a new minute stores the earlier minute
        ime.type("W", "O", "space");
        ime.type("N", "I", "enter");// raw pinyin is not counted
        ImeHarness.aMinutePasses();
        ime.type("N", "I", "space");
        assertEquals("你我ni你", ime.text());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ime.service.getDatabasePath("statistician.db").getPath(), null, 0);
        Cursor rows = db.rawQuery("select time, num from statistic order by rowid", null);
        int counted = 0;
        while (rows.moveToNext()) {
            // Stored times are minutes since the epoch, each at most two behind the current
            // minute.
            assertTrue(rows.getLong(0) >= System.currentTimeMillis() / 60000 - 2);
            counted += rows.getInt(1);
        }
        rows.close();
        db.close();
        assertEquals(2, counted);
    }

    @Test
    public void touchFeedbackFollowsTheSettings() {
        start(TEXT);
        SQLThemeSeter seter = new SQLThemeSeter(ime.service);
        Vibrator vibrator = (Vibrator) ime.service.getSystemService(Context.VIBRATOR_SERVICE);
        // The strength is set while vibration is off. The same slide gives 0 ms, and 30 ms once
        // vibration is on.
        seter.setIsUsingVibrator(false);
        seter.setVibratorStrength(30);
        ime.slide(key, "W", "Z");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        seter.setIsUsingVibrator(true);
        ime.slide(key, "W", "Z");
        assertEquals(30, shadowOf(vibrator).getMilliseconds());

        // A pen size of 10 leaves a trail under the finger. A size of 0 leaves none.
        seter.setPenSize(10);
        assertTrue(trailDrawn());
        seter.setPenSize(0);
        assertFalse(trailDrawn());

        seter.setIsUsingAniation(true);
        // Typing D fills the candidate row and the down tap opens its pages. With animation on,
        // turning to the next page animates; with it off, turning back does not.
        ime.type("D");
        ime.tap(fac, "down");
        assertTrue(pageTurnAnimated("next"));
        seter.setIsUsingAniation(false);
        assertFalse(pageTurnAnimated("previous"));
    }

    /** Whether a tap on the page key turns the page of candidates with an animation. */
    private boolean pageTurnAnimated(String page) {
        // Single-element arrays let the lambda store a result the method reads after drag returns.
        View[] shown = new View[1];
        Object words = key.getUpBoard().getLine(0)[0];
        // A drag with no movement on the page key acts as a tap. The callback keeps the key panel
        // only if it has an animation at that moment.
        ime.drag(fac, page, 0, 0, 0, null, () -> shown[0] = key.getThisPanel().getAnimation() == null ? null : key.getThisPanel());
        assertNotEquals(words, key.getUpBoard().getLine(0)[0]);
        return shown[0] != null;
    }

    /** Whether a finger held on the keys leaves a trail over them. */
    private boolean trailDrawn() {
        KeyPanel panel = key.getThisPanel();
        // Probes a point 50 px right of the A key's centre, halfway along the 100 px drag to the
        // right. For a rect [0, 0, 100, 60] that is (100, 30).
        int[] a = ime.key(key, "A").getDrawAllRecf(key);
        int x = (a[0] + a[2]) / 2 + 50, y = (a[1] + a[3]) / 2;
        boolean[] drawn = new boolean[1];
        ime.drag(key, "A", 100, 0, 0, () -> {
            // The panel is drawn into a fresh bitmap while the finger is down. A pixel that
            // differs from the panel's own bitmap at the probe point means a trail is drawn over
            // the keys.
            Bitmap seen = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
            panel.draw(new Canvas(seen));
            drawn[0] = seen.getPixel(x, y) != panel.getBitmap().getPixel(x, y);
        }, null);
        return drawn[0];
    }
}
