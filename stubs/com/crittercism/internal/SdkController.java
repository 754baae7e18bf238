// Stand-in for the crash-report client's controller (the client is not served): keeps the
// credentials token the SDK bridge hands over and whether the SDK is ready; there is no network.
package com.crittercism.internal;

import com.ws1.awapteligentbridge.IObdatoService;

public final class SdkController {
    private static String credentialsToken;
    private static boolean ready;

    private SdkController() {
    }

    /**
     * A token is taken only with SUCCESS; RESET_PER_TENANT_MODE drops the one held. Returns whether
     * a token was taken.
     */
    public static synchronized boolean setCredentialsToken(String token, IObdatoService.StatusCode code) {
        if (code == IObdatoService.StatusCode.RESET_PER_TENANT_MODE) {
            credentialsToken = null;
            return false;
        }
        if (code != IObdatoService.StatusCode.SUCCESS || token == null || token.isEmpty()) {
            InternalLogger.error("credentials token not taken: " + code);
            return false;
        }
        credentialsToken = token;
        return true;
    }

    public static synchronized void setReady(boolean isReady) {
        ready = isReady;
    }
}
