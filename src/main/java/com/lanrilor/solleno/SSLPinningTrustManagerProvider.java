/*
 * Chooses a trust manager from the specs' source. A local-asset or pin source builds the matching
 * pinner for the host and returns its build result, while the system source returns null.
 */
package com.lanrilor.solleno;

import java.security.KeyStoreException;

import javax.net.ssl.TrustManager;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class SSLPinningTrustManagerProvider {

    /**
     * The only instance, since the private constructor stops others from being made.
     */
    public static final SSLPinningTrustManagerProvider instance = new SSLPinningTrustManagerProvider();

    private SSLPinningTrustManagerProvider() {
    }

    public final TrustManager createTrustManager(String host, TrustSpecs specs) throws KeyStoreException {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(specs, "specs");
        BaseCertPinner pinner;
        // A null source throws NullPointerException here, before any case or the default runs.
        switch (specs.getSource()) {
            case LOCAL_ASSET: {
                pinner = new SolleNoTrustManager(host, specs);
                break;
            }
            case PIN: {
                pinner = new PinningTrustManager(host, specs);
                break;
            }
            case SYSTEM: {
                return null;
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        // A KeyStoreException from building or constructing the pinner propagates to the caller.
        return pinner.build();
    }
}
