/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.lanrilor.core;

public abstract class CoreMarkerD {
}
