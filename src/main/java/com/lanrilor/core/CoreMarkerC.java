/*
 * Empty abstract class that declares no members at all.
 */
package com.lanrilor.core;

public abstract class CoreMarkerC {
}
