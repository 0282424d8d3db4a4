/*
 * Robolectric tests drive the launcher activity and the screens it opens, checking which intent
 * each tap starts. They also cover the guide page that tracks whether the input method is enabled
 * and chosen, a notice dialog counted across resumes, and the statistics screen after typing
 * through an ImeHarness keyboard. The static helpers here (app, hub, open, click, button, text)
 * are shared with SettingsScreensThemeTest. Every helper that starts or taps something idles the
 * main looper before returning, so posted work has run by the time a test asserts. Each test
 * starts by granting permissions and calling ImeHarness.freshProcess.
 */
package com.renvirio.version3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/** The hub, the guide page, the tutorial, the statistics and the text pages (jobs 40, 41, 60-63). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The Robolectric application of the current test; system services, preferences and databases
     * reached through it belong to that test's sandbox.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user granted what the app asks at its first start. */
    @Before
    public void grantPermissions() {
        // Permissions are granted on the shadow application, so screens that touch storage or the
        // microphone do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The theme tests call this method from their own setup, so harness state is prepared the
        // same way for both classes.
        ImeHarness.freshProcess();
    }

    /** Sets a static field of the app that outlives a test in the shared sandbox. */
    /** MainActivity as the launcher starts it, its window focused. */
    private static ActivityController<MainActivity> launch() {
        // The intent names MainActivity explicitly but carries the MAIN action and LAUNCHER
        // category, so the activity sees the same intent a home-screen start gives it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), MainActivity.class.getName());
        // setup() runs create, start and resume, and the focus event comes last; the guide test
        // later sends focus false and then true to make the activity look at the system state
        // again.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().windowFocusChanged(true);
    }

    /** The system's state: our input method enabled, and the default input method. */
    private static void system(boolean enabled, String defaultMethod) {
        // The default method is written as a package/.Class component string; hub passes this
        // app's MainService, while the guide test passes another keyboard so the app is not yet
        // chosen.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultMethod);
        // Enabled means the shadow manager lists exactly one InputMethodInfo for this package's
        // MainService; disabled means an empty list.
        shadowOf(app().getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(!enabled ? Collections.emptyList()
                : Collections.singletonList(new InputMethodInfo(app().getPackageName(), MainService.class.getName(), "IME", null)));
    }

    /**
     * Our method is both enabled and the default here, so launch shows the hub instead of the
     * guide page, as test 40 checks through R.id.input_rule_set.
     */
    static MainActivity hub() {
        system(true, "com.renvirio.version3/.MainService");
        return launch().get();
    }

    /** The activity an intent names, started with that intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent captured by click can be
        // replayed. Intents without a component, such as the browser or chooser intents, can't be
        // opened this way.
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Idling runs the work the new activity posted during setup before the caller looks at its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a view; returns the intent it started, if any. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, or
        // returns null when the tap started nothing, as the join test expects.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Button button(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. The
        // first match in traversal order is returned; no match throws, and a match that is not a
        // Button fails the cast.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) views.get(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // 40
    @Test
    public void theGuidePageLeadsThroughEnablingAndChoosingTheInputMethod() throws Exception {
        // Not enabled, with another keyboard as the default: the launcher shows the guide page.
        system(false, "com.android.inputmethod.latin/.LatinIME");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Button wake = activity.findViewById(R.id.wake);
        assertTrue(wake.isEnabled());
        // The hub's appearance entry is absent while the guide page is shown.
        assertNull(activity.findViewById(R.id.input_rule_set));
        // The wake button sends the user to the system's input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, click(activity, R.id.wake).getAction());

        // enabled in the system settings, the user comes back
        system(true, "com.android.inputmethod.latin/.LatinIME");
        // Losing and regaining focus is what a return from the settings looks like to the
        // activity, which then reads the new state.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals("已激活", wake.getText().toString());
        assertFalse(wake.isEnabled());
        // The harness records the calls made on the input method manager while the button is
        // clicked; the switch button must ask for the system picker.
        assertTrue(ImeHarness.askedOfTheInputMethodManager(button(activity, "切换输入法")::performClick).contains("showInputMethodPickerFromClient"));

        // chosen in the picker
        system(true, "com.renvirio.version3/.MainService");
        // Once our method is the default, the guide is replaced by the hub: the wake button is
        // gone and the appearance entry is present.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertNotNull(activity.findViewById(R.id.input_rule_set));
        assertNull(activity.findViewById(R.id.wake));
    }

    // 41
    @Test
    public void theHubOpensEachScreenAndCopiesTheGroupNumber() {
        MainActivity hub = hub();
        // ids and screens are parallel arrays: the entry at index i must start the activity at
        // index i.
        int[] ids = {R.id.input_rule_set, R.id.ciku, R.id.marginal, R.id.input_statistic};
        Class<?>[] screens = {UISetActivity.class, CikuManager.class, MarginalActivity.class, InputStatisticActivity.class};
        for (int i = 0; i < ids.length; i++)
            assertEquals(screens[i].getName(), click(hub, ids[i]).getComponent().getClassName());
        // Each of these entries goes through WebActivity with the page's address in its "url"
        // extra.
        for (int id : new int[]{R.id.explainer, R.id.vote, R.id.newinfor, R.id.thanks, R.id.some_word}) {
            Intent web = click(hub, id);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").startsWith("http://www.jianshu.com/p/"));
        }
        Intent browser = click(hub, R.id.baiduTip);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());
        // The report entry wraps a mailto intent in a chooser, so the mail intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = click(hub, R.id.report);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("输入法作者"));

        // The join entry starts no activity; it copies the group number to the clipboard and
        // confirms with a toast.
        assertNull(click(hub, R.id.join));
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("交流群群号已复制到粘贴板"));
    }

    @Test
    public void theNoticeShowsOnTheEleventhResumeUntilItsButtonEndsIt() {
        // launch() is the first resume; the loop adds resumes 2 through 10, and none of them shows
        // the notice.
        ActivityController<MainActivity> controller = launch();
        for (int resume = 2; resume <= 10; resume++)
            controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        // The eleventh resume shows the notice.
        controller.pause().resume();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The negative button ends the notice by storing 11 under "isNotification_IOS"; the
        // assertion below checks that value.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, PreferenceManager.getDefaultSharedPreferences(app()).getInt("isNotification_IOS", 0));
        // The shadow's latest dialog is cleared, so the null check after two more resumes proves
        // that no new notice appeared.
        ShadowDialog.reset();
        controller.pause().resume().pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // 62
    @Test
    public void theWebScreenLoadsTheUrlItWasGiven() throws Exception {
        // The thanks entry's intent is opened, and the web view must load exactly the url extra it
        // carries.
        Intent intent = click(hub(), R.id.thanks);
        WebView view = open(intent).findViewById(R.id.web_view);
        assertEquals(intent.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
    }

    // 63
    @Test
    public void theLocalPagesShowTheirText() throws Exception {
        // pages and titles are parallel; each local page's content text must begin with its title.
        Class<?>[] pages = {ThanksActivity.class, NewInforActivity.class, HanCryptolaliaActivity.class,
                WelcomeAndVoteActivity.class, ExplainActivity.class};
        String[] titles = {"致谢", "新版信息", "汉字隐语", "欢迎使用", "使用说明"};
        for (int i = 0; i < pages.length; i++)
            assertTrue(text(open(new Intent(app(), pages[i])), R.id.content).startsWith(titles[i]));
        Activity explain = open(new Intent(app(), ExplainActivity.class));
        // The summary link on the explanation page opens a further page whose content starts with
        // the manual's title.
        assertTrue(text(open(click(explain, R.id.summary)), R.id.content).startsWith("帮助手册"));
    }

    // 60
    @Test
    public void aTappedFinalDrawsItsSlideOverThePreviewKeys() throws Exception {
        MarginalActivity tutorial = open(click(hub(), R.id.marginal));
        GridView grid = tutorial.findViewById(R.id.gridview);
        Bitmap keys = tutorial.keyPanelHandler.getThisPanel().getBitmap();
        // The copy is taken before any tap because keys is the panel's live bitmap and changes in
        // place.
        Bitmap before = keys.copy(Bitmap.Config.ARGB_8888, false);
        // Every button in the grid labelled "iang" is clicked; sameAs then compares pixels against
        // the copy.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((Button) grid.getChildAt(i)).getText().toString().equals("iang"))
                grid.getChildAt(i).performClick();
        assertFalse(before.sameAs(keys));
    }

    // 61
    @Test
    public void theStatisticsShowTheDaysTypedCharactersPerHour() throws Exception {
        MainActivity hub = hub();
        // Before anything is typed, the hours field shows the empty-day message.
        assertEquals("这一天没有输入记录", text(open(click(hub, R.id.input_statistic)), R.id.hours));

        // the typing below stays within one real minute, whose end would store a count by itself
        while (System.currentTimeMillis() % 60000 > 45000)
            Thread.sleep(500);
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        // N, I, space commits one character; each burst adds one 你, hence "你你" below.
        for (String key : new String[]{"N", "I", "space"})
            ime.tap(ime.service.getKeyPanelHandler(), key);
        // a minute's count is stored when typing goes on in a later minute
        ImeHarness.aMinutePasses();
        // The instant one minute before now; its hour, in the zone used below, is what the first
        // stored line must start with.
        long typed = System.currentTimeMillis() - 60000;
        for (String key : new String[]{"N", "I", "space"})
            ime.tap(ime.service.getKeyPanelHandler(), key);
        assertEquals("你你", ime.text());

        InputStatisticActivity statistics = open(click(hub, R.id.input_statistic));
        // Two characters were typed, but only the first minute has been stored, because the second
        // minute is still in progress; the total is therefore 1.
        assertEquals("共输入 1 字", text(statistics, R.id.total));
        SimpleDateFormat hour = new SimpleDateFormat("HH");
        // The hour is formatted in GMT+08:00 rather than the JVM's zone, so the expected "HH:00-"
        // prefix matches the label the screen is expected to show.
        hour.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        assertTrue(text(statistics, R.id.hours).startsWith(hour.format(new Date(typed)) + ":00-"));
    }
}
