/*
 * Static helpers that forward a tag, a message and a throwable to Logger2 and always return 1.
 * logVerboseDefault supplies the class's fixed default tag.
 */
package app.logging3;

import app.util.Logger2;

public abstract class AppLogger2 {
    private static String tag = "DeviceAgent";

    public static int logError(String tag, String message, Throwable throwable) {
        Logger2.log(tag, message, throwable);
        return 1;
    }

    public static int logVerbose(String tag, String message, Throwable throwable) {
        Logger2.v(tag, message, throwable);
        return 1;
    }

    public static int logVerboseDefault(String message, Throwable throwable) {
        return logVerbose(tag, message, throwable);
    }
}
