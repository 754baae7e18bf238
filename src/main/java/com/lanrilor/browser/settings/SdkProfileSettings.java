/*
 * Maps each SDK profile policy to its string key, written as a section name, a dot and a field
 * name. The sections cover passcode, data loss prevention, app tunneling, network access,
 * certificates and geofencing. Both getKey and toString return that key, so constants can stand in
 * for key strings. Keys are whole strings, which keeps same-named fields in different sections
 * apart.
 */
package com.lanrilor.browser.settings;

public class SdkProfileSettings {

    private static final String TAG = SdkProfileSettings.class.getSimpleName();

    public enum Setting {
        ENABLE_INTEGRATED_AUTH("PasscodePoliciesV2.EnableIntegratedAuthentication"),
        /**
         * The key "PasscodePoliciesV2.AllowedSites" has the same field name as BrowserSettings'
         * "modeSettings.AllowedSites"; only the section prefix differs.
         */
        INTEGRATED_AUTH_ENABLED_SITES("PasscodePoliciesV2.AllowedSites"),
        MAXIMUM_FAILED_ATTEMPTS("PasscodePoliciesV2.MaximumFailedAttempts"),
        ENABLE_SINGLE_SIGN_ON("PasscodePoliciesV2.EnableSingleSignOn"),
        AUTHENTICATION_TYPE("PasscodePoliciesV2.AuthenticationType"),
        PASSCODE_TIMEOUT("PasscodePoliciesV2.PasscodeTimeout"),
        PASSCODE_MODE("PasscodePoliciesV2.PasscodeMode"),
        /**
         * The key field differs from the constant name: it is "MinimumPasscodeLength", and below,
         * PASSCODE_COMPLEXITY reads "AllowSimple".
         */
        PASSCODE_LENGTH("PasscodePoliciesV2.MinimumPasscodeLength"),
        PASSCODE_HISTORY("PasscodePoliciesV2.PasscodeHistory"),
        PASSCODE_AGE("PasscodePoliciesV2.MaximumPasscodeAge"),
        PASSCODE_COMPLEXITY("PasscodePoliciesV2.AllowSimple"),
        PASSCODE_MINIMUM_COMPLEX_CHARACTERS("PasscodePoliciesV2.MinimumNumberComplexCharacters"),
        ENABLE_DATA_LOSS_PREVENTION("DataLossPreventionV2.EnableDataLossPrevention"),
        ENABLE_COPY_PASTE("DataLossPreventionV2.EnableCopyPaste"),
        LIMIT_DOCS_TO_OPEN_IN_APPROVED_APPS("DataLossPreventionV2.LimitDocumentstoOpenOnlyinApprovedApps"),
        APPROVED_APPS("DataLossPreventionV2.AllowedApplications"),
        ENABLE_COMPOSE_EMAIL("DataLossPreventionV2.EnableComposingEmail"),
        ENABLE_SCREENSHOT("DataLossPreventionV2.EnableScreenshot"),
        ENABLE_APP_TUNNEL("AppTunnelingPoliciesV2.EnableAppTunnel"),
        APP_TUNNEL_MODE("AppTunnelingPoliciesV2.AppTunnelMode"),
        APP_TUNNEL_DOMAINS("AppTunnelingPoliciesV2.AppTunnelDomains"),
        MAG_PROXY_SERVER("AppTunnelingPoliciesV2.MAGProxyServer"),
        MAG_HTTPS_PORT("AppTunnelingPoliciesV2.MAGHttpsPort"),
        MAG_USE_PUBLIC_SSL("AppTunnelingPoliciesV2.MAGUsePublicSSL"),
        /**
         * The key is "AppTunnelingPoliciesV2.MAGSslCertificate", used exactly as written, with
         * nothing appended here.
         */
        MAG_SSL_CERTIFICATE_PREFIX("AppTunnelingPoliciesV2.MAGSslCertificate"),
        F5_PROXY_SERVER("AppTunnelingPoliciesV2.F5ProxyServer"),
        F5_PROXY_PORT("AppTunnelingPoliciesV2.F5ProxyPort"),
        F5_USERNAME("AppTunnelingPoliciesV2.F5Username"),
        F5_PASSWORD("AppTunnelingPoliciesV2.F5Password"),
        /**
         * The F5 certificate keys carry no F5 marker in their text:
         * "AppTunnelingPoliciesV2.CertificateData", "CertificatePassword" and
         * "CertificateThumbprint".
         */
        F5_CERT_DATA("AppTunnelingPoliciesV2.CertificateData"),
        F5_CERT_PASSWORD("AppTunnelingPoliciesV2.CertificatePassword"),
        F5_CERT_THUMBPRINT("AppTunnelingPoliciesV2.CertificateThumbprint"),
        PROXY_AUTO_CONFIG("AppTunnelingPoliciesV2.AutoConfig"),
        PAC_URL_SOURCE("AppTunnelingPoliciesV2.UrlSource"),
        PROXY_URL("AppTunnelingPoliciesV2.ProxyUrl"),
        PROXY_PORT("AppTunnelingPoliciesV2.ProxyPort"),
        USE_AUTHENTICATION("AppTunnelingPoliciesV2.UseAuthentication"),
        PROXY_USERNAME("AppTunnelingPoliciesV2.Username"),
        PROXY_PASSWORD("AppTunnelingPoliciesV2.Password"),
        /**
         * The Kerberos keys sit in the PasscodePoliciesV2 section rather than in a section of
         * their own.
         */
        KERBEROS_REALM("PasscodePoliciesV2.KerberosRealm"),
        KDC_SERVER_IP("PasscodePoliciesV2.KdcServerIp"),
        KKDCP_SERVER("PasscodePoliciesV2.Kkdcpserver"),
        ENABLE_NETWORK_ACCESS("NetworkAccessV2.EnableNetworkAccess"),
        ALLOW_CELLULAR_CONNECTION("NetworkAccessV2.AllowCellularConnection"),
        ALLOW_WIFI_CONNECTION("NetworkAccessV2.AllowWiFiConnection"),
        /**
         * The key field is plural, "AllowedSSIDs", although the constant name is singular.
         */
        ALLOW_SSID("NetworkAccessV2.AllowedSSIDs"),
        USE_CERTIFICATE("PasscodePoliciesV2.UseCertificate"),
        CERTIFICATE_ISSUER("CertificatesV2.CertificateIssuer"),
        ISSUER_TOKEN("CertificatesV2.IssuerToken"),
        ENABLE_GEOFENCING("GeofencingSettingsV2.EnableGeofencing"),
        /**
         * Each geofence key is a single flat field such as "GeofencingSettingsV2.CenterX"; no
         * index is built into it here.
         */
        GEOFENCE_AREA_COUNT("GeofencingSettingsV2.GeofenceAreaCount"),
        GEOFENCE_CENTRE_X("GeofencingSettingsV2.CenterX"),
        GEOFENCE_CENTRE_Y("GeofencingSettingsV2.CenterY"),
        GEOFENCE_AREA_NAME("GeofencingSettingsV2.Name"),
        GEOFENCE_RADIUS("GeofencingSettingsV2.Radius"),
        GEOFENCE_UNIQUE_ID("GeofencingSettingsV2.UniqueId"),
        /**
         * This is the last constant, yet its key belongs to the AppTunnelingPoliciesV2 section
         * listed earlier, so enum order does not group keys by section.
         */
        MAG_RSA_ENABLED("AppTunnelingPoliciesV2.MagRsaAdaptiveAuthEnabled");


        /**
         * The constructor replaces this default for every constant, so no key stays empty.
         */
        private String key = "";
        Setting(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }

    }

}
