/*
 * Reacts to SDK events after registering itself at construction for running-state, context-state
 * and configuration changes. A configuration change can trigger restriction enforcement, always
 * reapplies the logging profile and may refresh certificates. Entering REFRESH_HMAC starts an HMAC
 * refresh chain, and reaching INITIALIZED or CONFIGURED with Obdato enabled queues a cleanup on a
 * background thread.
 */
package sdkstate;

import android.content.Context;

import com.lanrilor.obdato.ObdatoServiceClient;
import com.lanrilor.log.SDKLogManager;
import com.lanrilor.sdk.certificate.CertificateManager;
import com.lanrilor.sdk.configuration.ConfigurationListener;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.SDKStateManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.state.SDKRunningState;

import app.di2.KoinSetup;
import app.logging2.SettingsLogInfoProvider;
import app.unenroll.HmacRefreshChain;
import app.util.Logger2;

import compliance.ComplianceHelper;

import java.util.Set;

import task.queue.BackgroundTasks;

public class SdkStateProcessor implements SDKRunningState.RunningStateListener, ConfigurationListener, SDKContext.State.StateListener {
    private Context context;
    private SDKStateManager stateManager;
    private SDKDataModel dataModel;
    private ComplianceHelper policyService = KoinSetup.get(ComplianceHelper.class);

    public SdkStateProcessor(Context context, SDKStateManager stateManager, SDKDataModel dataModel) {
        this.context = context;
        this.stateManager = stateManager;
        // The casts choose which registerListener overload each call uses, since this class
        // implements both listener interfaces.
        stateManager.registerListener((SDKRunningState.RunningStateListener) this);
        this.stateManager.registerListener((SDKContext.State.StateListener) this);
        SDKContextHolder.getInstance().getSdkConfiguration().addListener(this);
        this.dataModel = dataModel;
    }

    @Override
    public void onChanged(Set changedConfigurationKeys) {
        // The break ends the scan at the first matching key, so one change set triggers
        // executeRestrictions at most once: keys OfflineAccessPoliciesV2A and
        // CompromisedPoliciesV2B together give one call.
        for (String key : (Set<String>) changedConfigurationKeys) {
            if (key.startsWith("OfflineAccessPoliciesV2") || key.startsWith("CompromisedPoliciesV2")) {
                this.policyService.executeRestrictions();
                break;
            }
        }

        Logger2.info("SDKStateProcessor", "state change onConfigurationChanged.. setLogger Config");
        // Reached for every change set, whether or not a policy key matched.
        SDKLogManager.INSTANCE.applyLoggingProfile(SettingsLogInfoProvider.INSTANCE.getLoggingProfile(KoinSetup.get(Context.class), null));
        SDKContext sdkContext = KoinSetup.get(SDKContext.class);
        // Certificates are refreshed only while the context is neither configured nor idle.
        if (!sdkContext.isConfigured() && sdkContext.getState() != SDKContext.State.IDLE) {
            CertificateManager certificateManager = KoinSetup.get(CertificateManager.class);
            certificateManager.refreshSDKCertificates(false);
        }
    }

    @Override
    public synchronized void onRunningStateChanged(SDKRunningState prevState, SDKRunningState newState) {
        synchronized(this) {
            switch(newState) {
                // Each REFRESH_HMAC transition starts a new chain; the previous state and all
                // other states are ignored.
                case REFRESH_HMAC:
                    HmacRefreshChain chainTask = new HmacRefreshChain(this.context, this.dataModel, this.stateManager);
                    chainTask.execute();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onStateChanged(SDKContext.State state) {
        if (this.dataModel.isObdatoEnabled() && (state == SDKContext.State.INITIALIZED || state == SDKContext.State.CONFIGURED)) {
            ObdatoServiceClient.Helper obdatoHelper = KoinSetup.get(ObdatoServiceClient.Helper.class);
            // The cleanup is handed to BackgroundTasks, so it does not run on the thread reporting
            // the state change.
            BackgroundTasks.postToBackground(obdatoHelper::cleanUp);
        }

    }
}
