/*
 * Serializable holder of lockdown settings (app and network allow/block sets, connection and
 * credential strings, attempt and timeout limits, a mode), with no behavior beyond its constructor
 * defaults.
 */
package com.lanrilor.util;

import java.io.Serializable;

@Deprecated
public class LockdownPolicy
        implements Serializable


{
    /**
     * Keeps serialized instances readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -1384961637848162349L;
    /**
     * Raw Set types leave element types unchecked at compile time.
     */
    private java.util.Set allowedApps;
    private java.util.Set blockedApps;
    private java.lang.String passcode;
    private java.lang.String wifiSsid;
    private java.lang.String proxyHost;
    private java.lang.String proxyUser;
    private java.lang.String vpnProfile;
    private java.lang.String emailAccount;
    private java.lang.String certificate;
    private java.lang.String keystoreAlias;
    private java.util.Set allowedNetworks;
    private java.util.Set blockedNetworks;
    private int maxAttempts;
    private int timeoutSeconds;
    private int mode;

    /**
     * Sets start null rather than empty, so readers must null-check before iterating; strings
     * start empty, not null.
     */
    public LockdownPolicy()
    {
        allowedApps = null;
        blockedApps = null;
        passcode = "";
        wifiSsid = "";
        proxyHost = "";
        proxyUser = "";
        vpnProfile = "";
        emailAccount = "";
        certificate = "";
        keystoreAlias = "";
        allowedNetworks = null;
        blockedNetworks = null;
        maxAttempts = 0;
        timeoutSeconds = 0;
        mode = 2;
    }
}
