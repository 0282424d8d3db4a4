/*
 * Robolectric smoke test: after freshProcess, a tap on N on the plain-text keyboard must leave "n"
 * in the pinyin-or-stroke buffer of getpYhandler.
 */
package com.renvirio.version3;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardStartTest {

    @Before
    public void freshProcess() {
        ImeHarness.freshProcess();
    }

    @Test
    public void aTapOnALetterKeyReachesThePinyinHandler() {
        ImeHarness ime = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        ime.tap(ime.service.getKeyPanelHandler(), "N");
        assertEquals("n", ime.service.getpYhandler().getPinYinOrBiHuaVectors().toStringWithoutFormat());
    }
}
