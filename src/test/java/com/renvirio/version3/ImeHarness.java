package com.renvirio.version3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.WordButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: MainService started as the system starts it for a focused text field, and a finger on its panels.
 */
public class ImeHarness {
    public final MainService service;
    public final EditText field;

    public ImeHarness(int inputType) {
        service = Robolectric.buildService(MainService.class).create().get();
        field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        field.setInputType(inputType);
        service.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        service.onCreateInputView();
        service.onStartInputView(info, false);
        service.showWindow(true);
        settle();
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
            for (KeyButton[] line : (KeyButton[][]) keys.invoke(panel.getUpBoard()))
                for (KeyButton button : line)
                    if (button instanceof WordButton && name.equals(((WordButton) button).getWordStructure().getShowWord()))
                        return button;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** What the panel's board shows, in order: the word of each word button (candidates), else the key name. */
    public List<String> words(PanelHandlerCore panel) {
        List<String> words = new ArrayList<>();
        try {
            Method keys = Board.class.getDeclaredMethod("getKeyButtons");
            keys.setAccessible(true);
            for (KeyButton[] line : (KeyButton[][]) keys.invoke(panel.getUpBoard()))
                if (line != null)
                    for (KeyButton button : line)
                        if (button != null)
                            words.add(button instanceof WordButton
                                    ? ((WordButton) button).getWordStructure().getShowWord() : button.getKeyName());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return words;
    }
}
