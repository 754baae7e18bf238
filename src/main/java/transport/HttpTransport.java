package transport;

import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import utils.Logger;

/**
 * The step every message's connection passes through before it is sent and after its response
 * headers arrive: it notes the request's type and logs how long the server took to answer.
 * The messages get it from Koin.
 */
public class HttpTransport {
    private static final String TAG = "HttpTransport";

    private final Map<HttpURLConnection, Long> sentAt = new WeakHashMap<>();
    private final Map<HttpURLConnection, TransportRequest> requests = new WeakHashMap<>();

    public synchronized void send(HttpURLConnection connection, TransportRequest request) {
        sentAt.put(connection, SystemClock.elapsedRealtime());
        requests.put(connection, request);
    }

    public synchronized void receive(HttpURLConnection connection, Map<String, List<String>> responseHeaders) {
        Long start = sentAt.remove(connection);
        TransportRequest request = requests.remove(connection);
        RequestTypeInfo info = request != null ? request.getInfo() : null;
        Logger.logVerbose(TAG, "Response for " + (info != null ? info.getType() : null) + " request to " + connection.getURL()
                + " after " + (start != null ? SystemClock.elapsedRealtime() - start : -1) + " ms, "
                + (responseHeaders != null ? responseHeaders.size() : 0) + " headers");
    }
}
