/*
 * Registers a JCA provider. Its constructor first sets up the OpenSSL helper and the key store
 * with the given context, then maps algorithm names to implementation class names.
 */
package com.lanrilor.crypto.provider;

import android.content.Context;

import app.keystore.AwKeyStore;

import app.util.NotificationHelper;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;

import cipher.MasterKeyCipher;
import cipher.OpenSslPbeCipher;

import java.security.Provider;

/**
 * The Security Provider to inject OpenSSL into Android.
 */
public class AWSecurityProvider extends Provider
{
    private static Context appContext = null;

    public AWSecurityProvider(Context context)
    {
        super("AWSecurityProvider", (double) 1.0, "LanriLor Security"); //nonNLS
        // If OpenSSL fails to load, the error is only reported: AwKeyStore.setContext is skipped,
        // but the algorithm mappings below are still registered.
        try
        {
            appContext = context;
            OpenSSLCryptUtil.createInstance(context);
            AwKeyStore.setContext(appContext);
        }
        catch (OpenSSLLoadException e)
        {
            NotificationHelper.reportError(e);
        }

        put("Cipher.AWOpenSSLPBE", OpenSslPbeCipher.class.getName());
        put("SecureRandom.AWSecureRandom", AWSecureRandom.class.getName());
        put("Signature.AWSecureRandom", AWSignature.class.getName());
        put("KeyStore.AWKeyStore", AwKeyStore.class.getName());
        put("Cipher.MasterKeyCipher", MasterKeyCipher.class.getName());
    }
}
