package compliance;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class AppSettings {
    private AppSettings() {
    }

    public static final int buttonId = com.lanrilor.browser.R.id.buttonId;
    public static final int descriptionId = com.lanrilor.browser.R.id.descriptionId;
    public static final int footerId = com.lanrilor.browser.R.id.footerId;
    public static final int headerId = com.lanrilor.browser.R.id.headerId;
    public static final int headerRowId = com.lanrilor.browser.R.id.headerRowId;
    public static final int iconId = com.lanrilor.browser.R.id.iconId;
    public static final int labelFourId = com.lanrilor.browser.R.id.labelFourId;
    public static final int labelOneId = com.lanrilor.browser.R.id.labelOneId;
    public static final int labelThreeId = com.lanrilor.browser.R.id.labelThreeId;
    public static final int labelTwoId = com.lanrilor.browser.R.id.labelTwoId;
    public static final int recyclerViewId = com.lanrilor.browser.R.id.recyclerViewId;
    public static final int rowFourId = com.lanrilor.browser.R.id.rowFourId;
    public static final int rowThreeId = com.lanrilor.browser.R.id.rowThreeId;
    public static final int subtitleId = com.lanrilor.browser.R.id.subtitleId;
    public static final int titleId = com.lanrilor.browser.R.id.titleId;
    public static final int valueFourId = com.lanrilor.browser.R.id.valueFourId;
    public static final int valueOneId = com.lanrilor.browser.R.id.valueOneId;
    public static final int valueThreeId = com.lanrilor.browser.R.id.valueThreeId;
    public static final int valueTwoId = com.lanrilor.browser.R.id.valueTwoId;
}
