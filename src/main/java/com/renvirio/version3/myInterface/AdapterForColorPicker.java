/*
 * Callback contract with two methods: one takes a clicked position, the other a new int color.
 */
package com.renvirio.version3.myInterface;

public interface AdapterForColorPicker
{
    void doClickEvent(int position);

    void OnColorChange(int newColor);
}
