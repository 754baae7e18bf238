package tracking;

import android.os.SystemClock;

import app.util.Logger2;

/**
 * Times the requests of one HTTP message: started with the request method before it is sent,
 * ended after, and the time taken logged under the message's class name.
 */
public class RequestTracker {

    private final String name;
    private String method;
    private long startTime;

    public RequestTracker(Object message) {
        name = message.getClass().getSimpleName();
    }

    public void onRequestStart(String method) {
        this.method = method;
        startTime = SystemClock.elapsedRealtime();
    }

    public void onRequestEnd() {
        Logger2.debug("RequestTracker", name + " " + method + " took "
                + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
