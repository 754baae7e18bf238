package ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ResIds {
    private ResIds() {
    }

    public static final int largeLabel = com.lanrilor.browser.R.id.largeLabel;
}
