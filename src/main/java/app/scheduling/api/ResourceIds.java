/*
 * Exposes a single layout resource id as a constant.
 */
package app.scheduling.api;

public abstract class ResourceIds {
    public static final int LAYOUT_ID;

    static {
        LAYOUT_ID = 2_131_034_121;
    }
}
