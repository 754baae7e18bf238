/*
 * Builds the compromised-device and offline-access policies from SDK settings resolved through
 * Koin. Each factory returns a policy only when the SDK data model reports its settings as
 * available. The policies read their named configuration bundle on every call rather than caching
 * it, so they reflect the current SDK configuration, and the offline policy stores its last sync
 * time through the data model.
 */
package compliance;

import android.os.BaseBundle;

import app.compliance.CompromisedDeviceTask;
import app.compliance.OfflineAccessTask;

import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import kotlin.jvm.internal.Intrinsics;

import org.koin.java.KoinJavaComponent;

public final class SdkPolicyProviders {
    public static final SdkPolicyProviders INSTANCE = new SdkPolicyProviders();

    public static final ExtendedConfiguration getSdkConfiguration(SdkPolicyProviders sdkPolicyProviders) {
        return sdkPolicyProviders.fetchSdkConfiguration();
    }

    /**
     * Resolves the SDKContext from Koin each time and fails fast if it has no configuration.
     */
    private final ExtendedConfiguration fetchSdkConfiguration() {
        SDKContext sdkContext = KoinJavaComponent.get(SDKContext.class);
        ExtendedConfiguration sdkConfiguration = sdkContext.getSdkConfiguration();
        Intrinsics.checkNotNullExpressionValue(sdkConfiguration, "getSdkConfiguration(...)");
        return sdkConfiguration;
    }

    public final CompromisedDeviceTask.CompromisedDevicePolicy createCompromisedPolicy() {
        SDKDataModel sdkDataModel = KoinJavaComponent.get(SDKDataModel.class);
        // Returns null when no SDK settings are available, so callers must handle a missing policy.
        return sdkDataModel.isSdkSettingAvailable() ? new CompromisedPolicy() : null;
    }

    public final OfflineAccessTask.OfflinePolicy createOfflinePolicy() {
        SDKDataModel sdkDataModel = KoinJavaComponent.get(SDKDataModel.class);
        return sdkDataModel.isSdkSettingAvailable() ? new SdkOfflinePolicy(sdkDataModel) : null;
    }

    public static final class CompromisedPolicy extends CompromisedDeviceTask.CompromisedDevicePolicy {
        CompromisedPolicy() {
        }

        @Override
        public boolean isProtectionEnabled() {
            // An empty bundle or a missing key means protection is off; Boolean.parseBoolean
            // treats anything but "true" in any case as false.
            BaseBundle bundle = SdkPolicyProviders.getSdkConfiguration(SdkPolicyProviders.INSTANCE).getBundle("CompromisedPoliciesV2");
            if (bundle.size() > 0) {
                String protection = bundle.getString("CompromisedProtection");
                if (protection != null) {
                    return Boolean.parseBoolean(protection);
                }
            }
            return false;
        }
    }

    public static final class SdkOfflinePolicy extends OfflineAccessTask.OfflinePolicy {
        private final SDKDataModel sdkDataModel;

        SdkOfflinePolicy(SDKDataModel sdkDataModel) {
            this.sdkDataModel = sdkDataModel;
        }

        @Override
        public long getLastSync() {
            // Last sync is read from and written to the data model's check-in time, so it is
            // shared with any other reader of that value.
            return this.sdkDataModel.getLastCheckInTime();
        }

        @Override
        public long getLimit() {
            long limit = 0;
            // An empty bundle means no limit is set and yields 0.
            BaseBundle bundle = SdkPolicyProviders.getSdkConfiguration(SdkPolicyProviders.INSTANCE).getBundle("OfflineAccessPoliciesV2");
            if (bundle.size() <= 0) {
                return 0;
            }
            String maxOfflinePeriod = bundle.getString("MaximumPeriodAllowedOffline");
            if (maxOfflinePeriod != null) {
                // A missing key leaves the limit at 0; a non-numeric string makes Long.parseLong
                // throw NumberFormatException.
                limit = Long.parseLong(maxOfflinePeriod);
            }
            // The policy value is given in seconds
            if (limit > 0) {
                // Converts to milliseconds, so "3600" becomes 3,600,000; zero and negative values
                // are returned unchanged.
                return limit * 1000;
            }
            return limit;
        }

        @Override
        public boolean isAllowed() {
            BaseBundle bundle = SdkPolicyProviders.getSdkConfiguration(SdkPolicyProviders.INSTANCE).getBundle("OfflineAccessPoliciesV2");
            // Offline access is allowed by default: an empty bundle or a missing key returns true,
            // and only a value that parses as false denies it.
            if (bundle.size() <= 0) {
                return true;
            }
            String offlineAccessEnabled = bundle.getString("EnableOfflineAccess");
            if (offlineAccessEnabled == null) {
                return true;
            }
            return Boolean.parseBoolean(offlineAccessEnabled);
        }

        @Override
        public void setLastSync(long lastSync) {
            this.sdkDataModel.setLastCheckInTime(lastSync);
        }
    }

    private SdkPolicyProviders() {
    }
}
