/*
 * Exposes the fixed category name "Web" through a static getter.
 */
package app.browser.util2;

public abstract class DefaultCategory {

    private static String category = "Web";

    public static String getCategory() {
        return category;
    }

}
