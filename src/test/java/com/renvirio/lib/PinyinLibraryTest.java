/*
 * Robolectric unit tests of the pinyin and stroke library. They cover syllables to stored codes
 * and back, initial and final compatibility, fuzzy-pinyin expansion, the SQL built for a candidate
 * lookup, and stroke filtering. Input sequences are built with the vectors helper. The fuzzy rule
 * is static state, so noBlur restores the no-blur rule after every test.
 */
package com.renvirio.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvirio.lib.base.IBuildCommand;
import com.renvirio.lib.base.IPinyinOrBiHua;
import com.renvirio.lib.bihua.BiHuaFilterImp;
import com.renvirio.lib.bihua.BiHuaInformation;
import com.renvirio.lib.main.PinYinOrBiHuaVectors;
import com.renvirio.lib.main.SQLCommander;
import com.renvirio.lib.pinyin.BlurPinYins;
import com.renvirio.lib.pinyin.PYInformation;
import com.renvirio.lib.pinyin.PYTranformer;
import com.renvirio.lib.pinyin.Pinyin;
import com.renvirio.lib.queryinf.BlurPinYInQueryInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinLibraryTest {

    /**
     * BlurPinYins keeps its pairs statically, so without this reset the rule set by the fuzzy test
     * would carry into whichever test runs next.
     */
    @After
    public void noBlur() {
        BlurPinYins.setBlurPinYinPairs(BlurPinYins.WITHOUT_BLUR_RULE);
    }

    /**
     * The anonymous subclass gives onSetFocusSub an empty body, and the units are added in
     * argument order.
     */
    private static PinYinOrBiHuaVectors vectors(IPinyinOrBiHua... units) {
        PinYinOrBiHuaVectors vectors = new PinYinOrBiHuaVectors() {
            @Override
            protected void onSetFocusSub() {
            }
        };
        for (IPinyinOrBiHua unit : units)
            vectors.add(unit);
        return vectors;
    }

    @Test
    public void typedPinyinIsSplitIntoInitialAndFinalCodes() {
        PYTranformer tranformer = new PYTranformer();
        // Four syllables come back as two code strings. A sequence containing a non-pinyin
        // syllable such as dx gives null rather than a partial result.
        assertArrayEquals(new String[]{"Cn00", "3vJa"},
                tranformer.tranformPYs(new String[]{"zhuang", "nv", "er", "a"}));
        assertNull(tranformer.tranformPYs(new String[]{"ni", "dx"}));
    }

    @Test
    public void syllableValidityFollowsTheMandarinTable() {
        assertTrue(PYInformation.isYunSuitSheng(PYInformation.l, PYInformation.o));
        assertFalse(PYInformation.isYunSuitSheng(PYInformation.d, PYInformation.uang));
        // PYInformation.empty is accepted on either side, but a null initial is rejected instead
        // of being treated as empty.
        assertTrue(PYInformation.isYunSuitSheng(PYInformation.empty, PYInformation.uang));
        assertTrue(PYInformation.isYunSuitSheng(PYInformation.j, PYInformation.empty));
        assertFalse(PYInformation.isYunSuitSheng(null, PYInformation.a));
        // isInDependenceYun takes the store field rather than the constant: ang passes and iang
        // does not.
        assertTrue(PYInformation.isInDependenceYun(PYInformation.ang.store));
        assertFalse(PYInformation.isInDependenceYun(PYInformation.iang.store));
    }

    @Test
    public void fuzzyPinyinAddsTheOtherInitialWhereItFits() {
        BlurPinYins.setBlurPinYinPairs("00100000000");
        // With this pair string, zhi dao gives exactly one variant, and it starts with zi. For zh
        // with ua the list is empty, so no variant is produced for a syllable where the other
        // initial does not fit.
        List<PinYinOrBiHuaVectors> variants = BlurPinYInQueryInfo.analyzeBlurPinYin(vectors(
                Pinyin.Obtain(PYInformation.zh, PYInformation.i), Pinyin.Obtain(PYInformation.d, PYInformation.ao)));
        List<String> spelled = new ArrayList<>();
        for (PinYinOrBiHuaVectors variant : variants)
            spelled.add(variant.toStringWithoutFormat());
        assertEquals(1, variants.size());
        assertTrue(spelled.toString(), spelled.get(0).startsWith("zi"));
        assertTrue(BlurPinYInQueryInfo.analyzeBlurPinYin(vectors(Pinyin.Obtain(PYInformation.zh, PYInformation.ua))).isEmpty());
    }

    @Test
    public void candidateQueryAsksForTheStoredCodes() {
        SQLCommander commander = new SQLCommander(vectors(
                Pinyin.Obtain(PYInformation.n, PYInformation.i), Pinyin.Obtain(PYInformation.h, PYInformation.ao)));
        StringBuilder all = new StringBuilder();
        // Null commands are skipped and the rest are joined by newlines, so one contains check
        // covers every query, including the double space the generated text has after where.
        for (IBuildCommand command : commander.getBuildCommands()) {
            String sql = commander.getSQLCommond(command, true);
            if (sql != null)
                all.append(sql).append('\n');
        }
        assertTrue(all.toString(), all.toString().contains("from ci where  sheng ='nh' and yun ='iF'"));
    }

    @Test
    public void storedCodesTurnBackIntoSpelledPinyin() {
        // reversal joins syllables with an apostrophe, and tranformPYs inverts that for ni'hao. A
        // final code shorter than the initial code, or an unknown character in the initial code,
        // gives null.
        assertEquals("ni'hao", PYInformation.reversal("nh", "iF"));
        assertEquals("zhuang'er", PYInformation.reversal("C0", "3J"));
        assertArrayEquals(new String[]{"nh", "iF"}, new PYTranformer().tranformPYs("ni'hao".split("'")));
        assertNull(PYInformation.reversal("nh", "i"));
        assertNull(PYInformation.reversal("n?", "iF"));
    }

    @Test
    public void strokeFilterKeepsCharactersByTheirFirstStrokes() {
        // 中 passes the shu-then-zhe filter and 你 passes pie, while 十 fails both filters.
        BiHuaFilterImp shuZhe = new BiHuaFilterImp(BiHuaInformation.SHU, BiHuaInformation.ZHE);
        assertTrue(shuZhe.isWeNeed("中"));
        assertFalse(shuZhe.isWeNeed("十"));
        BiHuaFilterImp pie = new BiHuaFilterImp(BiHuaInformation.PIE);
        assertTrue(pie.isWeNeed("你"));
        assertFalse(pie.isWeNeed("十"));
    }
}
