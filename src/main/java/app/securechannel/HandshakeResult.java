/*
 * Turns a server handshake response into a channel URL, security level and challenge.
 * fromHandshake parses the response plist, decrypts its "ack" bytes with the key file named in the
 * key pair's second element, verifies the decrypted message's PKCS7 signature against the server
 * certificate and a root certificate, then reads three string keys from the inner plist. A failed
 * stage yields the shared EMPTY result instead of throwing, and matchesChallenge later checks a
 * candidate challenge against the stored one.
 */
package app.securechannel;

import com.lanrilor.core.ByteArrayHolder;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.net.securechannel.SecurityLevel;
import com.lanrilor.plist.PlistException;

import app.plist.PlistDict;
import app.util.Logger2;
import app.util.StringPair;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

public class HandshakeResult {
    /**
     * Returned for failed handshakes; all fields are null, so getSecurityLevel reports UNKNOWN and
     * matchesChallenge is false.
     */
    public static final HandshakeResult EMPTY = new HandshakeResult(null, null, null);
    private final String channelUrl;
    private final SecurityLevel securityLevel;
    private final String challenge;

    public HandshakeResult(String channelUrl, SecurityLevel securityLevel, String challenge) {
        this.channelUrl = channelUrl;
        this.securityLevel = securityLevel;
        this.challenge = challenge;
    }

    public static HandshakeResult fromHandshake(String response, StringPair proctectionKey, String serverCertPath)  {
        byte[] ackBytes = null;
        PlistDict plistDict = new PlistDict();
        try {
            plistDict.parse(response);
            ByteArrayHolder ackHolder = (ByteArrayHolder)plistDict.get("ack");
            ackBytes = ackHolder.getBytes();
        }
        catch (SAXException saxException) {
            Logger2.logException("Error in parsing the handshake response from the server to a plist dictionary.", saxException);
        }
        catch (PlistException plistException) {
            Logger2.logException("Error in pulling the 'ack' key from the handshake response.", plistException);
        }
        // The key pair's second element is treated as a file path; decryption is skipped unless
        // that file exists and ack bytes were read.
        File f = new File(proctectionKey.second);
        byte[] decryptedPlist1 = null;
        if (ackBytes!= null && f.exists()) {
            Logger2.debug("CheckInRes", "call decrypt Envelope CMS");
            decryptedPlist1  = OpenSSLCryptUtil.getInstance().decryptEnvelopedCms(ackBytes, proctectionKey.second);
        } else {
            Logger2.debug("CheckInRes", "Failed to decrypt");
        }
        // Signature checking needs both the root certificate file and the server certificate file;
        // if either is missing or reading throws IOException, the payload is dropped.
        if (decryptedPlist1 != null) {
            try {
                File rootCertFile = OpenSSLCryptUtil.getLanriLorRootCertificate();
                f = new File(serverCertPath);
                if (rootCertFile.exists() && f.exists()) {
                    decryptedPlist1 = OpenSSLCryptUtil.getInstance().verifySignatureAndGetMessagePKCS7(decryptedPlist1, serverCertPath, rootCertFile.getAbsolutePath());
                } else {
                    decryptedPlist1 = null;
                }
            } catch (IOException ex) {
                decryptedPlist1 = null;
            }
        }
        String channelUrl;
        String challenge;
        String security;
        if (decryptedPlist1 != null) {
            PlistDict plistDict2 = new PlistDict();
            try {
                // Decoded with the platform default charset.
                plistDict2.parse(new String(decryptedPlist1));
            }
            catch (SAXException saxException) {
                Logger2.logException("Error in creating plist dictionary from signed bytes.", saxException);
            }
            try {
                challenge = (String)plistDict2.get("challenge");
                channelUrl = (String)plistDict2.get("channelUrl");
                security = (String)plistDict2.get("security");
                Logger2.debug("Security level is " + security);
                // The security text is converted through SecurityLevel.fromString; channelUrl and
                // challenge are stored as read.
                return new HandshakeResult(channelUrl, SecurityLevel.fromString(security), challenge);
            }
            catch (PlistException plistException) {
                Logger2.logException("Error in pulling values from the response plist dictionary.", plistException);
            }
        }
        return EMPTY;
    }

    public String getChannelUrl() {
        return this.channelUrl;
    }

    public SecurityLevel getSecurityLevel() {
        SecurityLevel securityLevel = this.securityLevel;
        // A null level, as in EMPTY, is reported as UNKNOWN.
        if (this.securityLevel == null) {
            securityLevel = SecurityLevel.UNKNOWN;
        }
        return securityLevel;
    }

    /**
     * True only when a non-empty channel URL was received, the level is not UNKNOWN, and the
     * argument equals the stored challenge ignoring case.
     */
    public boolean matchesChallenge(String challenge) {
        return this.channelUrl != null && !this.channelUrl.equals("") && this.securityLevel != SecurityLevel.UNKNOWN && challenge!= null && this.challenge.equalsIgnoreCase(challenge);
    }
}
