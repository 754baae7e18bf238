/*
 * Abstract class declaring no members, fields or methods of its own.
 */
package com.lanrilor.core;

public abstract class CoreMarkerG {
}
