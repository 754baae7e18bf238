/*
 * Builds an in-memory trust store for server certificates and returns a trust manager that checks
 * a server chain against the public keys in that store. newInstance runs the constructor and then
 * configTrustStore, which picks the certificates. A non-empty pinned list is used as is. Otherwise
 * a single X.509 root certificate is read from a raw app resource, unless public SSL is chosen, in
 * which case no store is built and getTrustManagers returns null. reset swaps the SSL mode and
 * context, clears the store and makes the same choice again. The class also holds the client
 * certificate's PKCS12 data and its password for request signing.
 */
package com.lanrilor.gateway.config;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.gateway.GatewayException;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.util.Logger2;

import res.ResourceIds;

public class CertificateUtility
{
    /**
     * Trust store of certificates keyed by subject name. Null means no custom trust, and
     * getTrustManagers then returns null. It must be null whenever configTrustStore runs.
     */
    private KeyStore keyStore;
    private Context context;
    private boolean usePublicSsl;
    /**
     * Base64 text of a PKCS12 store holding the client certificate, opened with keyStorePassword.
     * setMagClientCertPkcs12Data sets both together, and both stay null until then.
     */
    private String magClientCertPkcs12Data;
    private String keyStorePassword;
    /**
     * Set only by the constructor. reset keeps it, so the pinned list given at creation stays in
     * force.
     */
    private List<X509Certificate> pinnedCerts;

    private CertificateUtility(Context applicationContext, boolean usePublicSsl, List<X509Certificate> pinnedCerts )
    {
        this.usePublicSsl = usePublicSsl;
        this.context = applicationContext;
        this.pinnedCerts = pinnedCerts;
    }

    /**
     * Replaces keyStore with a fresh, empty store of the platform default type and adds each
     * non-null certificate as a trusted entry. A null list leaves keyStore null, which the rest of
     * the class reads as no custom trust. Load and store errors are logged, not thrown.
     */
    private void initTrustStore(List<X509Certificate> certificates)
    {
        keyStore = null;
        if (null == certificates)
        {
            return;
        }

        try
        {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, and a store must be loaded before
            // entries can be set.
            keyStore.load(null);
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger2.logException("No such alogrithm exception.", e);
        }
        catch (CertificateException e)
        {
            Logger2.logException("Certificate exception.", e);
        }
        catch (IOException e)
        {
            Logger2.logException("IOException. ", e);
        }
        catch (KeyStoreException e)
        {
            Logger2.logException("KeyStore exception. ", e);
        }

        for (X509Certificate certificate : certificates)
        {
            if (null == certificate)
            {
                continue;
            }

            // The subject name is the alias, so two certificates with the same subject share one
            // entry and the later one replaces the earlier one.
            String principal = certificate.getSubjectX500Principal().getName();

            try
            {
                keyStore.setCertificateEntry(principal, certificate);
            }
            catch (KeyStoreException e)
            {
                Logger2.logException("Problem with trust store. ", e);
            }
        }
    }

    /**
     * Chooses what goes into the trust store, in this order. Public SSL with no pins leaves the
     * store null. Otherwise a null context is an error. A non-empty pinned list is used as is.
     * Else the bundled root certificate is loaded. The last branch's condition always holds when
     * it is reached, because reaching it means there are no pins and public SSL is off.
     */
    private void configTrustStore() throws GatewayException
    {
        boolean usePinnedCerts = false;
        if ( null != pinnedCerts && pinnedCerts.size() > 0 )
        {
            usePinnedCerts = true;
        }

        // Setup runs only on an empty store. newInstance starts from a fresh object and reset sets
        // keyStore to null first, so both paths pass this check.
        if (null != keyStore)
        {
            Logger2.logError("CertificateUtility::ConfigTrustStore() unable to initialize trust store ");
            throw new GatewayException(GatewayException.ERROR_CODE_INIT_MISSING, "Unable to initialize trust store" );
        }

        // With no pins and public SSL, keyStore stays null, so getTrustManagers produces nothing.
        if (!usePinnedCerts && usePublicSsl)
        {
            // do nothing at the moment
        }
        else if ( null == context )
        {
            throw new GatewayException(GatewayException.ERROR_CODE_INVALID_ARGUMENT, "Context can not be null");
        }
        else if ( null != pinnedCerts && pinnedCerts.size() > 0)
        {
            initTrustStore(pinnedCerts );
        }
        else if (!usePublicSsl)
        {
            InputStream certStream = null;
            try
            {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                // Reads the bundled root certificate from the app's raw resources; the
                // null-context check above guards this read.
                certStream = context.getResources().openRawResource(ResourceIds.aw_ds_root);
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(certStream);
                List<X509Certificate> certList = new ArrayList<X509Certificate>();
                certList.add(cert);
                initTrustStore(certList);
            }
            catch (CertificateException e)
            {
                Logger2.logException("CertificateUtility::ConfigTrustStore() Unable to Parse Certificate", e);
                // A parse error becomes a GatewayException with the certificate error code, and
                // the finally block still closes the resource stream.
                throw new GatewayException(GatewayException.ERROR_CODE_CERTIFICATE_ERROR, "Unable to parse certificate" + e);
            }
            finally
            {
                if (null != certStream)
                {
                    try
                    {
                        certStream.close();
                    }
                    catch (IOException e)
                    {
                        Logger2.logException("IOException. ", e);
                    }
                }
            }
        }
    }

    /**
     * The only way to obtain an instance. Trust-store setup runs before the object is returned, so
     * a setup error reaches the caller as a GatewayException and no partly set-up object is handed
     * out.
     */
    public static CertificateUtility newInstance (Context context, boolean usePublicSsl, List<X509Certificate> pinnedCerts)
            throws GatewayException
    {
        CertificateUtility certificateUtility = new CertificateUtility(context, usePublicSsl, pinnedCerts);
        certificateUtility.configTrustStore();
        return certificateUtility;
    }

    public synchronized String getKeyStorePassword()
    {
        return keyStorePassword;
    }

    public String getMagClientCertPkcs12Data()
    {
        return magClientCertPkcs12Data;
    }


    /**
     * Returns null when no trust store was built, which is the public-SSL case without pins.
     * Otherwise it returns a one-element array whose trust manager reads the current keyStore
     * field at each check, so a later reset changes what it accepts.
     */
    public TrustManager[] getTrustManagers()
    {

        if(null == keyStore)
        {
            return null;
        }

        TrustManager[] trustMgr = new TrustManager[]
                {
                        new X509TrustManager()
                        {

                            // The chain is accepted if any certificate in it, leaf or issuer, has
                            // a public key equal to any stored certificate's key and each
                            // certificate before it is signed by the next one. A store read
                            // error leaves trustedKeyFound false, so the chain is rejected.
                            public void checkServerTrusted(X509Certificate[] certificates, String authType)
                                    throws CertificateException
                            {
                                boolean trustedKeyFound = false;
                                try
                                {
                                    Enumeration<String> aliases = keyStore.aliases();
                                    while (aliases.hasMoreElements())
                                    {
                                        String alias = aliases.nextElement();
                                        Certificate trustedStoredCert = keyStore.getCertificate(alias);
                                        // Keys are compared as Base64 of their encoded form, so a
                                        // stored certificate and a chain certificate match when
                                        // their public keys have the same bytes, even if the
                                        // certificates themselves differ.
                                        String trustedPublicKeyString = Base64.encodeToString(trustedStoredCert.getPublicKey().getEncoded(), Base64.NO_WRAP);
                                        for (int i = 0; i < certificates.length; i++)
                                        {
                                            X509Certificate cert = certificates[i];
                                            String serverTrustedPublicKeyString =
                                                    Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.NO_WRAP);
                                            if (trustedPublicKeyString.equalsIgnoreCase(serverTrustedPublicKeyString))
                                            {
                                                // If any link below the matched certificate fails,
                                                // this throws and ends the whole check; a chain
                                                // failure does not fall through to the next stored
                                                // key.
                                                verifyChainUpTo(certificates, i);
                                                trustedKeyFound = true;
                                                break;
                                            }
                                        }
                                        if (trustedKeyFound)
                                        {
                                            break;
                                        }
                                    }
                                }
                                catch (KeyStoreException exception)
                                {
                                    Logger2.logError("Could not retrieve DS root cert : " + exception.getMessage());
                                }

                                if (!trustedKeyFound)
                                {
                                    Logger2.logError("No matches for a trusted public key.");
                                    throw new CertificateException("Invalid Server Certificate. Could not find trusted public key.");
                                }
                            }

                            public X509Certificate[] getAcceptedIssuers()
                            {
                                return null;
                            }

                            public void checkClientTrusted(X509Certificate[] certificates,
                                                           String string) throws CertificateException
                            {

                            }
                        }
                };
        return trustMgr;
    }

    /**
     * Rebuilds the trust store for a new SSL mode and context while keeping the pinned
     * certificates. keyStore is cleared first because configTrustStore refuses to run on a
     * non-null store.
     */
    public void reset( boolean usePublicSsl, Context context ) throws GatewayException
    {
        this.usePublicSsl = usePublicSsl;
        this.context = context;
        keyStore = null;
        configTrustStore();
    }

    /**
     * Checks that each certificate before trustedIndex is signed by the one after it. Example:
     * with trustedIndex 2 it verifies certificate 0 with the key of certificate 1, then
     * certificate 1 with the key of certificate 2. With trustedIndex 0 nothing is checked, because
     * the leaf itself matched. trustedIndex is at most length minus one, so i + 1 stays in bounds.
     */
    private static void verifyChainUpTo(X509Certificate[] certificates, int trustedIndex) throws CertificateException
    {
        for (int i = 0; i < trustedIndex; i++)
        {
            try
            {
                certificates[i].verify(certificates[i + 1].getPublicKey());
            }
            catch (GeneralSecurityException e)
            {
                throw new CertificateException("Invalid Server Certificate chain.", e);
            }
        }
    }

    /**
     * Stores the data and password as a pair; SignerUtility decodes the data from Base64 and opens
     * it with this password.
     */
    public void setMagClientCertPkcs12Data( String pkcs12CertData, String keyStorePassword )
    {
        this.magClientCertPkcs12Data = pkcs12CertData;
        this.keyStorePassword = keyStorePassword;
    }
}
