/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.lanrilor.sdk;

public abstract class SdkMarkerP {
}
