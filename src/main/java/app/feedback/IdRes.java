package app.feedback;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class IdRes {
    private IdRes() {
    }

    public static final int action_select = com.lanrilor.browser.R.id.action_select;
}
