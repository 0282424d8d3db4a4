/*
 * Holds the enabled fuzzy-pinyin pairs for the whole process. setBlurPinYinPairs turns a rule
 * string into a new instance and publishes it in a static field, which getBlurPinYinPairs and
 * HasBlur then read. The fixed BLUR_PIN_YIN_PAIRS table supplies the candidate pairs by position.
 */
package com.renvirio.lib.pinyin;

import java.util.ArrayList;
import java.util.List;

/*
模糊音规则：规则字符串的每一位对应 BLUR_PIN_YIN_PAIRS 中的一对，'1' 表示启用
*/
public class BlurPinYins {
    /**
     * The published rule set; null until one is set, and null again whenever a rule enables no
     * pair.
     */
    static BlurPinYins PinYins;

    public static String ALL_BLUR_RULE = "11111111111";
    public static String WITHOUT_BLUR_RULE = "00000000000";
    public static final BlurPinYinPair[] BLUR_PIN_YIN_PAIRS = {
            new BlurPinYinPair(PYInformation.ch, PYInformation.c),
            new BlurPinYinPair(PYInformation.sh, PYInformation.s),
            new BlurPinYinPair(PYInformation.zh, PYInformation.z),
            new BlurPinYinPair(PYInformation.n, PYInformation.l),
            new BlurPinYinPair(PYInformation.k, PYInformation.g),
            new BlurPinYinPair(PYInformation.h, PYInformation.f),
            new BlurPinYinPair(PYInformation.ang, PYInformation.an),
            new BlurPinYinPair(PYInformation.eng, PYInformation.en),
            new BlurPinYinPair(PYInformation.ing, PYInformation.in),
            new BlurPinYinPair(PYInformation.iang, PYInformation.ian),
            new BlurPinYinPair(PYInformation.uang, PYInformation.uan)
    };
    List<BlurPinYinPair> blurPinYinPairsList = new ArrayList<>();

    public BlurPinYins(String canBlur) {
        char[] chars = canBlur.toCharArray();
        // Only the first BLUR_PIN_YIN_PAIRS.length characters are read, so canBlur needs at least
        // that many; e.g. "10000000001" keeps ch/c and uang/uan.
        for (int i = 0; i < BLUR_PIN_YIN_PAIRS.length; i++) {
            if (chars[i] == '1')
                blurPinYinPairsList.add(BLUR_PIN_YIN_PAIRS[i]);
        }
    }

    public static BlurPinYins getBlurPinYinPairs() {
        return PinYins;
    }

    public static void setBlurPinYinPairs(String canBlur) {
        BlurPinYins pinYins = new BlurPinYins(canBlur);
        // An all-zero rule such as WITHOUT_BLUR_RULE stores null rather than an empty set, which
        // makes HasBlur() false.
        if (pinYins.getBlurPinYinPairsList().size() != 0)
            PinYins = pinYins;
        else
            PinYins = null;
    }

    public List<BlurPinYinPair> getBlurPinYinPairsList() {
        return blurPinYinPairsList;
    }


    public static boolean HasBlur() {
        return PinYins != null;
    }
}
