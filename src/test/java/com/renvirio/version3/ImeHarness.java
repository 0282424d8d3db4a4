package com.renvirio.version3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.android.internal.view.IInputMethodManager;
import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.WordButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.MyPopupWindow;
import com.renvirio.version3.information.IMELittleKeysMatrix;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.sql.theme.SQLThemeManager;
import com.renvirio.version3.statistic.InputStatistician;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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

    /**
     * Started as on a device, where Robolectric's own start differs: the field sits in a focused activity window (so
     * key events sent by the keyboard reach it); the service has a base context of its own (so its inflated views
     * belong to it, not to the application); the system answers its requests (a request to hide hides it); and its
     * window gets a token before it is shown (set directly: Robolectric has no window manager service to attach it).
     */
    public ImeHarness(int inputType) {
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        service = new MainService();
        field = new EditText(app.get());
        app.get().setContentView(field);
        field.requestFocus();
        app.windowFocusChanged(true);
        try {
            Application application = RuntimeEnvironment.getApplication();
            Context base = application.getBaseContext()
                    .createConfigurationContext(application.getResources().getConfiguration());
            Method outer = base.getClass().getDeclaredMethod("setOuterContext", Context.class);
            outer.setAccessible(true);
            outer.invoke(base, service);
            Method attach = Service.class.getDeclaredMethod("attach", Context.class, ActivityThread.class,
                    String.class, IBinder.class, Application.class, Object.class);
            attach.setAccessible(true);
            attach.invoke(service, base, null, MainService.class.getName(), null, application, null);
            service.onCreate();
            Field ops = InputMethodService.class.getDeclaredField("mPrivOps");
            ops.setAccessible(true);
            ((InputMethodPrivilegedOperations) ops.get(service)).set((IInputMethodPrivilegedOperations) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{IInputMethodPrivilegedOperations.class}, this::system));
            IBinder token = new Binder();
            Field mToken = InputMethodService.class.getDeclaredField("mToken");
            mToken.setAccessible(true);
            mToken.set(service, token);
            Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(service.getWindow(), token);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        field.setInputType(inputType);
        service.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        service.onCreateInputView();
        service.onStartInputView(info, false);
        service.showWindow(true);
        settle();
    }

    /** The system's side of the keyboard's own requests: a request to hide is answered by hiding the keyboard. */
    private Object system(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("asBinder"))
            return new Binder();
        if (method.getName().equals("hideMySoftInput"))
            new Handler(Looper.getMainLooper()).post(() -> service.onCreateInputMethodInterface().hideSoftInput(0, null));
        for (Object arg : args == null ? new Object[0] : args)
            if (arg instanceof AndroidFuture)
                ((AndroidFuture<?>) arg).complete(null);
        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
    }

    /**
     * What a new process starts with, for a test's start: the app keeps its databases, theme manager, clipboard
     * history and popup boards in statics, which Robolectric carries from one test into the next (each test has its
     * own files, but the backup folder is resolved once).
     */
    public static void freshProcess() {
        try {
            for (String name : new String[]{"sqlCikuHelper", "transaction"})
                set(SQLBuffer.class, name, null);
            set(SQLThemeManager.class, "staticThemeManager", null);
            set(InputMethodProvider.class, "statistician", new InputStatistician());
            Field fres = SQLBuffer.class.getDeclaredField("maxFres");
            fres.setAccessible(true);
            ((Map<?, ?>) fres.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        WordBuffer.setLastWord(null);
        InputMethodProvider.getClipData().clear();
        IMELittleKeysMatrix.refreshLittleKey();
        File[] old = new File(IOProvider.EXTERNAL_DIRECTORY).listFiles();
        for (int i = 0; old != null && i < old.length; i++)
            old[i].delete();
    }

    /** The statistician's minute ends (it reads the wall clock, which a test cannot move). */
    public static void aMinutePasses() {
        try {
            Field statistician = InputMethodProvider.class.getDeclaredField("statistician");
            statistician.setAccessible(true);
            Object counter = statistician.get(null);
            Field time = counter.getClass().getDeclaredField("time");
            time.setAccessible(true);
            time.setLong(counter, time.getLong(counter) - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the keyboard asks of the system's input method manager while the action runs. */
    public static List<String> askedOfTheInputMethodManager(Runnable action) throws Exception {
        List<String> calls = new ArrayList<>();
        Field cache = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker")
                .getDeclaredField("sServiceCache");
        cache.setAccessible(true);
        Object robolectrics = cache.get(null);
        cache.set(null, Proxy.newProxyInstance(IInputMethodManager.class.getClassLoader(),
                new Class<?>[]{IInputMethodManager.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                }));
        try {
            action.run();
        } finally {
            cache.set(null, robolectrics);
        }
        return calls;
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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

    /** The buttons of the panel's upper board, row by row (keys, candidates, pinyin cells, the grid). */
    public List<KeyButton> buttons(PanelHandlerCore panel) {
        List<KeyButton> out = new ArrayList<>();
        for (KeyButton[] line : lines(panel))
            if (line != null)
                for (KeyButton button : line)
                    if (button != null)
                        out.add(button);
        return out;
    }

    private static KeyButton[][] lines(PanelHandlerCore panel) {
        try {
            Method keys = Board.class.getDeclaredMethod("getKeyButtons");
            keys.setAccessible(true);
            return (KeyButton[][]) keys.invoke(panel.getUpBoard());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The key of that name, else the candidate showing that word. */
    public KeyButton key(PanelHandlerCore panel, String name) {
        for (KeyButton button : buttons(panel))
            if (name.equals(button.getKeyName()))
                return button;
        for (KeyButton button : buttons(panel))
            if (button instanceof WordButton && name.equals(((WordButton) button).getWordStructure().getShowWord()))
                return button;
        throw new AssertionError("no key " + name + " in " + words(panel));
    }

    /** What the panel's board shows, in order: the word of each word button (candidates), else the key name. */
    public List<String> words(PanelHandlerCore panel) {
        List<String> words = new ArrayList<>();
        for (KeyButton button : buttons(panel))
            words.add(button instanceof WordButton ? ((WordButton) button).getWordStructure().getShowWord() : button.getKeyName());
        return words;
    }

    /** The names of the keys shown, a line of space-separated names per row. */
    public String[] rows(PanelHandlerCore panel) {
        KeyButton[][] lines = lines(panel);
        String[] rows = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            StringBuilder row = new StringBuilder();
            for (KeyButton button : lines[i])
                row.append(row.length() > 0 ? " " : "").append(button == null ? "-" : button.getKeyName());
            rows[i] = row.toString();
        }
        return rows;
    }

    /** The words shown on the candidate row, in order. */
    public List<String> candidates() {
        return candidates(service.getFACPanelHandler());
    }

    /** The words shown on the panel (the candidate row, or the grid on the key panel), in order. */
    public List<String> candidates(PanelHandlerCore panel) {
        List<String> words = new ArrayList<>();
        for (KeyButton button : buttons(panel))
            if (button instanceof WordButton)
                words.add(((WordButton) button).getWordStructure().getShowWord());
        return words;
    }

    /** A swipe of dx, dy pixels (0, 0: a tap) that starts on the shown candidate. */
    public void swipeWord(String word, float dx, float dy) {
        swipe(service.getFACPanelHandler(), key(service.getFACPanelHandler(), word), dx, dy);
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

    /** Each stroke on the key panel: a key tapped, or keys joined by "-" slid through. */
    public void type(String... strokes) {
        for (String stroke : strokes)
            slide(service.getKeyPanelHandler(), stroke.length() > 1 ? stroke.split("-") : new String[]{stroke});
    }

    private static float[] centre(PanelHandlerCore panel, KeyButton button) {
        int[] rect = button.getDrawAllRecf(panel);
        return new float[]{(rect[0] + rect[2]) / 2f, (rect[1] + rect[3]) / 2f};
    }

    /** A tap on the named key. */
    public void tap(PanelHandlerCore panel, String name) {
        slide(panel, name);
    }

    /** A finger put down on the first key, moved through the others and lifted on the last. */
    public void slide(PanelHandlerCore panel, String... names) {
        float[] from = centre(panel, key(panel, names[0]));
        long down = SystemClock.uptimeMillis();
        touch(panel, MotionEvent.ACTION_DOWN, down, from);
        for (int i = 1; i < names.length; i++) {
            float[] to = centre(panel, key(panel, names[i]));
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
        swipe(panel, key(panel, name), dx, dy);
    }

    /** A swipe of dx, dy pixels that starts on the given button (candidates and pinyin cells have no name). */
    public void swipe(PanelHandlerCore panel, KeyButton button, float dx, float dy) {
        stroke(panel, centre(panel, button), dx, dy, 0, null, null);
    }

    /**
     * A finger put down on the named key and moved by dx, dy in 4 steps, waiting pause ms of real time before each
     * (for code paced by the wall clock). held runs before the finger is lifted, lifted right after it, before the
     * main looper runs on (to see what the next frames finish, such as an animation); either may be null.
     */
    public void drag(PanelHandlerCore panel, String name, float dx, float dy, long pause, Runnable held, Runnable lifted) {
        stroke(panel, centre(panel, key(panel, name)), dx, dy, pause, held, lifted);
    }

    private void stroke(PanelHandlerCore panel, float[] from, float dx, float dy, long pause, Runnable held, Runnable lifted) {
        long down = SystemClock.uptimeMillis();
        touch(panel, MotionEvent.ACTION_DOWN, down, from);
        for (int step = 1; step <= 4; step++) {
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            touch(panel, MotionEvent.ACTION_MOVE, down, new float[]{from[0] + dx * step / 4, from[1] + dy * step / 4});
        }
        if (held != null)
            held.run();
        MotionEvent up = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy, 0);
        panel.getThisPanel().dispatchTouchEvent(up);
        up.recycle();
        if (lifted != null)
            lifted.run();
        settle();
    }

    /** A finger held still on the named key for millis of real time (the long-press timer runs on its own thread and posts to the main one). */
    public void hold(PanelHandlerCore panel, String name, long millis) throws InterruptedException {
        float[] at = centre(panel, key(panel, name));
        long down = SystemClock.uptimeMillis();
        touch(panel, MotionEvent.ACTION_DOWN, down, at);
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(panel, MotionEvent.ACTION_UP, down, at);
        settle();
    }

    private void touch(PanelHandlerCore panel, int action, long down, float[] at) {
        SystemClock.sleep(20);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        panel.getThisPanel().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
