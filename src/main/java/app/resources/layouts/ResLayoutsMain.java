/*
 * Holds a single fixed int identifier as the constant LAYOUT.
 */
package app.resources.layouts;

public abstract class ResLayoutsMain {
    public static final int LAYOUT = 2130969634;
}
