/*
 * Host-app hooks that supply the device service URL, warning flag, HMAC bytes and repository, and
 * receive validation and request failures with host and certificate.
 */
package com.lanrilor.solleno;

import androidx.annotation.Keep;

import com.lanrilor.net.ServerUrl;

import java.security.cert.X509Certificate;

import repository.DataRepository;

@Keep
public interface SSLPinningContext {

    ServerUrl getDeviceServiceUri();

    boolean showSSLWarning();

    void onSSLPinningValidationFailure(String host, X509Certificate x509Certificate);

    void onSSLPinningRequestFailure(String host, X509Certificate x509Certificate);

    byte[] getAppHmac();

    DataRepository getRepository();
}
