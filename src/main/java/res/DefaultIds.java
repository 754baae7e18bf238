package res;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class DefaultIds {
    private DefaultIds() {
    }

    public static final int default_action_color = com.lanrilor.browser.R.color.actionNeutral;
    public static final int default_progress_color = com.lanrilor.browser.R.color.progressDefault;
}
