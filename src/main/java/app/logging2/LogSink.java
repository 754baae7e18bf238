/*
 * Defines a log destination with a plain write and a config-aware log;
 * LogDispatchHelper.logWithConfig forwards to write and ignores the given config.
 */
package app.logging2;

import app.logs2.LogConfig;

public interface LogSink {
    Object write(int priority, String tag, String msg, Throwable thrown);

    Object log(int priority, String tag, String msg, Throwable thrown, LogConfig config);
    
    abstract class LogDispatchHelper {
        public static Object logWithConfig(LogSink destination, int priority, String tag, String msg, Throwable thrown, LogConfig config) {
            return destination.write(priority, tag, msg, thrown);
        }
    }
}
