/*
 * Empty public class in the information package that declares no members.
 */
package com.renvirio.version3.information;

public class ColorConstant {
}
