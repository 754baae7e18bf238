package com.crittercism.app;

import com.crittercism.internal.InternalLogger;

import okhttp3.OkHttpClient;

public abstract class NetworkInstrumentation {

    /**
     * Implementations may throw; instrumentOkHttpClient logs the exception and returns the client
     * it was given.
     */
    public abstract OkHttpClient applyInstrumentation(OkHttpClient client);

    /**
     * Instruments OkHttpClient instances. Does nothing if a null OkHttpClient
     * is provided.
     *
     * Passes back the instrumented OkHttpClient instance, or the given one if
     * instrumentation fails.
     */

    public OkHttpClient instrumentOkHttpClient(OkHttpClient client) {
        if (client == null) {
            InternalLogger.error("OkHttpClient was null; skipping instrumentation");
            return client;
        }

        try {

            return applyInstrumentation(client);

        } catch (Exception e) {
            // Only Exception is caught, so Errors still reach the caller.
            InternalLogger.exception(e);
        }

        return client;
    }

}
