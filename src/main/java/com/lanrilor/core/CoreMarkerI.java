/*
 * Abstract class with no members; its body is empty.
 */
package com.lanrilor.core;

public abstract class CoreMarkerI {
}
