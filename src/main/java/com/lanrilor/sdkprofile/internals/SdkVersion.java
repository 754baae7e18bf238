/*
 * Exposes one ComplianceVersion constant, created once at class load and returned by getVersion.
 */
package com.lanrilor.sdkprofile.internals;

import compliance.ComplianceVersion;

public abstract class SdkVersion {

    private static final ComplianceVersion VERSION = new ComplianceVersion("22.09");

    public static final ComplianceVersion getVersion() {
        return VERSION;
    }
}
