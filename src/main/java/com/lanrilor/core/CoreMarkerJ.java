/*
 * Empty abstract class that defines no fields or methods.
 */
package com.lanrilor.core;

public abstract class CoreMarkerJ {
}
