/*
 * Each test drives the keyboard through ImeHarness and reads the candidates and committed text the
 * user would see. Swipes on a candidate carry an offset: none picks it, upward pins it, and
 * downward asks to delete it. Settings are changed by clicking the real CheckBoxes on CikuManager
 * and BlurPinYinSetActivity, not by writing preferences. The Contacts provider stands in for the
 * system contacts.
 */
package com.renvirio.version3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.structure.WordStructure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Candidates of the Chinese board beyond the plain look-up: association, learning, sentence, contacts, mixed English, fuzzy, traditional. */
@RunWith(RobolectricTestRunner.class)
public class ChineseCandidatesTest {

    @Before
    public void freshProcess() {
        // Runs before every test. The tests assert exact candidate positions, which picks or
        // settings left by an earlier test could shift.
        ImeHarness.freshProcess();
    }

    private static ImeHarness keyboard() {
        return new ImeHarness(InputType.TYPE_CLASS_TEXT);
    }

    /** Each argument is one finger stroke over the keys joined by "-". */

    private static final String[] ZHONG = {"Z-Q", "O-H-B"}, NIHAO = {"N", "I", "H", "A-O"}, NIHAOMA = {"N", "I", "H", "A-O", "M", "A"},
            SHIJIAN = {"S-P", "I", "J", "I-A-G"};

    /** The dictionary settings screen as MainActivity opens it. */
    private static Activity cikuManager() {
        // setup runs the activity through create, start and resume, so its views are inflated and
        // can be found and clicked.
        return Robolectric.buildActivity(CikuManager.class).setup().get();
    }

    @Test
    public void aPickedWordIsFollowedByItsContinuationsAndOneCommitsTheRest() {
        // A swipe with no offset picks 中, after which 国 is offered. Picking 国 commits it after 中,
        // so the field holds both characters.
        ImeHarness ime = keyboard();
        ime.type(ZHONG);
        ime.swipeWord("中", 0, 0);
        assertTrue(ime.candidates().contains("国"));
        ime.swipeWord("国", 0, 0);
        assertEquals("中国", ime.text());
    }

    @Test
    public void aWordSwipedUpStaysFirstForThatPinyin() {
        ImeHarness ime = keyboard();
        ime.type(ZHONG);
        // 重 starts third for zhong. After an upward swipe it is first, and after both syllables
        // are deleted and retyped it is still first, so the pin outlives the current list.
        assertEquals("重", ime.candidates().get(2));
        ime.swipeWord("重", 0, -200);
        assertEquals("重", ime.candidates().get(0));
        ime.type("delete", "delete");
        ime.type(ZHONG);
        assertEquals("重", ime.candidates().get(0));
    }

    /** 事件 reads the same and covers the pinyin, so no decoder sentence (which would bring back 你好) is added. */
    @Test
    public void aPhraseSwipedDownAndConfirmedIsGoneForGood() {
        ImeHarness ime = keyboard();
        ime.type(SHIJIAN);
        // A downward swipe on a phrase opens the confirm popup. After ok is clicked, settle lets
        // the deletion and its toast finish before the candidates are read. Four deletes then
        // clear the four strokes of SHIJIAN.
        ime.swipeWord("时间", 0, 200);
        assertEquals("是否删除词组\"时间\"?", ((TextView) ime.popup().findViewById(R.id.content)).getText().toString());
        ime.popup().findViewById(R.id.ok).performClick();
        ime.settle();
        assertEquals("已删除词组\"时间\"", ShadowToast.getTextOfLatestToast());
        assertFalse(ime.candidates().contains("时间"));
        ime.type("delete", "delete", "delete", "delete");
        ime.type(SHIJIAN);
        assertEquals("事件", ime.candidates().get(0));
        assertFalse(ime.candidates().contains("时间"));
    }

    @Test
    public void aSingleCharacterIsNotDeleted() {
        ImeHarness ime = keyboard();
        ime.type(NIHAO);
        List<String> before = ime.candidates();
        // For a single character, a downward swipe only shows a toast: no popup is opened and the
        // list is unchanged.
        ime.swipeWord("你", 0, 200);
        assertEquals("单字不能删除", ShadowToast.getTextOfLatestToast());
        assertNull(ime.service.getPopupWindow());
        assertEquals(before, ime.candidates());
    }

    @Test
    public void twoPicksMakeAPhraseAndPickedWordsRise() {
        ImeHarness ime = keyboard();
        ime.type(NIHAOMA);
        // The decoder already guesses 你好吗; once learnt, the head is the user's own dictionary word.
        assertEquals(WordStructure.SENTENCE, WordBuffer.getWord(0).getAttr());
        ime.swipeWord("你好", 0, 0);
        ime.swipeWord("吗", 0, 0);
        assertEquals("你好吗", ime.text());
        ime.type(NIHAOMA);
        assertEquals("你好吗", ime.candidates().get(0));
        assertEquals(WordStructure.SELF_CREATE, WordBuffer.getWord(0).getAttr());

        ime.type("delete", "delete", "delete", "delete", "delete", "delete");
        ime.type(ZHONG);
        int before = ime.candidates().indexOf("钟");
        ime.swipeWord("钟", 0, 0);
        ime.type(ZHONG);
        assertTrue(ime.candidates().indexOf("钟") < before);
    }

    @Test
    public void aLongPinyinOffersTheWholeSentenceFirst() {
        ImeHarness ime = keyboard();
        // Ten strokes spell wo men qu chi fan, and the first candidate is the whole sentence
        // rather than its first word.
        ime.type("W", "O", "M", "E-D", "Q", "U", "C-RI", "I", "F", "A-G");
        assertEquals("我们去吃饭", ime.candidates().get(0));
    }

    /** Contacts read by the keyboard, as the system's contacts provider serves them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built on whatever projection is requested, but each row carries one
            // value, so this provider only serves single-column queries.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三"});
            // Read zhang'ling, but 〇 lies outside the Chinese range the keyboard takes names from.
            cursor.addRow(new Object[]{"张〇"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aChineseContactNameIsTheFirstCandidateAndOnlyAChineseOne() {
        // The provider is registered under the contacts authority and the permission is granted
        // before the keyboard is built.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ImeHarness ime = keyboard();
        ime.type("Z-Q", "A-G-X", "S", "A-G");
        assertEquals("张三", ime.candidates().get(0));
        // The decoder guesses 张三 too, behind the contact.
        assertEquals(WordStructure.CONTACT, WordBuffer.getWord(0).getAttr());
        // Two deletes remove san, and typing ling makes the input read like the second row, yet
        // that name still stays out of the list.
        ime.type("delete", "delete", "L", "RI-K-M");
        assertFalse(ime.candidates().contains("张〇"));
    }

    @Test
    public void anEnglishWordIsAmongTheChineseOnes() {
        ImeHarness ime = keyboard();
        ime.type("H", "E");
        // he is offered third among the Chinese words and commits as plain Latin text.
        assertEquals("he", ime.candidates().get(2));
        ime.swipeWord("he", 0, 0);
        assertEquals("he", ime.text());
    }

    @Test
    public void withAssociationAndMixedInputOffNeitherIsOffered() {
        // Both settings are on by default, and the clicks switch them off. As a result, picking 和
        // leaves the candidate row empty instead of showing continuations.
        Activity ciku = cikuManager();
        ((CheckBox) ciku.findViewById(R.id.associate)).performClick();
        ((CheckBox) ciku.findViewById(R.id.isUsingMixInput)).performClick();
        ImeHarness ime = keyboard();
        ime.type("H", "E");
        assertFalse(ime.candidates().contains("he"));
        ime.swipeWord("和", 0, 0);
        assertEquals("和", ime.text());
        assertTrue(ime.candidates().isEmpty());
    }

    @Test
    public void withZhEqualZOnZenAlsoOffersZhen() {
        ImeHarness ime = keyboard();
        ime.type("Z", "E-H");
        // The same harness is used before and after the fuzzy pair is switched on, so the setting
        // reaches a keyboard that already exists.
        assertFalse(ime.candidates().contains("真"));
        ime.type("delete", "delete", "delete");
        Activity ciku = cikuManager();
        ciku.findViewById(R.id.blurPinYin).performClick();
        // The blur activity is started from the intent CikuManager fired. populateItems lays out
        // the list, so getChildAt(2) is the CheckBox for the third pair.
        Activity blur = Robolectric.buildActivity(BlurPinYinSetActivity.class, shadowOf(ciku).getNextStartedActivity()).setup().get();
        ListView pairs = blur.findViewById(R.id.list);
        shadowOf(pairs).populateItems();
        CheckBox zh = (CheckBox) pairs.getChildAt(2);
        assertEquals("zh = z", zh.getText().toString());
        zh.performClick();
        ime.type("Z", "E-H");
        assertTrue(ime.candidates().contains("真"));
    }

    @Test
    public void withTraditionalOnGuoIsShownAndCommittedTraditional() {
        ((CheckBox) cikuManager().findViewById(R.id.isUsingTraditional)).performClick();
        // With traditional output switched on first, 國 is offered for guo and committed unchanged.
        ImeHarness ime = keyboard();
        ime.type("G", "U-O");
        assertTrue(ime.candidates().contains("國"));
        ime.swipeWord("國", 0, 0);
        assertEquals("國", ime.text());
    }
}
