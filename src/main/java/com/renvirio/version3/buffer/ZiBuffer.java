/*
 * Declares an empty class with no fields or methods.
 */
package com.renvirio.version3.buffer;

public class ZiBuffer {
}
