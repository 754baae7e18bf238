/*
 * Immutable value holding the app name, app version, an optional SDK version and device info, with
 * field-by-field equality, hashing and a readable toString. Only sdkVersion may be null; the
 * constructor null-checks the other three.
 */
package app.logging2;

public final class HeaderDetails {

    private final String appName;

    private final String appVersion;

    private final String deviceInfo;

    private final String sdkVersion;

    public HeaderDetails(String appName, String appVersion, String sdkVersion, String deviceInfo) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appName, "appName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(deviceInfo, "deviceInfo");
        this.appName = appName;
        this.appVersion = appVersion;
        // sdkVersion is not null-checked, so equals, hashCode and toString all have to handle null
        // here.
        this.sdkVersion = sdkVersion;
        this.deviceInfo = deviceInfo;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getSdkVersion() {
        return this.sdkVersion;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeaderDetails)) {
            return false;
        }
        HeaderDetails headerDetails = (HeaderDetails) other;
        // Intrinsics.areEqual treats two nulls as equal, which only matters for sdkVersion.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.appName, headerDetails.appName) || !kotlin.jvm.internal.Intrinsics.areEqual(this.appVersion, headerDetails.appVersion) || !kotlin.jvm.internal.Intrinsics.areEqual(this.sdkVersion, headerDetails.sdkVersion) || !kotlin.jvm.internal.Intrinsics.areEqual(this.deviceInfo, headerDetails.deviceInfo)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Standard 31-multiplier hash over the four fields in declaration order. A null sdkVersion
        // contributes 0, giving ((a*31+b)*31+0)*31+d for the field hashes a, b and d.
        int hash = ((this.appName.hashCode() * 31) + this.appVersion.hashCode()) * 31;
        String sdkVersion = this.sdkVersion;
        return ((hash + (sdkVersion == null ? 0 : sdkVersion.hashCode())) * 31) + this.deviceInfo.hashCode();
    }

    public String toString() {
        return "HeaderDetails(appName=" + this.appName + ", appVersion=" + this.appVersion + ", sdkVersion=" + this.sdkVersion + ", deviceInfo=" + this.deviceInfo + ")";
    }
}
