/*
 * Configures a MAG proxy over HTTPS and owns the CertificateUtility used for server trust and for
 * client-certificate signing. Callers set the public-SSL flag and pinned certificates first, then
 * supply a client certificate. The first client certificate supplied creates the
 * CertificateUtility from the settings at that moment, and later setter calls do not rebuild it.
 * Key stores given for request signing are converted to PKCS12 when needed, serialized with their
 * password and kept as Base64. isConfigurationValid checks the host and port, and checks that
 * trust managers exist exactly when custom trust is needed.
 */
package com.lanrilor.gateway.config;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import app.util.Logger2;
import android.text.TextUtils;

public class MagConfiguration extends BaseGatewayConfig
{
    /**
     * Read when the CertificateUtility is created, and read again by isConfigurationValid.
     */
    private boolean usePublicSsl = false;
    private List<X509Certificate> pinnedCerts = null;

    /**
     * Created lazily by createNewCertUtil; getCertUtil throws until a client certificate has been
     * set.
     */
    private CertificateUtility certUtil = null;

    /**
     * The middle port is ignored, and the third argument becomes the MAG port.
     */
    @Deprecated
    public MagConfiguration(String magHost, int unusedPort, int magPort)
    {
        this( magHost, magPort );
    }

    public MagConfiguration(String magHost, int magPort)
    {
        super( ProtocolScheme.HTTPS, magHost, magPort, ProxySetupType.MAG );
    }

    /**
     * Copies only private key and trusted certificate entries into a new PKCS12 store. The same
     * password reads each private key entry and protects it in the new store. Entries it cannot recover are
     * logged and skipped.
     */
    private KeyStore convertToPkcs12(KeyStore keyStore, String password) throws KeyStoreException, NoSuchAlgorithmException {
        // password must not be null, since toCharArray on null throws NullPointerException before
        // any entry is copied.
        KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(password.toCharArray());
        // A builder with no provider gives a new, empty PKCS12 store loaded with this protection.
        KeyStore.Builder keyStoreBuilder = KeyStore.Builder.newInstance("PKCS12", null, passwordProtection);
        KeyStore newKeyStore = keyStoreBuilder.getKeyStore();
        List<String> aliases = Collections.list(keyStore.aliases());
        KeyStore.Entry entry = null;
        for(String alias: aliases){
            try{
                // Trusted certificate entries are read without a protection parameter, while key
                // entries need the password. Secret-key or other entry types are read but not
                // copied.
                entry = keyStore.getEntry(alias, keyStore.isCertificateEntry(alias) ? null : passwordProtection);
                if(entry instanceof KeyStore.PrivateKeyEntry){
                     newKeyStore.setEntry(alias, entry, passwordProtection);
                }
                else if(entry instanceof KeyStore.TrustedCertificateEntry){
                    newKeyStore.setEntry(alias, entry, null);
                }

            }catch (UnrecoverableEntryException ex){
                Logger2.logException("The keystore entry was not found.", ex);
            }
        }
        return newKeyStore;
    }

    /**
     * Builds the CertificateUtility once, from the current usePublicSsl and pinned certificates,
     * and later calls return the existing one even if those settings changed. If newInstance
     * throws, certUtil stays null, so a later call tries again.
     */
    private CertificateUtility createNewCertUtil( Context context ) throws GatewayException
    {
        if ( null == certUtil )
        {
            certUtil = CertificateUtility.newInstance( context, usePublicSsl, getPinnedCerts() );
        }
        return certUtil;
    }

    @Deprecated
    public void addCertificateForRequestSigning (byte[] certificateBytes, String storeType, String type, String password, Context context) throws GatewayException
    {
        try
        {
            // storeType names the key store format, for example PKCS12. The password opens this
            // store and also protects the serialized copy.
            KeyStore keyStore = KeyStore.getInstance(storeType);
            InputStream stream = new ByteArrayInputStream(certificateBytes);
            keyStore.load(stream, password.toCharArray());

            addKeyStoreForRequestSigning( keyStore, type, password, context);
        }
        catch (Exception e )
        {
            // Any failure, whether in loading or in conversion, is logged and wrapped in a
            // GatewayException.
            Logger2.logException("Error parsing MAG Client cert", e);
            throw new GatewayException(e);
        }
    }

    @Deprecated
    public void addKeyStoreForRequestSigning (KeyStore keyStore, String type, String password, Context context) throws GatewayException
    {
        try
        {
             // A non-PKCS12 store is rebuilt as PKCS12, so the serialized bytes are always PKCS12,
             // which SignerUtility passes on as PKCS12 data.
             if(!keyStore.getType().equals("PKCS12")) {
                 keyStore = convertToPkcs12(keyStore, password);
             }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            keyStore.store(baos, password.toCharArray());
            baos.flush();
            byte[] clientCertData = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks, and SignerUtility decodes with the same flag.
            setMagClientCertPKCS12Data(context, Base64.encodeToString(clientCertData, Base64.DEFAULT), password);
        }
        catch (Exception e )
        {
            Logger2.logException("Error parsing MAG Client cert", e);
            throw new GatewayException(e);
        }
    }

    /**
     * Throws rather than creating the utility, so this works only after setMagClientCertPKCS12Data
     * or one of the request-signing methods has run.
     */
    public CertificateUtility getCertUtil() throws GatewayException
    {
        if (null == certUtil)
        {
            throw new GatewayException(GatewayException.ERROR_CODE_INIT_MISSING, "initialization failed");
        }
        return certUtil;
    }

    /**
     * @return false
     */
    @Deprecated
    public boolean getEnableKerberosSupport()
    {
        return false;
    }

    public List<X509Certificate> getPinnedCerts()
    {
        return pinnedCerts;
    }

    @Override
    public ProtocolConfig getProtocolConfig(ProtocolScheme proxyType)
    {
        // HTTP and HTTPS share the single protocol config, and any other scheme yields null.
        switch (proxyType)
        {
            case HTTP:
                return mProtocolConfig;
            case HTTPS:
                return mProtocolConfig;
            default:
                return null;
        }
    }

    @Override
    public boolean isConfigurationValid()
    {
        // Example: host set, port 443, no pins and public SSL off gives valid only if certUtil
        // exists and produced trust managers.
        boolean isValid = (!TextUtils.isEmpty(mProtocolConfig.getProxyHost()) && mProtocolConfig.getProxyPort() > 0);

        if (isValid)
        {
            // Custom trust applies when pins are present or public SSL is off, and then a trust
            // store must exist. With public SSL and no pins, the utility must exist but have no
            // trust managers. Both checks use the current flags, which may differ from those
            // certUtil was built with.
            if ((null != pinnedCerts && pinnedCerts.size() > 0) || !usePublicSsl)
            {
                if (null != certUtil && null != certUtil.getTrustManagers())
                {
                    isValid = true;
                }
                else
                {
                    isValid = false;
                }

            }
            // public SSL is being used
            else
            {
                if (null != certUtil && null == certUtil.getTrustManagers())
                {
                    isValid = true;
                }
                else
                {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    public boolean isUsePublicSsl()
    {
        return usePublicSsl;
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public void setEnableKerberosSupport(boolean enableKerberosSupport)
    {
    }

    /**
     * Creates the CertificateUtility on first use, so the SSL flag and pinned certificates should
     * be set before this call.
     */
    public void setMagClientCertPKCS12Data( Context context, String pkcs12CertData, String keyStorePassword ) throws GatewayException
    {
        createNewCertUtil( context );

        if (null != certUtil)
        {
            certUtil.setMagClientCertPkcs12Data(pkcs12CertData, keyStorePassword);
        }
    }

    /**
     * Takes effect only if certUtil has not been created yet.
     */
    public void setPinnedCerts(List<X509Certificate> pinnedCerts)
    {
        this.pinnedCerts = pinnedCerts;
    }

    public void setUsePublicSsl(boolean usePublicSsl)
    {
        this.usePublicSsl = usePublicSsl;
    }
}
