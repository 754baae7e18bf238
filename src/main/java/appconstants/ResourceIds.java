package appconstants;

/**
 * Holds a resource id used by the app.
 */

public abstract class ResourceIds {
    public static final int ICON_RESOURCE = 2131231672;
}
