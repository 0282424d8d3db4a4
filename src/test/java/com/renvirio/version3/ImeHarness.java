package com.renvirio.version3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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

    /**
     * Started as on a device, where Robolectric's start differs: the field sits in a focused activity window (so
     * key events sent by the keyboard reach it); the service has a base context of its own (so its inflated views
     * belong to it, not to the application); the system answers its requests (a request to hide hides it); and its
     * window gets a token before it is shown (set directly: Robolectric has no window manager service to attach
     * it), so the window shows and its panels are laid out.
     */
    public static ImeHarness inWindows(int inputType) {
        return new ImeHarness(inputType, Robolectric.buildActivity(Activity.class).setup());
    }

    private ImeHarness(int inputType, ActivityController<Activity> app) {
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
     * A finger put down on the named key and moved by dx, dy in 4 steps, waiting pause ms of real time before each
     * (for code paced by the wall clock). held runs before the finger is lifted, lifted right after it, before the
     * main looper runs on (to see what the next frames finish, such as an animation); either may be null.
     */
    public void drag(PanelHandlerCore panel, String name, float dx, float dy, long pause, Runnable held, Runnable lifted) {
        float[] from = centre(panel, name);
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
}
