/*
 * Holds one fixed int identifier, exposed as the constant LAYOUT.
 */
package app.resources.layouts;

public abstract class ResLayoutsItem {
    public static final int LAYOUT = 2131296942;
}
