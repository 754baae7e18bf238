package app.browser.util2;

/**
 * Builds log tags in the form "prefix/name".
 */
public abstract class LogTagBuilder {
    public static final String tagPrefix = DefaultCategory.getCategory();

    /**
     * For example, tagFor("X") yields the prefix, "/" and then "X".
     */
    public static String tagFor(String string) {
        return tagPrefix.concat("/").concat(string);
    }
}
