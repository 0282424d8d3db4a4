/*
 * Callback given the input method service together with the KeyButton that was touched.
 */
package com.renvirio.version3.myInterface;

import android.inputmethodservice.InputMethodService;

import com.renvirio.version3.component.button.KeyButton;

public interface SmallKeysAdapter
{
    void beTouched(InputMethodService service, KeyButton keyButton);
}
