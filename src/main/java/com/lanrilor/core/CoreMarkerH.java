/*
 * Empty abstract class with nothing declared inside its body.
 */
package com.lanrilor.core;

public abstract class CoreMarkerH {
}
