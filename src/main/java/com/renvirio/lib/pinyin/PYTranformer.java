/*
 * Splits typed pinyin syllables into a shengmu and a yunmu by looking them up in the PYInformation
 * tables, then encodes each part as its store character. tranformPYs runs tranformPY on every
 * syllable and collects the shengmu characters and the yunmu characters in two separate strings.
 * One unparseable syllable makes the whole result null.
 */
package com.renvirio.lib.pinyin;

import android.support.annotation.Nullable;

import com.renvirio.lib.base.UnitStructure;

public class PYTranformer {
    /**
     * These builders are reused and cleared by every tranformPYs call, so each call overwrites the
     * previous one's buffers.
     */
    StringBuilder shengBuilder = new StringBuilder();
    StringBuilder yunBuilder = new StringBuilder();

    /**
     * An empty str throws at the substring(1, 2) check. Example: for "zhang" the second letter is
     * h, so "zh" is looked up in ShengMu[1] and "ang" in YunMu; a failed lookup for either part
     * returns null.
     */
    private static UnitStructure[] tranformPY(String str) {
        UnitStructure shengmuPY, yunmuPY;
        UnitStructure[] result;
        result = new UnitStructure[2];
        if (str.length() == 1) {
            return getSinglePY(str);
        } else if (str.substring(1, 2).equals("h")/*z/c/s*/) {
            shengmuPY = getXhShengMuPY(str.substring(0, 2));
            if (shengmuPY == null)
                return null;
            else
                result[0] = shengmuPY;
            yunmuPY = getYunPY(str.substring(2, str.length()));
            if (yunmuPY == null)
                return null;
            else
                result[1] = yunmuPY;
        } else {
            shengmuPY = getSingleShengPY(str.substring(0, 1));
            // Here the first letter found no one-letter shengmu, so the whole string, first letter
            // included, is matched as a yunmu.
            if (shengmuPY == null) { //没有声母，声母记为PYInformation.empty，整串按韵母解析


                result[0] = PYInformation.empty;

                yunmuPY = getOnlyYunPY(str);
                if (yunmuPY == null)
                    return null;
                else
                    result[1] = yunmuPY;

            } else {
                result[0] = shengmuPY;
                yunmuPY = getYunPY(str.substring(1, str.length()));
                if (yunmuPY == null)
                    return null;
                else
                    result[1] = yunmuPY;
            }
        }
        return result;
    }


    @Nullable
    private static UnitStructure getOnlyYunPY(String str) {

        // Runs the same search over every YunMu group as getYunPY; the first name match wins.
        for (UnitStructure[] structure : PYInformation.YunMu) {
            for (UnitStructure unitStructure : structure)
                if (str.equals(unitStructure.name)) {
                    return unitStructure;
                }
        }
        return null;
    }

    @Nullable
    private static UnitStructure getSingleShengPY(String str) {

        for (UnitStructure structure : PYInformation.ShengMu[0]) {
            if (str.equals(structure.name)) {
                return structure;
            }
        }
        return null;
    }

    @Nullable
    private static UnitStructure getYunPY(String str) {

        for (UnitStructure[] structure : PYInformation.YunMu) {
            for (UnitStructure unitStructure : structure)
                if (str.equals(unitStructure.name)) {
                    return unitStructure;
                }
        }
        return null;
    }

    @Nullable
    private static UnitStructure getXhShengMuPY(String str) {

        for (UnitStructure structure : PYInformation.ShengMu[1]) {
            if (str.equals(structure.name)) {
                return structure;
            }
        }
        return null;
    }

    @Nullable
    private static UnitStructure[] getSinglePY(String str) {

        // Only the first entry of each YunMu group is compared, so a one-letter input can match
        // only a group's leading yunmu.
        for (UnitStructure[] structure : PYInformation.YunMu) {
            if (str.equals(structure[0].name))
                return new UnitStructure[]{PYInformation.empty, structure[0]};

        }
        return null;
    }

    public String[] tranformPYs(String[] pys) {
        UnitStructure[] syllable;
        // An empty pys array yields two empty strings.
        shengBuilder.setLength(0);
        yunBuilder.setLength(0);
        for (String py : pys) {
            syllable = tranformPY(py);
            if (syllable == null)
                return null;
            shengBuilder.append(syllable[0].store);
            yunBuilder.append(syllable[1].store);
        }
        return new String[]{shengBuilder.toString(), yunBuilder.toString()};
    }


}
