/*
 * Stores and reads back a double value keyed by an int position.
 */
package com.renvirio.version3.myInterface;

public interface ISQLSeterCore
{
	public void saveSetValue(int position, double value);
	public double getSetValue(int position);
}
