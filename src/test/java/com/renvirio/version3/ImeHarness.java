package com.renvirio.version3;

import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.WordButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.MyPopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: MainService started as the system starts it for a focused text field, and a finger on its panels.
 */
public class ImeHarness {
    public final MainService service;
    public final EditText field;

    public ImeHarness(int inputType) {
        freshDictionary();
        service = Robolectric.buildService(MainService.class).create().get();
        field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        field.setInputType(inputType);
        attachWindowToken(service);
        service.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        service.onCreateInputView();
        service.onStartInputView(info, false);
        service.showWindow(true);
        settle();
    }

    /**
     * The system hands the input method its window token before it shows it (InputMethodImpl.attachToken, whose
     * window-context step needs a window manager that Robolectric does not have).
     */
    static void attachWindowToken(MainService service) {
        try {
            IBinder token = new Binder();
            Field window = InputMethodService.class.getDeclaredField("mWindow");
            window.setAccessible(true);
            Method setToken = window.getType().getDeclaredMethod("setToken", IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(window.get(service), token);
            Field field = InputMethodService.class.getDeclaredField("mToken");
            field.setAccessible(true);
            field.set(service, token);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public String text() {
        return field.getText().toString();
    }

    /** Runs the background look-ups and writes, then the main thread, until both are quiet. */
    public void settle() {
        for (int i = 0; i < 3; i++) {
            drain(ExecutorBuffer.WORDTHREADPOOL_EXECUTOR);
            drain(ExecutorBuffer.SQLTHREADPOOL_EXECUTOR);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void drain(ExecutorService executor) {
        try {
            executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public KeyButton key(PanelHandlerCore panel, String name) {
        try {
            Method keys = Board.class.getDeclaredMethod("getKeyButtons");
            keys.setAccessible(true);
            for (KeyButton[] line : (KeyButton[][]) keys.invoke(panel.getUpBoard()))
                for (KeyButton button : line)
                    if (button != null && name.equals(button.getKeyName()))
                        return button;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (KeyButton button : buttons(panel))
            if (button instanceof WordButton && name.equals(((WordButton) button).getWordStructure().getShowWord()))
                return button;
        throw new AssertionError("no key " + name);
    }

    private float[] centre(PanelHandlerCore panel, String name) {
        int[] rect = key(panel, name).getDrawAllRecf(panel);
        return new float[]{(rect[0] + rect[2]) / 2f, (rect[1] + rect[3]) / 2f};
    }

    /** A tap on the named key. */
    public void tap(PanelHandlerCore panel, String name) {
        slide(panel, name);
    }

    /** A finger put down on the first key, moved through the others and lifted on the last. */
    public void slide(PanelHandlerCore panel, String... names) {
        float[] from = centre(panel, names[0]);
        long down = SystemClock.uptimeMillis();
        touch(panel, MotionEvent.ACTION_DOWN, down, from);
        for (int i = 1; i < names.length; i++) {
            float[] to = centre(panel, names[i]);
            for (int step = 1; step <= 4; step++)
                touch(panel, MotionEvent.ACTION_MOVE, down, new float[]{
                        from[0] + (to[0] - from[0]) * step / 4, from[1] + (to[1] - from[1]) * step / 4});
            from = to;
        }
        touch(panel, MotionEvent.ACTION_UP, down, from);
        settle();
    }

    /** A swipe of dx, dy pixels that starts on the named key. */
    public void swipe(PanelHandlerCore panel, String name, float dx, float dy) {
        float[] from = centre(panel, name);
        long down = SystemClock.uptimeMillis();
        touch(panel, MotionEvent.ACTION_DOWN, down, from);
        for (int step = 1; step <= 4; step++)
            touch(panel, MotionEvent.ACTION_MOVE, down, new float[]{from[0] + dx * step / 4, from[1] + dy * step / 4});
        touch(panel, MotionEvent.ACTION_UP, down, new float[]{from[0] + dx, from[1] + dy});
        settle();
    }

    private void touch(PanelHandlerCore panel, int action, long down, float[] at) {
        SystemClock.sleep(20);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        panel.getThisPanel().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A swipe of dx, dy pixels that starts on the given button (candidates and pinyin cells have no name). */
    public void swipe(PanelHandlerCore panel, KeyButton button, float dx, float dy) {
        int[] rect = button.getDrawAllRecf(panel);
        float[] from = {(rect[0] + rect[2]) / 2f, (rect[1] + rect[3]) / 2f};
        long down = SystemClock.uptimeMillis();
        touch(panel, MotionEvent.ACTION_DOWN, down, from);
        for (int step = 1; step <= 4; step++)
            touch(panel, MotionEvent.ACTION_MOVE, down, new float[]{from[0] + dx * step / 4, from[1] + dy * step / 4});
        touch(panel, MotionEvent.ACTION_UP, down, new float[]{from[0] + dx, from[1] + dy});
        settle();
    }

    /** A finger held still on the named key for millis of real time (the long-press timer runs on its own thread and posts to the main one). */
    public void hold(PanelHandlerCore panel, String name, long millis) throws InterruptedException {
        float[] at = centre(panel, name);
        long down = SystemClock.uptimeMillis();
        touch(panel, MotionEvent.ACTION_DOWN, down, at);
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(panel, MotionEvent.ACTION_UP, down, at);
        settle();
    }

    /** Puts the field in an activity window, so that the key events the keyboard sends (delete, enter, space) reach it. */
    public ImeHarness inWindow() {
        org.robolectric.android.controller.ActivityController<android.app.Activity> window =
                Robolectric.buildActivity(android.app.Activity.class).setup();
        window.get().setContentView(field);
        field.requestFocus();
        window.windowFocusChanged(true);
        settle();
        return this;
    }

    /** The buttons of the panel's upper board, row by row (the candidates, the pinyin cells, the grid). */
    public List<KeyButton> buttons(PanelHandlerCore panel) {
        List<KeyButton> out = new ArrayList<>();
        try {
            Method keys = Board.class.getDeclaredMethod("getKeyButtons");
            keys.setAccessible(true);
            for (KeyButton[] line : (KeyButton[][]) keys.invoke(panel.getUpBoard()))
                if (line != null)
                    for (KeyButton button : line)
                        if (button != null)
                            out.add(button);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    private List<WordButton> wordButtons() {
        List<WordButton> words = new ArrayList<>();
        for (KeyButton button : buttons(service.getFACPanelHandler()))
            if (button instanceof WordButton)
                words.add((WordButton) button);
        return words;
    }

    /** The words shown on the candidate row, in order. */
    public List<String> candidates() {
        List<String> words = new ArrayList<>();
        for (WordButton button : wordButtons())
            words.add(button.getWordStructure().getShowWord());
        return words;
    }

    /** A swipe of dx, dy pixels (0, 0: a tap) that starts on the shown candidate. */
    public void swipeWord(String word, float dx, float dy) {
        for (WordButton button : wordButtons())
            if (word.equals(button.getWordStructure().getShowWord())) {
                swipe(service.getFACPanelHandler(), button, dx, dy);
                return;
            }
        throw new AssertionError("no candidate " + word + " in " + candidates());
    }

    /** The view of the window the keyboard shows over itself (the delete question). */
    public View popup() {
        try {
            Field view = MyPopupWindow.class.getDeclaredField("contentView");
            view.setAccessible(true);
            return (View) view.get(service.getPopupWindow());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The names of the keys shown, a line of space-separated names per row. */
    public String[] rows(PanelHandlerCore panel) {
        try {
            Method keys = Board.class.getDeclaredMethod("getKeyButtons");
            keys.setAccessible(true);
            KeyButton[][] lines = (KeyButton[][]) keys.invoke(panel.getUpBoard());
            String[] rows = new String[lines.length];
            for (int i = 0; i < lines.length; i++) {
                StringBuilder row = new StringBuilder();
                for (KeyButton button : lines[i])
                    row.append(row.length() > 0 ? " " : "").append(button == null ? "-" : button.getKeyName());
                rows[i] = row.toString();
            }
            return rows;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Drops the dictionary state the app keeps in statics (SQLBuffer's helper, queue and maximum frequencies, the
     * last word), which would carry an earlier test's database into this one; the next MainService opens its own.
     */
    public static void freshDictionary() {
        try {
            for (String name : new String[]{"sqlCikuHelper", "transaction"}) {
                Field field = SQLBuffer.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field fres = SQLBuffer.class.getDeclaredField("maxFres");
            fres.setAccessible(true);
            ((Map<?, ?>) fres.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        WordBuffer.setLastWord(null);
    }

    /** What the panel's board shows, in order: the word of each word button (candidates), else the key name. */
    public List<String> words(PanelHandlerCore panel) {
        List<String> words = new ArrayList<>();
        for (KeyButton button : buttons(panel))
            words.add(button instanceof WordButton ? ((WordButton) button).getWordStructure().getShowWord() : button.getKeyName());
        return words;
    }
}
