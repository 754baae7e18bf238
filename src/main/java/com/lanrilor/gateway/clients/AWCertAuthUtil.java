/*
 * Supplies client-certificate material from CertAuthHelper for TLS, but only while certificate
 * authentication is enabled; otherwise both methods return null.
 */
package com.lanrilor.gateway.clients;


import certificate.CertAuthHelper;


import app.util.Logger2;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

public final class AWCertAuthUtil
{

    public static KeyManager[] getCertAuthKeyManagers()
    {
        if (!CertAuthHelper.isCertAuthEnabled())
        {
            return null;
        }

        try
        {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            // A null password is passed to unlock the key entries in the helper's key store.
            kmf.init(CertAuthHelper.getKeyStore(), null);

            KeyManager[] standardKeyManagers = kmf.getKeyManagers();

            // Each default key manager is replaced in place by a DelegatingKeyManager built around
            // it; a manager that is not an X509KeyManager throws here and ends in the catch.
            for (int i = 0; i < standardKeyManagers.length; i++)
            {
                X509KeyManager standardKeyManager = (X509KeyManager) standardKeyManagers[i];
                standardKeyManagers[i] = new DelegatingKeyManager(standardKeyManager);
            }
            return standardKeyManagers;
        } catch (Exception e)
        {
            // Any failure, whether from the factory, the key store or the cast, is logged and
            // reported as null, the same result as when the feature is disabled.
            Logger2.error("AWCertAuthUtil", "Error retrieving key managers", e);
            return null;
        }
    }

    public static KeyStore getCertAuthKeyStore() throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, KeyStoreException, NoSuchAlgorithmException
    {
        if (!CertAuthHelper.isCertAuthEnabled())
        {
            return null;
        }

        return CertAuthHelper.getKeyStore();
    }

}
