package auth.core;

/**
 * State kept for the SDK: server details, HMAC and timestamp.
 */
public interface SdkSettings {

    void setConsoleVersion(String consoleVersion);

    long getTimestamp();

    void setServerUrl(String url);

    /**
     * The HMAC is stored as raw bytes, not as an encoded string.
     */
    void setHmac(byte[] hmac);

    void setTimestamp(long timestamp);

    void setUserAgent(String userAgent);

    String getConsoleVersion();

    byte[] getHmac();

    String getServerUrl();

    String getUserAgent();

}
