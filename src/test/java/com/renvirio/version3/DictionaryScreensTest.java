/*
 * Drives the dictionary-management screens under Robolectric the way a user would: it builds
 * MainActivity, clicks into CikuManager and follows each started intent with next(). It then
 * checks the results in stored data (database rows, content-helper strings, shared preferences,
 * exported files) and on a keyboard built by ImeHarness. Background work is awaited by idling the
 * main looper or by polling with waitFor, and dialogs and toasts are read from Robolectric
 * shadows. next() reads the intent the previous screen started, so a screen's click must come
 * before the call that opens the following one.
 */
package com.renvirio.version3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.component.board.NumberBoard;
import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.sql.ciku.SQLCikuContentHelper;
import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.renvirio.version3.sql.core.ContentInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The dictionary screens, opened from the hub as a person does, and the keyboard used afterwards. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryScreensTest {

    @Before
    public void freshProcess() {
        // Clears the statics that Robolectric carries between tests and empties the backup folder,
        // so backupFile's single-file count and the restore-without-backup case hold.
        ImeHarness.freshProcess();
    }

    /**
     * Runs every task already queued on the main looper, so click handlers and posted UI updates
     * finish before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is 10 seconds of real wall-clock time, because the work being awaited runs
        // on real background threads, not on the paused looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling between polls lets results posted from background threads reach the main
            // thread; the 10 ms sleep gives those threads time to run.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle flushes whatever was posted together with the change that made the condition
        // true.
        idle();
    }

    static CikuManager openManager() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has already run create, start and resume, so the click starts CikuManager just
        // as a tap on the hub would.
        main.findViewById(R.id.ciku).performClick();
        return next(main, CikuManager.class);
    }

    /** The activity that {@code from} started, started as Android starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next intent from the shadow's queue, so two calls on the same
        // activity see two different started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the started intent hands its extras to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void clickText(Activity activity, String text) {
        // Clicks every touchable Button whose label matches exactly, not only the first one found;
        // it is used for buttons reached by label rather than by id.
        for (View view : activity.getWindow().getDecorView().getTouchables())
            if (view instanceof Button && text.equals(((Button) view).getText().toString()))
                view.performClick();
        idle();
    }

    /** Presses the positive button of the dialog shown last. */
    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the confirm handler run, for example to show the progress dialog that
        // progressCloses then checks.
        idle();
    }

    /** Waits until the progress dialog shown last has closed. */
    static void progressCloses() {
        Dialog progress = ShadowDialog.getLatestDialog();
        // The check fails if another dialog was shown after the progress dialog, so this must be
        // called right after the action that starts the work.
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The system picker that the activity opened answers with a file holding {@code text}. */
    static void pick(Activity activity, String text, String charset) throws Exception {
        ShadowActivity.IntentForResult started;
        // Skips any other start-for-result intents until it reaches the content picker, so an
        // earlier request cannot take the file.
        do started = shadowOf(activity).getNextStartedActivityForResult();
        while (!Intent.ACTION_GET_CONTENT.equals(started.intent.getAction()));
        File file = File.createTempFile("picked", ".txt", activity.getCacheDir());
        // The text is written in the given charset, so a GBK file reaches the importer as GBK
        // bytes.
        Files.write(file.toPath(), text.getBytes(charset));
        // Delivers RESULT_OK for the picker's own intent with a file Uri, as the system picker
        // would answer.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    static CikuImporterActivity openImporter() {
        CikuManager manager = openManager();
        // A dictionary target has to be chosen before the from-file button opens the importer.
        click(manager, R.id.ciku);
        click(manager, R.id.from_file);
        return next(manager, CikuImporterActivity.class);
    }

    /** Chooses a format and a file, starts the import and returns the log once it has finished. */
    static String importFile(CikuImporterActivity importer, int format, String text, String charset) throws Exception {
        click(importer, format);
        // Selects the file-choice button by its label, then answers the picker that this button
        // opens.
        clickText(importer, "选择文件");
        pick(importer, text, charset);
        TextView log = importer.findViewById(R.id.outputView);
        click(importer, R.id.execute);
        // The import runs in the background and appends to the log, so the wait ends only on the
        // final line; the whole log is returned so tests can match the counts.
        waitFor(() -> log.getText().toString().endsWith("导入已完成。"));
        return log.getText().toString();
    }

    static List<String> type(ImeHarness ime, String... keys) {
        ime.type(keys);
        // Returns the FAC panel's contents, where candidates appear as words and any other buttons
        // appear as key names.
        return ime.words(ime.service.getFACPanelHandler());
    }

    /** Types "tamen" (the final "en" slides from E into row 3) and returns the candidates. */
    static List<String> tamen(ImeHarness ime) {
        type(ime, "T", "A", "M");
        ime.slide(ime.service.getKeyPanelHandler(), "E", "H");
        return ime.words(ime.service.getFACPanelHandler());
    }

    static void clearPinyin(ImeHarness ime) {
        // A 150 px swipe left from the delete key clears the typed pinyin, so the next tamen call
        // starts from an empty buffer.
        ime.swipe(ime.service.getKeyPanelHandler(), "delete", -150, 0);
    }

    static View content(Object myPopupWindow) throws Exception {
        // getDeclaredField looks only in the runtime class itself, so this works for popups whose
        // own class declares contentView.
        Field view = myPopupWindow.getClass().getDeclaredField("contentView");
        view.setAccessible(true);
        return (View) view.get(myPopupWindow);
    }

    static String text(GridView grid, int i) {
        // getChildAt counts visible children only, so index i is counted from the first row on
        // screen, not from the start of the data.
        return ((CheckBox) grid.getChildAt(i)).getText().toString();
    }

    /** A finger put on the view and drawn 100 px down, before the next frame is laid out. */
    static void drag(View view) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // i = 0 is DOWN at y 50, i = 1 to 4 are MOVEs at y 70, 90, 110 and 130, and i = 5 is
            // UP at y 150, 10 ms apart; the total is 100 px.
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 50, 50 + i * 20, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // No idle runs between the events, so queued work such as a pending list update runs only
        // after the whole gesture.
        idle();
    }

    static String backupFile(String suffix) throws Exception {
        // Exactly one file with the suffix is expected; freshProcess emptied the folder, so an
        // extra file means the export wrote twice.
        File[] files = new File(IOProvider.EXTERNAL_DIRECTORY).listFiles((dir, name) -> name.endsWith(suffix));
        assertEquals(1, files.length);
        // The latest toast must name the same path, which ties the message to the file that was
        // written.
        assertEquals("已将所选导出到" + files[0].getPath(), toast());
        return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
    }

    // job 51
    @Test
    public void backupThenRestoreBringsBackAWordDeletedOnTheKeyboard() throws Exception {
        CikuManager manager = openManager();
        click(manager, R.id.backup);
        // Confirms the backup question; the progress dialog it opens is awaited next.
        positive();
        progressCloses();
        assertEquals("已成功备份词库，可在路径：" + IOProvider.EXTERNAL_DIRECTORY + " 中查看备份词库文件，文件名为：ciku.db;", toast());
        assertTrue(new File(IOProvider.EXTERNAL_DIRECTORY, "ciku.db").exists());

        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        assertTrue(tamen(ime).contains("她们"));
        // A swipe 150 px down on the candidate opens the delete question, and the popup's ok
        // button confirms it.
        ime.swipe(ime.service.getFACPanelHandler(), "她们", 0, 150);
        content(ime.service.getPopupWindow()).findViewById(R.id.ok).performClick();
        // settle runs the background write, so the deletion is stored before the pinyin is typed
        // again.
        ime.settle();
        // The candidate check left pinyin typed, so it is cleared before tamen types it again.
        clearPinyin(ime);
        assertFalse(tamen(ime).contains("她们"));
        clearPinyin(ime);

        // The manager activity is still alive from the start of the test, so restore runs on the
        // same screen that made the backup.
        click(manager, R.id.restore);
        positive();
        progressCloses();
        assertEquals("成功还原备份词库，如果不能正常使用可能是本词库的版本老化，已经不能再新版本中使用了。", toast());
        // Restoring the database copy brings back the word that was deleted after the backup was
        // taken.
        assertTrue(tamen(ime).contains("她们"));
    }

    @Test
    public void restoreWithoutABackupFails() {
        CikuManager manager = openManager();
        // freshProcess emptied the backup folder, so there is no file to restore from.
        click(manager, R.id.restore);
        positive();
        progressCloses();
        assertEquals("还原备份词库失败，可能是用户未备份过词库所致，请确定备份文件夹中存在备份词库！", toast());
    }

    // job 52
    @Test
    public void switchesAreStoredAndTypingFollowsThem() {
        CikuManager manager = openManager();
        // Each switch is clicked once, which flips it from its default.
        for (int id : new int[]{R.id.associate, R.id.english_associate, R.id.isUsingShengYunLianHua,
                R.id.isUsingTraditional, R.id.isUsingMixInput, R.id.isUsingAutoChangeKeyBoard})
            click(manager, id);
        SQLCikuSeter stored = new SQLCikuSeter(manager);
        // The five stored values are joined into one string, so a failure shows all of them at
        // once.
        assertEquals("0.0 0.0 0.0 1.0 0.0", stored.getSetValue(1) + " " + stored.getSetValue(10) + " "
                + stored.getSetValue(14) + " " + stored.getSetValue(20) + " " + stored.getSetValue(21));
        // The default passed is true, so this passes only if the preference was written as false.
        assertFalse(manager.getSharedPreferences("data", Activity.MODE_PRIVATE).getBoolean("AutoChangeKeyBoard", true));

        // The keyboard is built after the changes, so it reads the stored switches when it starts.
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        PanelHandlerCore keys = ime.service.getKeyPanelHandler();
        // These are the FAC panel's key names when it shows no candidates; matching them proves
        // that no association row appeared.
        List<String> facBar = Arrays.asList("logo", "chinese", "english", "symbol", "smile", "emoji", "closeBoardButton");
        // traditional output; no association row after the commit
        assertEquals("他們", tamen(ime).get(0));
        ime.tap(ime.service.getFACPanelHandler(), "他們");
        assertEquals("他們", ime.text());
        assertEquals(facBar, ime.words(ime.service.getFACPanelHandler()));
        // without 声韵连滑, Z slid to A is "zh"
        ime.slide(keys, "Z", "A");
        assertEquals("zh", ime.service.getpYhandler().getPinYinOrBiHuaVectors().toStringWithoutFormat());
        clearPinyin(ime);
        // without mixed input, "he" offers no English word
        assertFalse(type(ime, "H", "E").contains("he"));
        clearPinyin(ime);
        // without English association, "hel" offers no completions
        ime.tap(ime.service.getFACPanelHandler(), "english");
        // None of these strokes contains "-", so each one is a single tap on an English key whose
        // name includes its second symbol.
        type(ime, "h/", "e3", "l)");
        assertEquals("他們hel", ime.text());
        assertEquals(facBar, ime.words(ime.service.getFACPanelHandler()));
        // without the automatic change, a number field keeps the Chinese board
        ImeHarness number = new ImeHarness(InputType.TYPE_CLASS_NUMBER);
        // A number-type field would otherwise get NumberBoard as its upper board.
        assertFalse(number.service.getKeyPanelHandler().getUpBoard() instanceof NumberBoard);
    }

    // job 53
    @Test
    public void symbolFromTheBoxAndKaomojiFromAFileReachTheKeyboard() throws Exception {
        CikuManager manager = openManager();
        EditText box = manager.findViewById(R.id.importEditText);
        click(manager, R.id.symbol);
        // The space and the line break must be stripped, because the keyboard later shows exactly
        // "㊣".
        box.setText(" ㊣\n");// as pasted, with a space and a line break
        click(manager, R.id.from_edit);
        assertEquals("导入符号成功！", toast());
        // A successful import empties the box.
        assertEquals("", box.getText().toString());

        click(manager, R.id.emotion);
        click(manager, R.id.from_file);
        // Confirms a dialog that appears before the picker opens.
        positive();
        pick(manager, "(=^･ω･^=)\n(๑•̀ㅂ•́)و✧\nx\n", "UTF-8");
        assertEquals("导入颜文字成功！", toast());

        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        ime.tap(ime.service.getFACPanelHandler(), "smile");
        List<String> kaomoji = ime.words(ime.service.getKeyPanelHandler());
        assertEquals(Arrays.asList("(=^･ω･^=)", "(๑•̀ㅂ•́)و✧"), kaomoji.subList(0, 2));
        // The imported one-character line "x" is not offered, while the two multi-character lines
        // come first.
        assertFalse(kaomoji.contains("x"));
        ime.tap(ime.service.getFACPanelHandler(), "symbol");
        Field window = SymbolBoard.class.getDeclaredField("symbolChoiceWindow");
        window.setAccessible(true);
        ((android.view.ViewGroup) content(window.get(null)).findViewById(R.id.symbol_choice)).getChildAt(0).performClick();
        assertEquals("㊣", ime.words(ime.service.getKeyPanelHandler()).get(0));
    }

    @Test
    public void importWithoutATargetOrOfWordsFromTheBoxIsRefused() {
        CikuManager manager = openManager();
        ((EditText) manager.findViewById(R.id.importEditText)).setText("㊣");
        // No target dictionary is chosen yet, so the import is refused before the text is read.
        click(manager, R.id.from_edit);
        assertEquals("无目标词库，请选择一个目标词库！", toast());
        click(manager, R.id.ciku);
        click(manager, R.id.from_edit);
        // With the word dictionary as target, importing from the text box is refused and a file
        // import is asked for instead.
        assertEquals("不支持从文本框导入词组，请选择从文本导入。", toast());
    }

    // job 54
    @Test
    public void importedWordsAreOfferedAndBadLinesCounted() throws Exception {
        CikuImporterActivity importer = openImporter();
        // a single character and a syllable-count mismatch fail; the repeated line is removed afterwards
        String log = importFile(importer, R.id.format1, "ta'ta 踏踏\nni 你\nta'ta'ta 挞挞\nta'ta 踏踏\n", "UTF-8");
        // The repeated 踏踏 line and the first line count as successes; 你 (one character) and 挞挞
        // (three syllables for two characters) count as failures.
        assertTrue(log, log.contains("\n开始执行导入，请稍候。。。\n初步导入完成，成功词条数：2, 失败词条数：2\n"));
        android.database.Cursor rows = SQLBuffer.getSqlCikuHelper().getReadableDatabase()
                .rawQuery("select count(*) from ci where str=?", new String[]{"踏踏"});
        rows.moveToNext();
        // Only one 踏踏 row remains, so the duplicate was removed after the initial count.
        assertEquals(1, rows.getInt(0));
        rows.close();
        List<String> words = type(new ImeHarness(InputType.TYPE_CLASS_TEXT), "T", "A", "T", "A");
        assertTrue(words.contains("踏踏"));
        assertFalse(words.contains("挞挞"));
    }

    @Test
    public void eachLineFormatAndAGbkFileImport() throws Exception {
        CikuImporterActivity importer = openImporter();
        String[][] files = {{"塔塔 ta|ta\n", "GBK"}, {"沓沓 ta'ta\n", "UTF-8"}, {"獭獭(ta|ta)\n", "UTF-8"}, {"闼闼\tx\tta ta\n", "UTF-8"}};
        int[] formats = {R.id.format2, R.id.format3, R.id.format4, R.id.format5};
        for (int i = 0; i < formats.length; i++)
            assertTrue(importFile(importer, formats[i], files[i][0], files[i][1]).contains("成功词条数：1, 失败词条数：0"));
        assertTrue(type(new ImeHarness(InputType.TYPE_CLASS_TEXT), "T", "A", "T", "A")
                .containsAll(Arrays.asList("塔塔", "沓沓", "獭獭", "闼闼")));
    }

    // job 55
    @Test
    public void learnedAndImportedWordsAreCountedExportedAndDeleted() throws Exception {
        CikuManager manager = openManager();
        // The rows are inserted directly with attr values 3, 3, 2 and 1; the import view then
        // lists only the two with attr 3.
        for (Object[] row : new Object[][]{{"踏踏", 3}, {"沓沓", 3}, {"塔塔", 2}, {"獭獭", 1}})
            SQLBuffer.getSqlCikuHelper().getWritableDatabase()
                    .execSQL("insert into ci(str,sheng,yun,fre,spe,attr) values(?,'tt','aa',100,'',?)", row);
        click(manager, R.id.ciku);
        click(manager, R.id.batch);
        CikuBatchActivity batch = next(manager, CikuBatchActivity.class);
        TextView count = batch.findViewById(R.id.text);
        GridView grid = batch.findViewById(R.id.gridview);
        click(batch, R.id.import_word);
        progressCloses();
        // Two words, in insertion order, as the grid's first two cells show.
        assertEquals("词数为：2", count.getText().toString());
        assertEquals("踏踏 沓沓", text(grid, 0) + " " + text(grid, 1));

        click(batch, R.id.allCheck);
        click(batch, R.id.output);
        progressCloses();
        String exported = backupFile(".ct");
        // Each syllable joins one letter of sheng and one of yun: 'tt' and 'aa' give t+a and t+a,
        // written as ta'ta.
        assertEquals("ta'ta 踏踏\nta'ta 沓沓\n", exported);

        // allCheck toggles, so the second click clears every check before the single cell is
        // selected.
        click(batch, R.id.allCheck);
        grid.getChildAt(0).performClick();
        click(batch, R.id.delete);
        progressCloses();
        assertEquals("词数为：1", count.getText().toString());
        assertEquals("沓沓", text(grid, 0));
        // the exported file reads back through the importer
        assertTrue(importFile(openImporter(), R.id.format1, exported, "UTF-8").contains("成功词条数：2, 失败词条数：0"));
        assertTrue(type(new ImeHarness(InputType.TYPE_CLASS_TEXT), "T", "A", "T", "A").contains("踏踏"));
    }

    // job 56
    @Test
    public void kaomojiAreExportedPutAheadAndDeleted() throws Exception {
        CikuManager manager = openManager();
        click(manager, R.id.emotion);
        click(manager, R.id.batch);
        BatchActivity batch = next(manager, BatchActivity.class);
        GridView grid = batch.findViewById(R.id.gridview);
        // On a fresh start the fifth cell of the grid shows (T_T).
        assertEquals("(T_T)", text(grid, 4));
        grid.getChildAt(4).performClick();
        click(batch, R.id.output);
        // The export here shows no progress dialog, so the file and the toast are checked right
        // after the click.
        assertEquals("(T_T)\n", backupFile(".txt"));
        click(batch, R.id.put_ahead);
        // Put-ahead moves (T_T) to the front, and (^_^), which was first, shifts to the second
        // cell.
        assertEquals("(T_T) (^_^)", text(grid, 0) + " " + text(grid, 1));
        grid.getChildAt(1).performClick();
        click(batch, R.id.delete);
        // Only (^_^) is removed; (T_T) stays first and (^o^) moves up into second place.
        assertEquals("(T_T) (^o^)", text(grid, 0) + " " + text(grid, 1));

        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        ime.tap(ime.service.getFACPanelHandler(), "smile");
        List<String> kaomoji = ime.words(ime.service.getKeyPanelHandler());
        assertEquals("(T_T)", kaomoji.get(0));
        // The keyboard's smile board follows the new order and the deletion.
        assertFalse(kaomoji.contains("(^_^)"));
    }

    @Test
    public void deletingEveryKaomojiEmptiesTheGrid() {
        CikuManager manager = openManager();
        click(manager, R.id.emotion);
        click(manager, R.id.batch);
        BatchActivity batch = next(manager, BatchActivity.class);
        GridView grid = batch.findViewById(R.id.gridview);
        click(batch, R.id.allCheck);
        // The click runs without an idle, so the grid is dragged before the delete's queued
        // updates run; drag's own idle then lets them finish.
        batch.findViewById(R.id.delete).performClick();
        drag(grid);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void afterExportingAllTheLaterWordsStillLoad() {
        CikuManager manager = openManager();
        for (int i = 0; i < 100; i++)
            SQLBuffer.getSqlCikuHelper().getWritableDatabase()
                    .execSQL("insert into ci(str,sheng,yun,fre,spe,attr) values(?,'tt','aa',100,'',3)", new Object[]{"踏" + i});
        click(manager, R.id.ciku);
        click(manager, R.id.batch);
        CikuBatchActivity batch = next(manager, CikuBatchActivity.class);
        GridView grid = batch.findViewById(R.id.gridview);
        click(batch, R.id.import_word);
        progressCloses();
        click(batch, R.id.allCheck);
        click(batch, R.id.output);
        progressCloses();
        // Scrolling to the last position makes the grid load the rows that follow the export; the
        // last visible cell must show 踏99.
        grid.setSelection(99);
        idle();
        assertEquals("踏99", text(grid, grid.getChildCount() - 1));
    }

    // job 57
    @Test
    public void optimisingShowsItsProgressUntilDone() {
        CikuManager manager = openManager();
        // There is no idle after the click, so the dialog is still open and its message can be
        // read before it closes.
        manager.findViewById(R.id.arrange).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在对词库信息进行整理和优化，请耐心等待...", shadowOf(progress).getMessage().toString());
        progressCloses();
    }

    // job 58
    @Test
    public void fuzzyNLOffersLvForNv() {
        CikuManager manager = openManager();
        click(manager, R.id.blurPinYin);
        BlurPinYinSetActivity blur = next(manager, BlurPinYinSetActivity.class);
        // The fourth row of the list is the n = l pair.
        CheckBox nl = (CheckBox) ((ListView) blur.findViewById(R.id.list)).getChildAt(3);
        assertEquals("n = l", nl.getText().toString());
        nl.performClick();
        // One flag character per pair; clicking row 3 sets character 3, so 11 pairs give
        // "00010000000".
        assertEquals("00010000000", new SQLCikuContentHelper(blur).getContent(ContentInfo.BLUR_PINYIN));

        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        ime.tap(ime.service.getKeyPanelHandler(), "N");
        ime.tap(ime.service.getKeyPanelHandler(), "V");
        List<String> words = ime.words(ime.service.getFACPanelHandler());
        // With n = l on, n-v also matches l-v words; the candidate list is printed if neither word
        // is found.
        assertTrue(words.toString(), words.contains("绿") || words.contains("旅"));
    }

    @Test
    public void inLandscapeEachPairIsStoredInItsOwnPlace() {
        // The qualifier is set before any activity is built, so the settings list lays out in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        CikuManager manager = openManager();
        click(manager, R.id.blurPinYin);
        BlurPinYinSetActivity blur = next(manager, BlurPinYinSetActivity.class);
        ListView list = blur.findViewById(R.id.list);
        list.getChildAt(3).performClick();
        list.setSelection(10);
        idle();
        // After scrolling, the last visible child is the eleventh pair; it sets character 10
        // although its child index is smaller, so each flag follows the list position.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals("00010000001", new SQLCikuContentHelper(blur).getContent(ContentInfo.BLUR_PINYIN));
    }

    static EditText commaCell(CikuManager manager) {
        clickText(manager, "小键盘设置");
        LittleBoardSetActivity set = next(manager, LittleBoardSetActivity.class);
        for (View view : set.getWindow().getDecorView().getTouchables())
            if (view.getParent() instanceof LittleBoardSetView)
                return (EditText) ((LittleBoardSetView) view.getParent()).getChildAt(1);
        throw new AssertionError("no grid");
    }

    // job 59
    @Test
    public void aChangedPopupSymbolIsOfferedOnTheKeyboard() {
        CikuManager manager = openManager();
        EditText cell = commaCell(manager);
        assertEquals("！", cell.getText().toString());
        // Setting the text alone stores it, with no save click: "~" replaces "！" in the
        // space-separated string.
        cell.setText("~");
        assertEquals("“” ~ …… 《》 ：", new SQLCikuContentHelper(manager).getContent(ContentInfo.CHINESE_LITTLEKEYS_LEFT));

        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        // A slide from the comma key onto the "~" key commits that symbol to the field.
        ime.slide(ime.service.getKeyPanelHandler(), "，", "~");
        assertEquals("~", ime.text());
    }

    @Test
    public void anEmptyOrSpacedCellIsNotStored() {
        CikuManager manager = openManager();
        EditText cell = commaCell(manager);
        SQLCikuContentHelper stored = new SQLCikuContentHelper(manager);
        cell.setText("");
        // Neither an empty value nor one with a space is stored; the default string remains after
        // each attempt.
        assertEquals("“” ！ …… 《》 ：", stored.getContent(ContentInfo.CHINESE_LITTLEKEYS_LEFT));
        cell.setText("a b");
        assertEquals("“” ！ …… 《》 ：", stored.getContent(ContentInfo.CHINESE_LITTLEKEYS_LEFT));
    }
}
