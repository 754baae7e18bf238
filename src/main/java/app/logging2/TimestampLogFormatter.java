/*
 * Formatter that prefixes each message with a timestamp, the thread name and id, the level name
 * and the tag, all separated by pipes. Level names and throwable rendering are inherited from
 * LogFormatter.
 */
package app.logging2;

import android.text.TextUtils;

import app.browser.util2.LogTagBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimestampLogFormatter extends LogFormatter {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.US);

    protected SimpleDateFormat getDateFormat() {
        return this.dateFormat;
    }

    @Override // app.logging2.LogFormatter
    public String format(int logLevel, String tag, String message, Throwable throwable) {
        String logLevel2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "msg");
        String time = getDateFormat().format(Long.valueOf(System.currentTimeMillis()));
        String name = Thread.currentThread().getName();
        long id = Thread.currentThread().getId();
        String level = levelName(logLevel);
        // Empty tags take the shared tag prefix instead.
        if (TextUtils.isEmpty(tag)) {
            tag = LogTagBuilder.tagPrefix;
        }
        if (throwable == null || (logLevel2 = "|" + formatThrowable(throwable)) == null) {
            logLevel2 = "";
        }
        // A message "hi" ends as "hi|" without a throwable, and as "hi||" followed by the
        // formatted throwable with one.
        return time + "|" + name + " - " + id + "|" + level + "|" + tag + "|" + message + "|" + logLevel2;
    }
}
