// Stand-in for the crash-report client's configuration (the client is not served): holds the two
// switches CrashReporter sets.
package com.crittercism.app;

public class CrittercismConfig {
    private boolean tenantRegionAllowed;
    private boolean ndkCrashEnabled;

    public void setTenantRegionAllowed(boolean allowed) {
        tenantRegionAllowed = allowed;
    }

    public void setNdkCrashEnabled(boolean enabled) {
        ndkCrashEnabled = enabled;
    }
}
