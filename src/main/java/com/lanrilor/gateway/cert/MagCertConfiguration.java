/*
 * Holds the certificate-enrollment settings as process-wide static fields, which
 * ClientCertRequestMessage reads when it builds its address and body. Most setters store their
 * argument without checks. setLanriLorServerConnection copies the host, port and SSL flags from a
 * ServerUrl into the same fields that getLanriLorServerConnection later reads back. The previous*
 * fields are separate copies that no other setter changes.
 */
package com.lanrilor.gateway.cert;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.ServerUrl;

public class MagCertConfiguration {
    static String serverUrl;
    static String authorizationToken;
    static String groupId;
    static String keyStorePass;
    static String awHost;
    static String awport;
    static String certUserName; // certificate username
    static boolean useSsl;
    static boolean ignoreSslErrors;
    static boolean clientCertRetrieved;

    // previously used values
    static String previousServerURL;
    static String previousGroupID;
    static String previousUsername;

    /**
     * Returns the trimmed port parsed as an int, or defaultPort when the string is null or not a
     * number; for example " 443 " gives 443 and "abc" gives the default.
     */
    private static int parsePort(String port, int defaultPort) {
        if (port != null) {
            try {
                defaultPort = Integer.parseInt(port.trim());
            } catch (NumberFormatException e) {
                // non-usable port value falls back to defaultPort
            }
        }
        return defaultPort;
    }

    /**
     * awHost must be set first, because trim on a null host throws NullPointerException. An unset
     * or unparsable awport becomes port 80, whichever scheme useSsl selects.
     */
    public static ServerUrl getLanriLorServerConnection() {
        ServerUrl serverConnection = new ServerUrl();
        String fileHost = awHost.trim();
        int filePort = parsePort(awport, 80) ;
        boolean fileUseSSL = useSsl;
        boolean fileIgnoringSSL = ignoreSslErrors;

        // The secure flag takes ignoreSslErrors, and setLanriLorServerConnection stores isSecure
        // back into that field, so a round trip keeps the value.
        serverConnection.setSecure(fileIgnoringSSL);
        serverConnection.setHost(fileHost);
        serverConnection.setPort(filePort);
        serverConnection.setScheme(fileUseSSL ? "https" : "http");

        return serverConnection;
    }

    public static String getAuthorizationToken() {
        return authorizationToken;
    }

    public static String getAwport() {
        return awport;
    }

    public static String getCERTUserName() {
        return certUserName;
    }

    public static String getGroupID() {
        return groupId;
    }

    public static String getKeyStorePass() {
        return keyStorePass;
    }

    public static String getPreviousGroupID() {
        return previousGroupID;
    }

    public static String getPreviousServerURL() {
        return previousServerURL;
    }

    public static String getPreviousUsername() {
        return previousUsername;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static boolean isClientCertRetrieved() {
        return clientCertRetrieved;
    }

    public static boolean isIgnoreSslErrors() {
        return ignoreSslErrors;
    }

    public static boolean isUseSsl() {
        return useSsl;
    }

    public static void setLanriLorServerConnection(final ServerUrl serverConnection) {
        Preconditions2.checkNotNull(serverConnection);
        Preconditions2.checkNotNull(serverConnection.getHost());

        awHost = serverConnection.getHost().trim();
        // The port is kept as text, and parsePort turns it back into an int when the connection is
        // rebuilt.
        awport = String.valueOf(serverConnection.getPort());
        useSsl = serverConnection.isHttps();
        ignoreSslErrors = serverConnection.isSecure();
    }

    public static void setAuthorizationToken(final String authorizationToken) {
        MagCertConfiguration.authorizationToken = authorizationToken;
    }

    public static void setAwHost(final String awHost) {
        MagCertConfiguration.awHost = awHost;
    }

    public static void setAwport(final String awport) {
        MagCertConfiguration.awport = awport;
    }

    /**
     * The certificate password is stored in keyStorePass and read back through getKeyStorePass.
     */
    public static void setCERTPass(final String certPassword) {
        MagCertConfiguration.keyStorePass = certPassword;
    }

    public static void setCERTUserName(final String userName) {
        MagCertConfiguration.certUserName = userName;
    }

    public static void setClientCertRetrieved(final boolean retrieved) {
        MagCertConfiguration.clientCertRetrieved = retrieved;
    }

    public static void setGroupId(final String groupId) {
        MagCertConfiguration.groupId = groupId;
    }

    public static void setIgnoreSslErrors(final boolean ignoreSslErrors) {
        MagCertConfiguration.ignoreSslErrors = ignoreSslErrors;
    }

    public static void setPreviousGroupID(final String previousGroupID) {
        MagCertConfiguration.previousGroupID = previousGroupID;
    }

    public static void setPreviousServerURL(final String previousServerURL) {
        MagCertConfiguration.previousServerURL = previousServerURL;
    }

    public static void setPreviousUsername(final String previousUsername) {
        MagCertConfiguration.previousUsername = previousUsername;
    }

    public static void setServerUrl(final String serverUrl) {
        MagCertConfiguration.serverUrl = serverUrl;
    }

    public static void setUseSsl(final boolean useSsl) {
        MagCertConfiguration.useSsl = useSsl;
    }
}
