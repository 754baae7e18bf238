/*
 * Builds the Base64 MAG proxy authorization header by signing a site string with the client
 * certificate held in the MAG configuration. getMagProxyAuthHeader calls buildAuthParts, which
 * assembles the algorithm, device uid and bundle id and then gets a signature through signMessage.
 * signMessage checks SignatureCache first, and only on a miss calls signWithClientCert to make a
 * CMS signature from the PKCS12 data and password. getInstance hands out the one shared instance.
 */
package com.lanrilor.proxy;

import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.MagConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import app.util.Logger2;

public class SignerUtility
{

    private static SignerUtility instance;

    private SignerUtility()
    {

    }

    /**
     * Works only when the proxy config is a MagConfiguration whose client certificate has been
     * set; otherwise the cast throws or getCertUtil throws GatewayException. Synchronized so that
     * concurrent signing calls on this instance run one at a time.
     */
    private synchronized byte[] signWithClientCert(byte[] bytesToSign) throws GatewayException
    {
        MagConfiguration config = (MagConfiguration) GatewayConfigManager.getInstance().getProxyConfig();
        String magClientCertPkcs12Data = config.getCertUtil().getMagClientCertPkcs12Data();
        return OpenSSLCryptUtil.getInstance().createSignedCmsWithPKC12Data( bytesToSign,
                                                                            Base64.decode( magClientCertPkcs12Data,
                                                                                           Base64.DEFAULT ),
                                                                            config.getCertUtil().getKeyStorePassword(),
                                                                            true );
    }


    private String[] buildAuthParts( String siteUrl, boolean isCms2  )
    {

        if ( ! isCms2 && siteUrl.startsWith( "http" ) )
        {
            try
            {
                URL parsedUrl = new URL(siteUrl);
                siteUrl = parsedUrl.getHost();
            }
            catch (MalformedURLException ex)
            {
                // keep the original value
            }
        }

        String bundleidString = GatewayConfigManager.getInstance().getPackageName();

        StringBuilder headerValue = new StringBuilder();
        if(isCms2)
            headerValue.append("alg:cms2");
        else
            headerValue.append("alg:cms1");
        // Example: cms1, uid U and package P give alg:cms1;uid:U;bundleid:P.
        headerValue.append(";uid:").append(GatewayConfigManager.getInstance().getDeviceUid()).append(";bundleid:").append(bundleidString);

        String signedValue = "";
        try
        {
            // The trailing newline is part of both the signed text and the cache key. Any signing
            // error is logged and leaves the signature empty, so a header is still returned.
            signedValue = signMessage(siteUrl + "\n");
        }
        catch (Exception e)
        {
            Logger2.logException("Proxy", "Error signing message: " + e.getMessage(), e);
        }

        return new String[]{headerValue.toString(), signedValue};
    }

    private String signMessage(String msg) throws UnsupportedEncodingException, GatewayException
    {
        new StringBuilder().append("Signing - '").append(msg).append("' EOM");

        // let's quickly check the cache to see if we already have signed this message
        String signedMsg = SignatureCache.getInstance().get( msg );
        if ( signedMsg != null )
        {
            return signedMsg;
        }

        // this message doesn't exist in the cache, let's sign it
        byte[] signedValueBytes = signWithClientCert(msg.getBytes("UTF-8"));
        // NO_WRAP keeps the signature on a single line with no inserted line breaks.
        signedMsg = Base64.encodeToString( signedValueBytes, Base64.NO_WRAP );

        // cache the signature
        SignatureCache.getInstance().put( msg, signedMsg );

        // return the signed message
        return signedMsg;
    }


    /**
     * Lazily creates the one shared instance. The method is synchronized, so two first calls
     * cannot create two instances.
     */
    public static synchronized SignerUtility getInstance(){
        if(instance == null){
            instance = new SignerUtility();
        }
        return instance;
    }


    public String getMagProxyAuthHeader(String siteUrl, boolean isCms2)
    {
        String[] parts = buildAuthParts(siteUrl, isCms2);

        // Joins the parts with a colon and Base64-encodes the result. With an empty signature the
        // text ends in a bare colon, for example alg:cms2;uid:U;bundleid:P: before encoding.
        String headerValueToBase64 = parts[0] + ":" + parts[1];
        String base64Value = null;
        try
        {
            base64Value = Base64.encodeToString(headerValueToBase64.getBytes("UTF-8"), Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException e)
        {
            Logger2.warn("Proxy", "Error creating MAG proxy auth header using UTF-8. Using default charset. Error : " + e.getMessage());
            base64Value = Base64.encodeToString(headerValueToBase64.getBytes(), Base64.NO_WRAP);
        }

        return base64Value;
    }
}
