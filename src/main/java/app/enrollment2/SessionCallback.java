/*
 * Receives the result of the SDK update check that SessionController.startSession starts. On
 * success it asks the controller's ComplianceHelper to fetch compliance settings, then reports one
 * of two status strings to the controller's host.
 */
package app.enrollment2;

import com.lanrilor.core.R;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

import kotlin.Unit;

class SessionCallback implements AwSdkContextImpl.KeyStoreCallback {
    final SessionController controller;

    SessionCallback(SessionController ctrl) {
        this.controller = ctrl;
    }

    private Unit handleResult(Boolean fetched) {
        if (fetched) {
            SessionController.getHost(controller).reportStatus(R.string.q2);
            return null;
        }
        // A false fetch result reuses the failure path, so the host sees the same status as an SDK
        // failure.
        onFailed(null);
        return null;
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        SessionController.getHost(controller).reportStatus(R.string.p2);
    }

    @Override
    public void onSuccess(int code, Object data) {
        SessionController.getDispatcher(controller).fetchComplianceSettingsAndExecute(this::handleResult);
    }
}
