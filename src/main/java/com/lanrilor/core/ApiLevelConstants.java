/*
 * Holds one fixed API level number, 21, as a public constant.
 */
package com.lanrilor.core;

public abstract class ApiLevelConstants {
    public static final int apiLevel = 21;
}
