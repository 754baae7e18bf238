package compliance;

import android.os.BaseBundle;

import app.compliance.CompromisedDeviceTask;
import app.compliance.OfflineAccessTask;

import com.lanrilor.sdk.configuration.r_2;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds compliance policies from the SDK configuration. SDK objects are resolved through Koin on
 * every call.
 */
public final class SdkPolicyProviders implements org.koin.core.component.KoinComponent {
    public static final SdkPolicyProviders INSTANCE = new SdkPolicyProviders();

    /**
     * Static bridge that lets the nested policy classes reach the private configuration lookup.
     */
    public static final r_2 getSdkConfiguration(SdkPolicyProviders sdkPolicyProviders) {
        return sdkPolicyProviders.fetchSdkConfiguration();
    }

    private final r_2 fetchSdkConfiguration() {
        SDKContext sdkContext = (SDKContext) getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SDKContext.class), null, null);
        r_2 sdkConfiguration = sdkContext.getSDKConfiguration();
        Intrinsics.checkNotNullExpressionValue(sdkConfiguration, "getSDKConfiguration(...)");
        return sdkConfiguration;
    }

    public final CompromisedDeviceTask.CompromisedDevicePolicy createCompromisedPolicy() {
        SDKDataModel sdkDataModel = (SDKDataModel) getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SDKDataModel.class), null, null);
        // Returns null when i0() is false, so callers must handle a missing policy.
        return sdkDataModel.i0() ? new CompromisedPolicy() : null;
    }

    public final OfflineAccessTask.OfflinePolicy createOfflinePolicy() {
        SDKDataModel sdkDataModel = (SDKDataModel) getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SDKDataModel.class), null, null);
        // Same null rule as createCompromisedPolicy.
        return sdkDataModel.i0() ? new SdkOfflinePolicy(sdkDataModel) : null;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return org.koin.core.component.KoinComponent.DefaultImpls.getKoin(this);
    }

    public static final class CompromisedPolicy extends CompromisedDeviceTask.CompromisedDevicePolicy {
        CompromisedPolicy() {
        }

        @Override
        public boolean isProtectionEnabled() {
            // The configuration is read on every call, so a changed policy takes effect without
            // recreating this object.
            BaseBundle bundle = SdkPolicyProviders.getSdkConfiguration(SdkPolicyProviders.INSTANCE).p("CompromisedPoliciesV2");
            // An empty bundle or a missing key means protection is off. Any value other than
            // "true" (case ignored) also yields false.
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
            return this.sdkDataModel.u();
        }

        @Override
        public long getLimit() {
            long limit = 0;
            BaseBundle bundle = SdkPolicyProviders.getSdkConfiguration(SdkPolicyProviders.INSTANCE).p("OfflineAccessPoliciesV2");
            // No policy bundle means a limit of 0.
            if (bundle.size() <= 0) {
                return 0;
            }
            String string = bundle.getString("MaximumPeriodAllowedOffline");
            if (string != null) {
                // A non-numeric value throws NumberFormatException.
                limit = Long.parseLong(string);
            }
            // The policy value is given in seconds
            if (limit > 0) {
                // For example, 86400 becomes 86400000 ms. Zero and negative values are returned
                // unscaled.
                return limit * 1000;
            }
            return limit;
        }

        @Override
        public boolean isAllowed() {
            BaseBundle bundle = SdkPolicyProviders.getSdkConfiguration(SdkPolicyProviders.INSTANCE).p("OfflineAccessPoliciesV2");
            // Offline access defaults to allowed when the bundle is empty or the key is missing.
            // Only an explicit value other than "true" disallows it.
            if (bundle.size() <= 0) {
                return true;
            }
            String string = bundle.getString("EnableOfflineAccess");
            if (string == null) {
                return true;
            }
            return Boolean.parseBoolean(string);
        }

        @Override
        public void setLastSync(long lastSync) {
            this.sdkDataModel.L0(lastSync);
        }
    }

    private SdkPolicyProviders() {
    }
}
