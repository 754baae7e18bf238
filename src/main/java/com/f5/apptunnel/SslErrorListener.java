package com.f5.apptunnel;

import android.net.http.SslError;

/**
 * Decides, through the handler, whether to go on with a server certificate that failed the check.
 */
public interface SslErrorListener {

    void onSslError(String host, SslError error, SslErrorHandler handler);
}
