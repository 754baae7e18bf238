/*
 * Wraps outgoing request data and unwraps incoming responses for the secure channel, using CMS
 * operations from OpenSSLCryptUtil. encodeRequest signs the data with the client certificate and
 * private key, envelopes it for the server certificate, and places it under a key chosen by the
 * caller in a plist with device identity fields. decodeResponse reverses this by verifying the
 * server signature against the root certificate and decrypting with the private key, in an order
 * that depends on the response version. encodeRequest and decodeResponse return an empty array
 * when the config does not validate, and the volatile signed flag records whether encodeRequest
 * produced a signature.
 */
package com.lanrilor.net.securechannel;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.ByteArrayHolder;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import app.securechannel.SecureChannelConfig;
import app.plist.PlistDict;
import app.util.ArrayUtils;
import app.util.ReflectionInvoker;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

/*
    This is the core of the secure channel operation.  It handles the following:

    1. Encoding of data being sent to channel
    2. Decoding of data coming from channel

 */

public class SecureChannelProcessor
{
    // MUST be volatile to guarantee other threads can check this value right away
    private volatile boolean signed = false;
    private final String logTag = SecureChannelProcessor.class.getSimpleName();
    /**
     * Never null after construction, because a null argument gets a default SecureChannelConfig.
     */
    SecureChannelConfig config;

    public SecureChannelProcessor(SecureChannelConfig config)
    {
        this.config = config == null ? new SecureChannelConfig() : config;
    }

    private byte[] sign(byte[] bytes)
    {
        // Throughout this class, keyMaterial.first is used as the client certificate path and
        // second as the private key path.
        File cert = new File(config.getKeyMaterial().first);
        File key = new File(config.getKeyMaterial().second);

        // Both files must exist, and an empty result tells encodeRequest that signing failed.
        if (!cert.exists() || !key.exists())
            return new byte[0];

        return OpenSSLCryptUtil.getInstance().createSignedCms(bytes, config.getKeyMaterial().first, config.getKeyMaterial().second);
    }

    private void addConfigEntries(PlistDict dict)
    {
        Map<String, String> extras = config.getExtras();
        if (extras != null)
        {
            // This runs after the fixed entries in encodeRequest, so an extras entry that shares a
            // key with a fixed entry is put after it.
            extras.forEach(dict::put);
        }
    }

    public byte[] decodeResponse(byte[] bytes, ISecureChannel.Version version)
    {
        if (!config.validate())
            return new byte[0];

        Logger2.debug(logTag, "Secure Channel Response Version " + version);

        // V3 responses are verified first and then decrypted; other versions are decrypted first
        // and the inner content is then verified.
        return version == ISecureChannel.Version.V3 ?
                decrypt(verifySignature(bytes)) :
                verifySignature(decrypt(bytes));
    }

    public byte[] decrypt(byte[] bytes)
    {
        File cert = new File(config.getKeyMaterial().second);

        if (ArrayUtils.isEmptyBytes(bytes) || !cert.exists())
        {
            Logger2.warn(logTag, "Can't decrypt. Either the payload is empty or the key to decrypt is not found");
            // The input is returned unchanged rather than emptied, so an unencrypted or empty
            // payload passes through.
            return bytes;
        }

        byte[] decryptedBytes = OpenSSLCryptUtil.getInstance().decryptEnvelopedCms(bytes, config.getKeyMaterial().second);

        // decryption failed, report details of the certificate for further debugging.
        if (ReflectionInvoker.isAllZero(decryptedBytes))
        {
            Logger2.warn(logTag, "Decryption failed");
            File certFile = new File(config.getKeyMaterial().first);
            // The thumbprint is the SHA-256 hash of the client certificate file; it is reported
            // with the file's modification time to show which certificate was in use.
            String thumbprint = ArrayUtils.toByteString(OpenSSLCryptUtil.sha256Hash(certFile));
            PreferenceErrorReporter.reportMessages(SDKContextHolder.getInstance().getContext(),
                    PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
                    new String[] { String.format("%s Decryption failed. Certificate timestamp: %s, thumbprint: %s", logTag,
                            new Date(certFile.lastModified()),
                            thumbprint) });
        }
        else {
            Logger2.debug(logTag, "Message decrypted.");
        }
        // Returned even when decryption was judged failed, so callers get the all-zero bytes
        // rather than an error.
        return decryptedBytes;
    }

    public byte[] encodeRequest(String key, byte[] bytes)
    {
        if (TextUtils.isEmpty(key))
            return new byte[0];

        if (!config.validate())
            return new byte[0];

        final PlistDict dict = new PlistDict();
        dict.put("bundleId", config.getPackageName());
        dict.put("uid", config.getDeviceId());
        dict.put("deviceType", String.valueOf(5));

        if (!TextUtils.isEmpty(config.getChallenge()))
            dict.put("version", config.getChallenge());

        if(!config.getServerUrl().isBlank()){
           Logger2.debug(logTag, "configType "+ config.getServerUrl());
            dict.put("configtypeid", config.getServerUrl());
        }

        addConfigEntries(dict);

        // Nothing to wrap, so bail
        if (ArrayUtils.isEmptyBytes(bytes))
        {
            // With nothing to protect there is nothing to sign, so the request counts as signed
            // and the key carries an empty string.
            signed = true;
            dict.put(key, "");
            return ("<plist>" + dict.toXmlString() + "</plist>").getBytes();
        }

        // Crypto
        byte[] signedBytes = sign(bytes);
        // signed reflects only whether signing produced bytes, and it stays true when the server
        // certificate is absent or enveloping fails below.
        signed = !ArrayUtils.isEmptyBytes(signedBytes);
        File cert = new File(config.getServerCertificate());
        if(signed && cert.exists()) {
            // Signing happens before enveloping, so the receiver must decrypt before it can verify
            // the signature.
            byte[] wrapped = OpenSSLCryptUtil.getInstance().createEnvelopedCms(signedBytes, config.getServerCertificate());
            if (wrapped != null)
                dict.put(key, new ByteArrayHolder(wrapped));
            else
            {
                PreferenceErrorReporter.reportErrors(KoinJavaComponent.get(Context.class),
                        PreferenceErrorListener.PreferenceErrorCode.SECURE_CHANNEL_FAILURE, "Failed to envelope the message");
                dict.put(key, "");
            }
        }
        else
        {
            // This branch is reached both when signing failed and when signed bytes exist but the
            // server certificate file is absent.
            PreferenceErrorReporter.reportErrors(KoinJavaComponent.get(Context.class),
                    PreferenceErrorListener.PreferenceErrorCode.SECURE_CHANNEL_FAILURE, "Failed to sign the message");
            // Every failure path still writes the key with an empty string, so the plist keeps the
            // same shape.
            dict.put(key, "");
        }

        return ("<plist>" + dict.toXmlString() + "</plist>").getBytes();
    }

    boolean isSigned()
    {
        // Reflects the most recent encodeRequest call that got past its key and config checks.
        return signed;
    }

    boolean checkRsaPrecondition()
    {
        byte[] result = SecureChannelUtility.decryptContent(config.getKeyMaterial().second);
        return OpenSSLCryptUtil.getInstance().isRSAPreconditionCheckPassed(result);
    }

    public boolean isEnabled()
    {
        return config.validate();
    }

    public byte[] verifySignature(byte[] bytes)
    {
        byte[] verifiedPayload = null;

        try
        {
            // Fetching the root certificate can throw an IOException, which is caught below.
            File airCert = OpenSSLCryptUtil.getLanriLorRootCertificate();
            File serverCert = new File(config.getServerCertificate());
            if (!ArrayUtils.isEmptyBytes(bytes) && airCert.exists() && serverCert.exists())
            {
                verifiedPayload = OpenSSLCryptUtil.getInstance().verifySignatureAndGetMessagePKCS7(bytes, config.getServerCertificate(), airCert.getAbsolutePath());
                Logger2.debug(logTag, "Signature verification done");
            }
            else
            {
                Logger2.warn(logTag, "Signature verification failed.");
            }
        }
        catch (IOException e)
        {
            Logger2.error(logTag, "Error fetching examplevendor " +
                    "root certificate", e);
        }
        // Null when the input is empty, when either certificate file is missing, or when the root
        // certificate could not be fetched; decodeResponse passes that null straight on.
        return verifiedPayload;
    }
}
