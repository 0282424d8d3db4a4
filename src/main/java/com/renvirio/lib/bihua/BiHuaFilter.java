/*
 * Predicate deciding whether one character string is accepted.
 */
package com.renvirio.lib.bihua;

public interface BiHuaFilter {
public boolean isWeNeed(String zi);
}
