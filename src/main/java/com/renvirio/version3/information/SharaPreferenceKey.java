/*
 * Holds the string keys used to read and write SharedPreferences entries.
 */
package com.renvirio.version3.information;

/**
 * SharedPreferences中的key的存放区
 */
public class SharaPreferenceKey {
    public static final String Data = "data";
    public static final String AutoChangeKeyBoard="AutoChangeKeyBoard";
}
