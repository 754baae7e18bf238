package app.browser.util2;

/**
 * Log tag of the class that calls get.
 */
public abstract class CallerTag {

    public static String get() {
        // Index 1 skips get, which leaves the method that called it.
        StackTraceElement element = new Exception().getStackTrace()[1];
        String className = element.getClassName();
        return LogTagBuilder.tagFor(className.substring(className.lastIndexOf('.') + 1));
    }
}
