/*
 * Stand-in for the old platform's hidden android.webkit.ClientCertRequestHandler (before API 21),
 * which the SDK's web view clients still name. The current platform hands a ClientCertRequest
 * instead; nothing creates this handler on it.
 */
package android.webkit;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class ClientCertRequestHandler {

    public abstract void proceed(PrivateKey privateKey, X509Certificate[] chain);

    public abstract void ignore();

    public abstract void cancel();
}
