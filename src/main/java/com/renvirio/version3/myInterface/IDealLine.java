/*
 * Single-method callback that receives one String item to handle.
 */
package com.renvirio.version3.myInterface;

public interface IDealLine
{
    void deal(String item);
}
