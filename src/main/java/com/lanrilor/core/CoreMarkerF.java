/*
 * Empty abstract class; it holds no state and no behavior.
 */
package com.lanrilor.core;

public abstract class CoreMarkerF {
}
