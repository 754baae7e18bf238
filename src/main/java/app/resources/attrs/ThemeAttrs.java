/*
 * Groups fixed int arrays with named index constants; each INDEX_n constant gives a position
 * within the array that shares its prefix.
 */
package app.resources.attrs;

public abstract class ThemeAttrs {
    public static final int FRAMEWORK_HEAVY_ATTRS_INDEX_2 = 2;
    public static final int EMPTY_ATTRS_INDEX_0 = 0;
    public static final int EMPTY_ATTRS_INDEX_1 = 1;
    public static final int EMPTY_ATTRS_INDEX_2 = 2;
    public static final int EMPTY_ATTRS_INDEX_3 = 3;
    public static final int EMPTY_ATTRS_INDEX_4 = 4;
    public static final int EMPTY_ATTRS_INDEX_5 = 5;
    public static final int EMPTY_ATTRS_INDEX_6 = 6;
    public static final int EMPTY_ATTRS_INDEX_7 = 7;
    public static final int EMPTY_ATTRS_INDEX_8 = 8;
    public static final int EMPTY_ATTRS_INDEX_9 = 9;
    public static final int EMPTY_ATTRS_INDEX_10 = 10;
    /**
     * For example, BALANCED_ATTRS_INDEX_3 = 3 selects the fourth and last entry of BALANCED_ATTRS,
     * 2130969536.
     */
    public static final int BALANCED_ATTRS_INDEX_0 = 0;
    public static final int BALANCED_ATTRS_INDEX_1 = 1;
    public static final int BALANCED_ATTRS_INDEX_2 = 2;
    public static final int BALANCED_ATTRS_INDEX_3 = 3;
    public static final int APP_HEAVY_ATTRS_INDEX_1 = 1;
    public static final int APP_HEAVY_ATTRS_INDEX_2 = 2;
    public static final int APP_HEAVY_ATTRS_INDEX_3 = 3;
    public static final int APP_ONLY_ATTRS_INDEX_0 = 0;
    public static final int FRAMEWORK_HEAVY_ATTRS_INDEX_0 = 0;
    public static final int FRAMEWORK_HEAVY_ATTRS_INDEX_1 = 1;
    public static final int[] EMPTY_ATTRS = new int[0];
    /**
     * Each filled array is in ascending order. Reordering entries or inserting new ones would
     * shift their positions and leave the INDEX constants pointing at different values.
     */
    public static final int[] BALANCED_ATTRS = {16842755, 16843245, 2130968647, 2130969536};
    public static final int[] APP_HEAVY_ATTRS = {16844014, 2130968579, 2130969465, 2130970000};
    public static final int[] APP_ONLY_ATTRS = {2130969739};
    public static final int[] FRAMEWORK_HEAVY_ATTRS = {16842753, 16842960, 2130969646};
}
