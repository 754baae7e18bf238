package errors;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Text of an exception for logs and settings errors: the exception with its stack trace. */
public final class ExceptionFormatter {
    private ExceptionFormatter() {
    }

    public static String format(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
