/*
 * Holds the connection settings exposed through SdkSettings: server URL, HMAC bytes, console
 * version, user agent and a timestamp. Each getter returns the field as stored. The no-argument
 * constructor leaves the strings and the array null and the timestamp 0.
 */
package config;

import auth.core.SdkSettings;

public class ServerConfig implements SdkSettings {

    private String userAgent;
    private byte[] hmac;
    private String consoleVersion;
    private String serverUrl;
    private long timestamp;

    public ServerConfig() {
    }

    /**
     * Every value goes through its setter, so a subclass that overrides a setter also sees the
     * values passed here.
     */
    public ServerConfig(String serverUrl, byte[] hmac, String consoleVersion, String userAgent, long timestamp) {
        setServerUrl(serverUrl);
        setHmac(hmac);
        setConsoleVersion(consoleVersion);
        setUserAgent(userAgent);
        setTimestamp(timestamp);
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void setHmac(byte[] hmac) {
        this.hmac = hmac;
    }

    @Override
    public void setConsoleVersion(String consoleVersion) {
        this.consoleVersion = consoleVersion;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public byte[] getHmac() {
        return this.hmac;
    }

    @Override
    public String getConsoleVersion() {
        return this.consoleVersion;
    }

    @Override
    public String getServerUrl() {
        return this.serverUrl;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }
}
