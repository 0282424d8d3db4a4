/*
 * Robolectric tests cover the appearance screen and the screens it opens: sliders, checkboxes, key
 * layouts, custom colours, background pictures, theme package export and import, material files
 * and restoring defaults. A typical test changes a control and then reads the stored value
 * straight from the app's SQLite files through stored, setting and colour. It then builds a new
 * ImeHarness keyboard and checks what it draws or does. Other helpers write single-colour picture
 * files, answer the file picker's request with a file URI, and count drawn pixels on the key panel
 * bitmap. Screens are reached through the shared helpers of SettingsScreensTest.
 */
package com.renvirio.version3;

import static com.renvirio.version3.SettingsScreensTest.app;
import static com.renvirio.version3.SettingsScreensTest.button;
import static com.renvirio.version3.SettingsScreensTest.click;
import static com.renvirio.version3.SettingsScreensTest.hub;
import static com.renvirio.version3.SettingsScreensTest.open;
import static com.renvirio.version3.SettingsScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.provider.IOProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

/** The appearance screen, the colours and the themes (jobs 42-50). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensThemeTest {

    @Before
    public void grantPermissions() {
        // The other class's setup is reused, so both classes start with the same permissions and
        // harness preparation.
        new SettingsScreensTest().grantPermissions();
    }

    private static UISetActivity appearance() throws Exception {
        // hub() makes our input method enabled and chosen, so the appearance entry exists and its
        // intent can be opened as a UISetActivity.
        return open(click(hub(), R.id.input_rule_set));
    }

    private static ImeHarness ime() {
        // A keyboard over a plain text field. Tests build a fresh one after changing a setting and
        // inspect that one.
        return new ImeHarness(InputType.TYPE_CLASS_TEXT);
    }

    /** A finger put down and lifted at a share of the bar's length; returns the progress it set. */
    private static int drag(Activity activity, int id, float share) {
        SeekBar bar = activity.findViewById(id);
        // The touch lands at share of the track between the paddings; for example, with padding 0
        // and width 100, share 0.4 gives x = 40.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point, sharing one down time, form a tap that moves the bar
        // to that position.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        // The progress the tap produced is returned, so tests compare the stored value with what
        // the bar actually holds, not with the share.
        return bar.getProgress();
    }

    /** The first value a query finds in a database of the app, -1 for none. */
    private static double stored(String database, String sql, String arg) {
        // The database is opened read-only at the app's own path; try-with-resources closes the
        // cursor and then the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(database).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, new String[]{arg})) {
            // Reading the value as a double lets integer and real columns be compared alike. A
            // stored -1 can't be told apart from no row.
            return cursor.moveToFirst() ? cursor.getDouble(0) : -1;
        }
    }

    private static double setting(String name) {
        return stored("theme.db", "select value from s where name = ?", name);
    }

    private static int colour(int slot) {
        // Colour rows are named by slot, so slot 0 is "color0"; the stored ARGB value is cast back
        // to an int.
        return (int) stored("theme.db", "select color from newStyle where name = ?", "color" + slot);
    }

    /** A picture of one colour in a file, as a camera or another app leaves it. */
    private static File picture(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        // A 40 by 30 bitmap filled with one colour; test 50 relies on this size and on (20, 15)
        // being inside it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The extension chooses the format: ".png" gives PNG and anything else gives JPEG at
            // quality 100. JPEG is lossy, so tests read such pictures back with a tolerance.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static File download(String name) {
        // The public Download folder of the sandboxed external storage, where pictures and
        // packages are put for picking.
        return new File(Environment.getExternalStoragePublicDirectory("Download"), name);
    }

    private static File backup(String name) {
        // The folder the app exports themes and materials into; tests check for files there by
        // name.
        return new File(IOProvider.EXTERNAL_DIRECTORY, name);
    }

    /** The system picker answers the request a tap sent with a file. */
    private static void pick(Activity activity, int id, File file) {
        Intent request = click(activity, id);
        // The tap must ask the system for content. Its own intent is answered with RESULT_OK and a
        // file URI, which goes back through onActivityResult.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(EditText field, String text, View next) {
        field.requestFocus();
        // Text is set while the field has focus, and focus then moves on, as when a user leaves
        // the field; the colour checks read the database right after this.
        field.setText(text);
        next.requestFocus();
    }

    private static int backgroundColour(ImeHarness ime) {
        // The cast fails unless the input view's background is a picture; the centre pixel stands
        // for its colour.
        Bitmap shown = ((BitmapDrawable) ime.service.getmInputView().getBackground()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** How many pixels of a key differ from its fill: the size of its letter. */
    private static int ink(ImeHarness ime, String name) {
        PanelHandlerCore panel = ime.service.getKeyPanelHandler();
        // The key's rectangle is read as left, top, right and bottom in panel coordinates.
        int[] rect = ime.key(panel, name).getDrawAllRecf(panel);
        Bitmap keys = panel.getThisPanel().getBitmap();
        // A 3-pixel inset skips the key's edge; the pixel at the inset corner is taken as the
        // fill, and every other differing pixel counts as letter.
        int fill = keys.getPixel(rect[0] + 3, rect[1] + 3), count = 0;
        for (int x = rect[0] + 3; x < rect[2] - 3; x++)
            for (int y = rect[1] + 3; y < rect[3] - 3; y++)
                if (keys.getPixel(x, y) != fill)
                    count++;
        return count;
    }

    // 43
    @Test
    public void eachControlIsStoredAndTheNextKeyboardFollowsIt() throws Exception {
        UISetActivity ui = appearance();
        ImeHarness small = ime();
        // The baseline letter size and candidate row are taken before any control changes, for
        // comparison with the later keyboard.
        int smallText = ink(small, "N");
        small.tap(small.service.getKeyPanelHandler(), "J");
        List<String> row = small.candidates();
        int alpha = drag(ui, R.id.seekBarForAlpha, 0.4f);
        int font = drag(ui, R.id.seekBarForFontSize, 1f);
        int strength = drag(ui, R.id.seekBarForVibrator, 0.6f);
        int pen = drag(ui, R.id.seekBarForPenSize, 0.2f);
        // Progress 0 could not be told from an unset value, so each dragged bar must land above
        // it.
        assertTrue(alpha > 0 && strength > 0 && pen > 0);
        assertEquals(alpha, setting("alpha"), 0);
        // The font size is stored as progress plus 50; for example, progress 30 is stored as 80.
        assertEquals(font + 50, setting("fontSize"), 0);
        assertEquals(strength, setting("vibratorStrength"), 0);
        assertEquals(pen, setting("penSize"), 0);
        // names and boxes are parallel: each checkbox writes the setting with the same index.
        String[] names = {"useBackground", "isUsingAnimation", "isUsingVibrator", "isUsingSingleNumberKeyBoard", "isUseSystemDefaultEmoji"};
        int[] boxes = {R.id.use_background, R.id.isUsingAnimation, R.id.isUsingVibrator, R.id.isUsingSingleNumberKeBoard, R.id.isUseSystemDefaultEmoji};
        for (int i = 0; i < boxes.length; i++) {
            double before = setting(names[i]);
            ui.findViewById(boxes[i]).performClick();
            // Each click must store 1 when the box ends up checked and 0 when unchecked, and must
            // change the stored value.
            assertEquals(names[i], ((CheckBox) ui.findViewById(boxes[i])).isChecked() ? 1 : 0, setting(names[i]), 0);
            assertNotEquals(names[i], before, setting(names[i]), 0);
        }

        ImeHarness ime = ime();
        // use_background was toggled in the loop above, so the new keyboard's background is a
        // picture.
        assertTrue(ime.service.getmInputView().getBackground() instanceof BitmapDrawable);
        Bitmap keys = ime.service.getKeyPanelHandler().getThisPanel().getBitmap();
        // the panel's clear colour and the key drawn over it each let the chosen share through
        assertEquals(255 - 255 * alpha * alpha / 10000, Color.alpha(keys.getPixel(keys.getWidth() / 2, 2)), 1);
        // The largest font setting must draw more letter pixels on N than the first keyboard did.
        assertTrue(ink(ime, "N") > smallText);
        ime.tap(ime.service.getKeyPanelHandler(), "J");
        // the candidates' font is no larger than the row's width allows
        assertEquals(row, ime.candidates());
        ime.tap(ime.service.getKeyPanelHandler(), "delete");
        ime.tap(ime.service.getKeyPanelHandler(), "N");
        // Vibration is on after the loop, and a key press vibrates for as many milliseconds as the
        // strength progress.
        assertEquals(strength, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
        // Swiping up from the number key opens the number board; with the single number keyboard
        // ticked, its first row holds all ten digits.
        ime.swipe(ime.service.getKeyPanelHandler(), "number", 0, -200);
        assertEquals("1 2 3 4 5 6 7 8 9 0", ime.rows(ime.service.getFACPanelHandler())[0]);
    }

    // 44
    @Test
    public void aPickedBackgroundPictureIsShownAndABigOneIsRefused() throws Exception {
        UISetActivity ui = appearance();
        // Pictures are turned on first, so a picked picture becomes the keyboard's background.
        ui.findViewById(R.id.use_background).performClick();
        pick(ui, R.id.chioce_picture, picture(download("sky.jpg"), Color.BLUE));
        // JPEG changes colours a little, so the centre pixel is compared with blue within
        // 0x030303.
        assertEquals(Color.BLUE, backgroundColour(ime()), 0x030303);

        File big = picture(download("big.jpg"), Color.RED);
        // The file is grown to 1048577 bytes, one byte over 1 MiB, so it is refused while the blue
        // background stays.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(1024 * 1024 + 1);
        }
        pick(ui, R.id.chioce_picture, big);
        assertEquals("big.jpg文件过大，无法导入", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLUE, backgroundColour(ime()), 0x030303);
    }

    // 45
    @Test
    public void theChosenKeyLayoutIsTheOneTheKeyboardShows() throws Exception {
        UISetActivity ui = appearance();
        ui.findViewById(R.id.choice_oldBoardLayout).performClick();
        ImeHarness ime = ime();
        String[] rows = ime.rows(ime.service.getKeyPanelHandler());
        // The old layout puts punctuation around the fourth row and the function keys in a fifth
        // row.
        assertEquals("， T X B N M 。", rows[3]);
        assertEquals("number bihua space enter delete", rows[4]);
        ui.findViewById(R.id.choice_newBoardLayout).performClick();
        ime = ime();
        // The new layout's fourth row starts with the stroke key and ends with delete.
        assertEquals("bihua T X B N M delete", ime.rows(ime.service.getKeyPanelHandler())[3]);
    }

    // 46
    @Test
    public void tickedPartsTakeTheTypedColourAndABadNumberIsRefused() throws Exception {
        ColorDefindeActivity colours = open(click(appearance(), R.id.edit));
        // Only the back colour is ticked, so slot 1 must keep the value recorded here.
        int untouched = colour(1);
        colours.findViewById(R.id.backColorCheck).performClick();
        int[] fields = {R.id.alphaSeekBarValue, R.id.redSeekBarValue, R.id.greenSeekBarValue, R.id.blueSeekBarValue};
        // Alpha "#FF" is read as 255, red "#C8" as 200, green as 0, and blue 300 is held at 255,
        // giving rgb(200, 0, 255).
        String[] typed = {"#FF", "#C8", "0", "300"};
        for (int i = 0; i < 4; i++)
            type(colours.findViewById(fields[i]), typed[i], colours.findViewById(fields[(i + 1) % 4]));
        assertEquals(Color.rgb(200, 0, 255), colour(0));
        assertEquals(untouched, colour(1));
        // The new keyboard's background is a plain colour drawable holding the typed colour.
        assertEquals(Color.rgb(200, 0, 255), ((ColorDrawable) ime().service.getmInputView().getBackground()).getColor());

        // A value that is not a number is refused with a toast, and slot 0 keeps its colour.
        type(colours.findViewById(fields[1]), "zz", colours.findViewById(fields[2]));
        assertEquals("输入的数字格式不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.rgb(200, 0, 255), colour(0));
    }

    /** Exports the current theme under a name through ThemeOutputActivity. */
    private static void export(UISetActivity ui, String name) throws Exception {
        // The name and author are filled in before the export button is pressed; the screen
        // finishing shows the export completed.
        ThemeOutputActivity output = open(click(ui, R.id.outportTheme));
        ((EditText) output.findViewById(R.id.editTextForThemeName)).setText(name);
        ((EditText) output.findViewById(R.id.editTextForAuthor)).setText("Li");
        button(output, "导出主题").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(output.isFinishing());
    }

    // 48, 49
    @Test
    public void exportedThemesAreWrittenToTheBackupFolderAndListedInTheHistory() throws Exception {
        UISetActivity ui = appearance();
        // Before any export, the history page shows the empty-history text.
        assertEquals("主题包的历史信息：\n暂无内容。", text(open(click(ui, R.id.themeInfo)), R.id.informationTextView));

        export(ui, "Blue");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("导出主题包成功！"));
        assertTrue(backup("Blue.th").isFile());
        // An empty name is exported as theme.th.
        export(ui, "");
        assertTrue(backup("theme.th").isFile());

        String history = text(open(click(ui, R.id.themeInfo)), R.id.informationTextView);
        // Fields left empty are listed as "无" under the theme's name and author.
        assertTrue(history, history.contains("主题名：Blue\n版本号：无\n作者：Li\n联系方式：无\n简介：无") && history.contains("主题名：theme"));
    }

    // 47
    @Test
    public void anImportedThemeIsAppliedAndKeptInTheBackupFolder() throws Exception {
        UISetActivity ui = appearance();
        // The package carries alpha at 0.3; the sliders are then moved elsewhere so the import
        // must be what restores it.
        int alpha = drag(ui, R.id.seekBarForAlpha, 0.3f);
        export(ui, "Glass");
        File glass = download("Glass.th");
        // The package is moved out of the backup folder, so a copy there afterwards can only have
        // been written by the import.
        assertTrue(backup("Glass.th").renameTo(glass));

        drag(ui, R.id.seekBarForAlpha, 0.9f);
        pick(ui, R.id.importTheme, glass);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已成功导入指定的主题包！"));
        // The delete succeeding proves that the picker import put a copy in the backup folder;
        // removing it lets the next import's copy be checked the same way.
        assertTrue(backup("Glass.th").delete());
        assertEquals(alpha, ((SeekBar) appearance().findViewById(R.id.seekBarForAlpha)).getProgress());

        drag(ui, R.id.seekBarForAlpha, 0.9f);
        // Opening a package file directly sends ACTION_VIEW to ThemeImportActivity, which imports
        // it and finishes itself.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(glass)).setClassName(app(), ThemeImportActivity.class.getName());
        assertTrue(open(view).isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已成功导入指定的主题包！"));
        assertTrue(backup("Glass.th").isFile());
        assertEquals(alpha, ((SeekBar) appearance().findViewById(R.id.seekBarForAlpha)).getProgress());

        File zip = download("Glass.zip");
        // The same bytes under a .zip name are refused both through the picker and when opened
        // directly.
        assertTrue(glass.renameTo(zip));
        pick(ui, R.id.importTheme, zip);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("导入主题包失败"));
        // The old toast is cleared, so the second check sees only the direct import's message.
        ShadowToast.reset();
        open(view.setData(Uri.fromFile(zip)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("导入主题包失败"));
    }

    // 50
    @Test
    public void thePicturesGoOutAsPngFilesAndAnEditedOneComesBack() throws Exception {
        UISetActivity ui = appearance();
        click(ui, R.id.outportMaterial);
        assertEquals("素材已导出，路径为：" + IOProvider.EXTERNAL_DIRECTORY, ShadowToast.getTextOfLatestToast());
        // Materials go out as PNG files, among them the space key and the background picture.
        assertTrue(backup("空格键图片.png").isFile() && backup("背景图.png").isFile());

        // The exported space key picture is overwritten with a green 40 by 30 PNG before it is
        // imported back.
        picture(backup("空格键图片.png"), Color.GREEN);
        click(ui, R.id.importMaterial);
        assertEquals("素材已导入！", ShadowToast.getTextOfLatestToast());
        ImeHarness ime = ime();
        Bitmap key = ime.key(ime.service.getKeyPanelHandler(), "space").getDrawedBitmap(ime.service);
        // The space key is drawn from the imported picture at its own size, 40 wide, and its
        // centre (20, 15) is green.
        assertEquals(40, key.getWidth());
        assertEquals(Color.GREEN, key.getPixel(20, 15));
    }

    /** The theme in use saved as a package at the given schema version, without the named picture. */
    private static File theme(String name, int version, String missing) throws Exception {
        File file = download(name);
        file.getParentFile().mkdirs();
        // The package is a copy of the live theme.db, with one picture row removed and its
        // user_version set to the given number.
        Files.copy(app().getDatabasePath("theme.db").toPath(), file.toPath());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.delete("picture", "key = ?", new String[]{missing});
            db.setVersion(version);
        }
        return file;
    }

    // 47, 50
    @Test
    public void olderAndIncompleteThemesStillExportTheirPictures() throws Exception {
        UISetActivity ui = appearance();
        // version 15 had no picture for the number board's operate keys; the upgrade adds it
        pick(ui, R.id.importTheme, theme("Old.th", 15, "numberBoardOperateBackground"));
        click(ui, R.id.outportMaterial);
        assertTrue(backup("数字键盘操作键底纹.png").isFile());

        // A version 17 package without a space picture must still export its materials and report
        // success.
        pick(ui, R.id.importTheme, theme("Bare.th", 17, "space"));
        click(ui, R.id.outportMaterial);
        assertEquals("素材已导出，路径为：" + IOProvider.EXTERNAL_DIRECTORY, ShadowToast.getTextOfLatestToast());
    }

    // 42
    @Test
    public void restoringDefaultsBringsBackTheShippedDictionaryAndTheme() throws Exception {
        MainActivity hub = hub();
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        // Three syllables are typed; the two swipes below commit them as 你好 and 吗, which the
        // dictionary learns as one word.
        ime.type("N", "I", "H", "A-O", "M", "A");
        ime.swipeWord("你好", 0, 0);
        ime.swipeWord("吗", 0, 0);// learnt as a word of the user's own
        // The learnt word is stored once in the ci table of ciku.db before the defaults are
        // restored.
        assertEquals(1, stored("ciku.db", "select count(*) from ci where str = ?", "你好吗"), 0);
        drag(open(click(hub, R.id.input_rule_set)), R.id.seekBarForAlpha, 0.5f);

        click(hub, R.id.toDefault);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both items of the restore dialog are ticked, the dictionary and the theme, and the
        // neutral button carries out the restore.
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The learnt word is gone, the stored alpha is 0 again, and a new appearance screen shows
        // progress 0.
        assertEquals(0, stored("ciku.db", "select count(*) from ci where str = ?", "你好吗"), 0);
        assertEquals(0, setting("alpha"), 0);
        assertEquals(0, ((SeekBar) appearance().findViewById(R.id.seekBarForAlpha)).getProgress());
    }
}
