/*
 * Holds the settings needed to open a secure channel: identities, endpoint URLs, security level,
 * key material and the server certificate. The full constructor stores each value through its
 * setter and then has OpenSSLCryptUtil rewrite the device certificate from the key material, while
 * validate runs an ordered series of checks that must all pass before the config is usable.
 * Setters for the string identities and URLs replace null with a string, so those getters never
 * return null.
 */
package app.securechannel;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.net.securechannel.SecureChannelUtility;
import com.lanrilor.net.securechannel.SecurityLevel;

import app.util.Logger2;
import app.util.ReflectionInvoker;
import app.util.StringPair;
import app.util.StringUtils2;

import java.util.Map;

public class SecureChannelConfig {
    /**
     * Its first and second elements are passed to rewriteDeviceCertificate around the device ID,
     * and validate decrypts the second.
     */
    private StringPair keyMaterial;
    private Map extras;
    private String appId = "";
    private String packageName = "";
    private String deviceId = "";
    private String channelUrl = "";
    private String serverUrl = "";
    /**
     * Defaults to NONE, which validate rejects since only SIGN_AND_ENCRYPT passes.
     */
    private SecurityLevel securityLevel = SecurityLevel.NONE;
    private String serverCertificate;
    private String challenge = null;

    public SecureChannelConfig() {
    }

    public SecureChannelConfig(String appId, String packageName, String deviceId, String serverUrl, String challenge, String channelUrl, SecurityLevel securityLevel, StringPair keyMaterial, String serverCertificate) {
        this.setAppId(appId);
        this.setPackageName(packageName);
        this.setDeviceId(deviceId);
        this.setServerUrl(serverUrl);
        this.setChannelUrl(channelUrl);
        this.setSecurityLevel(securityLevel);
        this.setKeyMaterial(keyMaterial);
        this.setServerCertificate(serverCertificate);
        this.setChallenge(challenge);
        // Uses keyMaterial directly, so it must be non-null; the raw deviceId argument is passed,
        // not the normalized field.
        OpenSSLCryptUtil.getInstance().rewriteDeviceCertificate(keyMaterial.first, deviceId, keyMaterial.second);
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public String getChallenge() {
        return this.challenge;
    }

    public StringPair getKeyMaterial() {
        return this.keyMaterial;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public Map getExtras() {
        return this.extras;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getChannelUrl() {
        return this.channelUrl;
    }

    public SecurityLevel getSecurityLevel() {
        return this.securityLevel;
    }

    public String getServerCertificate() {
        return this.serverCertificate;
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Needs key material, a non-empty server certificate, and SecureChannelUtility.isDeviceIdentityValid
     * accepting this config.
     */
    public boolean isReady() {
        return this.getKeyMaterial() != null && !StringUtils2.isEmpty(this.getServerCertificate()) && SecureChannelUtility.isDeviceIdentityValid(this);
    }

    /**
     * Checks run in order and stop at the first failure, each logging its reason: channel URL,
     * security level, protection state, readiness via isReady, and last the decryption of the key
     * material's second element, which runs only after the cheaper checks pass.
     */
    public boolean validate() {
        if(StringUtils2.isEmpty(this.getChannelUrl())) {
            Logger2.verbose("SecureChannelConfig", "Secure channel url is empty!");
            return false;
        } else if(this.getSecurityLevel() != SecurityLevel.SIGN_AND_ENCRYPT) {
            Logger2.error("SecureChannelConfig", "Security level is invalid!");
            return false;
        } else if(SecureChannelUtility.isChannelProtected()) {
            Logger2.error("SecureChannelConfig", "Protection key is not available!");
            return false;
        } else if(!this.isReady()) {
            Logger2.error("SecureChannelConfig", "Server certificate or DI certificate is invalid!");
            return false;
        } else if(ReflectionInvoker.isAllZero(SecureChannelUtility.decryptContent(this.getKeyMaterial().second))) {
            Logger2.error("SecureChannelConfig", "Private key processing failed!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null becomes an empty string, so getServerUrl never returns null.
     */
    public void setServerUrl(String s) {
        if(s == null) {
            s = "";
        }

        this.serverUrl = s;
    }

    /**
     * Stored as given with no null check, unlike the identity and URL setters.
     */
    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setKeyMaterial(StringPair keyMaterial) {
        this.keyMaterial = keyMaterial;
    }

    public void setDeviceId(String deviceId) {
        if(deviceId== null) {
            deviceId= "";
        }

        this.deviceId = deviceId;
    }

    public void setPackageName(String s) {
        // Null or empty falls back to a fixed default package name, so an empty value is never
        // stored.
        if(s == null || s.length() == 0) {
            s = "com.lanrilor.androidagent";
        }

        this.packageName = s;
    }

    public void setChannelUrl(String s) {
        if(s == null) {
            s = "";
        }

        this.channelUrl = s;
    }

    public void setSecurityLevel(SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * Stored as given; isReady treats null or empty as not ready.
     */
    public void setServerCertificate(String serverCertificate) {
        this.serverCertificate = serverCertificate;
    }

    public void setAppId(String appId) {
        if(appId== null) {
            appId= "";
        }

        this.appId = appId;
    }
}
