/*
 * Renders a throwable's full stack trace as a string. It returns an empty string instead when an
 * UnknownHostException appears anywhere in the cause chain.
 */
package app.logging2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public abstract class ThrowableUtils {
    public static final String stackTraceOf(Throwable th) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "<this>");
        Throwable cause = th;
        do {
            // For example, an IOException caused by an UnknownHostException yields an empty string
            // rather than a trace.
            if (cause instanceof UnknownHostException) {
                return "";
            }
            cause = cause.getCause();
        } while (cause != null);
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        printWriter.flush();
        printWriter.close();
        String string = stringWriter.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }
}
