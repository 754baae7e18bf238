package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int aw_ds_root = com.lanrilor.browser.R.raw.aw_ds_root;
}
