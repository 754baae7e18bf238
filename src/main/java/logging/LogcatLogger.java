/*
 * Writes log records to Android logcat once the LevelLogFilter held by the superclass approves
 * them, prefixing every tag with LogTagBuilder.tagPrefix. The config-taking entry point forwards
 * to the same path and drops the LogConfig.
 */
package logging;

import android.text.TextUtils;
import android.util.Log;

import app.logging2.AbstractLogger;
import app.logging2.LevelLogFilter;
import app.logs2.LogConfig;
import app.browser.util2.LogTagBuilder;

public final class LogcatLogger extends AbstractLogger {
    public LogcatLogger(LevelLogFilter filter) {
        super(filter);
    }

    @Override
    public void log(int level, String tag, String msg, Throwable th) {
        // Filtering happens here rather than in isEnabled, which always reports true; a rejected
        // record is dropped before any tag is built.
        if (this.getFilter().isLoggable(level, tag, msg, th)) {
            String outTag;
            // A null or empty tag logs under the bare prefix; a tag "Net" becomes the prefix
            // followed by "_Net".
            if (TextUtils.isEmpty(tag)) {
                outTag = LogTagBuilder.tagPrefix;
            } else {
                outTag = LogTagBuilder.tagPrefix + "_" + tag;
            }

            switch (level) {
                case Log.ERROR:
                    Log.e(outTag, msg, th);
                    break;
                case Log.INFO:
                    Log.i(outTag, msg, th);
                    break;
                case Log.DEBUG:
                    Log.d(outTag, msg, th);
                    break;
                case Log.WARN:
                    Log.w(outTag, msg, th);
                    break;
                case Log.VERBOSE:
                    Log.v(outTag, msg, th);
                    break;
                case Log.ASSERT:
                     Log.wtf(outTag, msg, th);
                     break;
                // Levels outside the six android.util.Log constants handled above produce no
                // output.
                default:
                    break;
            }
        }

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void logWithConfig(int level, String tag, String msg, Throwable th, LogConfig logConfig) {
        this.log(level, tag, msg, th);
    }
}
