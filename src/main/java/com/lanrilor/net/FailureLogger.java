package com.lanrilor.net;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import transport.RequestTypeInfo;

import utils.Logger;

/**
 * Logs what a failed or sent message needs for diagnosis: the address, the status, the HMAC
 * error headers the console returns and the request's type.
 */
public class FailureLogger implements Serializable {
    private static final String TAG = "FailureLogger";

    /**
     * Logs a 401/403 response together with the console's HMAC status and error message headers.
     */
    public void logFailure(HttpURLConnection connection, BaseHMACHeader hmacHeader, Map<String, List<String>> responseHeaders) {
        int status;
        try {
            status = connection.getResponseCode();
        } catch (IOException e) {
            status = -1;
        }
        Logger.logInfo(TAG, "Request to " + connection.getURL() + " failed with status " + status
                + ", hmac " + (hmacHeader != null && hmacHeader.isValid() ? "sent" : "not sent")
                + ", " + BaseMessage.HEADER_NAME_HMAC_STATUS + ": " + headerValue(responseHeaders, BaseMessage.HEADER_NAME_HMAC_STATUS)
                + ", " + BaseMessage.HEADER_NAME_HMAC_ERROR_MSG + ": " + headerValue(responseHeaders, BaseMessage.HEADER_NAME_HMAC_ERROR_MSG));
    }

    /**
     * Logs the type of a request handed to the transport and where it goes.
     */
    public void logTransport(RequestTypeInfo info, HttpURLConnection connection) {
        Logger.logVerbose(TAG, "Sending " + (info != null ? info.getType() : null) + " request to " + connection.getURL());
    }

    private static String headerValue(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
