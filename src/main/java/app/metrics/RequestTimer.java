/*
 * Measures one network request and reports it to CrashReporter. start records the method and start
 * time; report, called once afterwards, sends the method, URL, elapsed time, response size, status
 * code and any send exception.
 */
package app.metrics;

import com.lanrilor.net.BaseMessage;

import java.net.URL;

import app.browser.util2.CrashReporter;

/**
 * Simple util class to report request time after call {@link #start}
 */
public final class RequestTimer {

    private final BaseMessage message;
    private String requestMethod;
    private long startTimeMillis;

    public RequestTimer(BaseMessage message) {
        this.message = message;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public final void report() {
        // Without an earlier start, the method is null and nothing is reported.
        if (requestMethod == null) {
            // start was not called
            return;
        }
        byte[] responseBytes = message.getServerResponse();
        // Stays 0 when the message has no response bytes.
        long responseSizeBytes = 0;
        if (responseBytes != null) {
            responseSizeBytes = responseBytes.length;
        }
        // from here on the field holds the elapsed time
        startTimeMillis = System.currentTimeMillis() - startTimeMillis;

        try {
            // Parsing the address can throw a checked MalformedURLException; any throwable raised
            // here is rethrown unchanged.
            URL url = new URL(message.getServerAddress().toString());
            CrashReporter.INSTANCE.logNetworkRequest(
                    requestMethod,
                    url,
                    startTimeMillis,
                    responseSizeBytes,
                    0L,
                    message.getResponseStatusCode(),
                    message.getSendRequestThrownException()
            );
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void start(String method) {
        requestMethod = method;
        startTimeMillis = System.currentTimeMillis();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable is thrown as it is; T is inferred as
        // RuntimeException at the call site.
        throw (T) thrown;
    }
}
