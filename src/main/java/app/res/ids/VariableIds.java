package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class VariableIds {
    private VariableIds() {
    }

    public static final int _all = 0;
    public static final int actionItems = 1;
    public static final int actions = 2;
    public static final int active = 3;
    public static final int cardAppearance = 4;
    public static final int component = 5;
    public static final int contentDescription = 6;
    public static final int countText = 7;
    public static final int detailItem = 8;
    public static final int detailText = 9;
    public static final int imageItem = 11;
    public static final int item = 12;
    public static final int labelStyle = 13;
    public static final int labels = 14;
    public static final int labelsVisible = 15;
    public static final int progress = 16;
    public static final int progressText = 17;
    public static final int renderToken = 18;
    public static final int showProgress = 22;
    public static final int timer = 26;
    public static final int viewModel = 27;
}
