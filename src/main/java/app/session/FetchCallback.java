/*
 * Clears the session manager's settings-fetch flag when an asynchronous settings update finishes,
 * whether it fails or succeeds, so refreshSettingsIfDue can start another fetch later; a failure
 * is also logged with the exception's message.
 */
package app.session;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

import app.util.Logger2;

class FetchCallback implements AwSdkContextImpl.KeyStoreCallback {
    final SessionManager sessionManager;

    FetchCallback(SessionManager s) {
        sessionManager = s;
    }

    @Override
    public void onFailed(LanriLorSDKException ex) {
        SessionManager.setSettingsFetching(sessionManager, false);
        Logger2.info("SDKSesionMgrIntrnal", "fetchSDKAndAppSettings failed: " + ex.getMessage());
    }

    @Override
    public void onSuccess(int i, Object o) {
        SessionManager.setSettingsFetching(sessionManager, false);
    }
}
