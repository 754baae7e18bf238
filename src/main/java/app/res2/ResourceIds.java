/*
 * Holds three layout resource ids as int constants in an abstract class.
 */
package app.res2;

public abstract class ResourceIds {
    public static final int LAYOUT_NOTIFICATION_COLLAPSED = 2130968634;
    public static final int LAYOUT_NOTIFICATION_EXPANDED = 2130969284;
    public static final int LAYOUT_CUSTOM_NOTIFICATION_CANCEL = 2130969534;
}
