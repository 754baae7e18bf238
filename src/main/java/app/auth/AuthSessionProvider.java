/*
 * Supplies login, passcode and biometric settings to session code by delegating each call to a
 * login-settings helper looked up from the current token and the device configuration. The Context
 * passed in must also implement SdkComponents, because token lookup casts it. The helper is looked
 * up again on every call. The passcode policy and passcode history are fetched once and then kept
 * for the life of this object.
 */
package app.auth;

import android.content.Context;

import com.lanrilor.login.PasscodePolicyWrapper;
import com.lanrilor.login.SDKLoginSettingsHelper;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.secure.Token;
import app.secure.TokenUtil;

import auth.core.SdkComponents;

import session.SessionProvider;

public class AuthSessionProvider implements SessionProvider {

    /**
     * Cast to SdkComponents in resolveProfile, so passing a Context that does not implement it
     * fails with ClassCastException on first use.
     */
    private Context context;
    private PasscodePolicyWrapper loginPolicy;
    private PasscodeHistoryManager historyManager;

    public AuthSessionProvider(Context context) {
        this.context = context;
    }

    /**
     * Prefers the helper's getToken result and falls back to getCurrentToken only when that is
     * null.
     */
    private Token resolveProfile() {
        Token profilePresent = ((SdkComponents) context).getHelper().getToken();
        return profilePresent == null ? ((SdkComponents) context).getHelper().getCurrentToken() : profilePresent;
    }

    @Override
    public int getAuthType() {
        return getLoginSettings().getAuthType();
    }

    @Override
    public SDKLoginSettingsHelper getLoginSettings() {
        // Looked up on each call, so token or configuration changes reach every getter except
        // those that read the cached policy or history.
        return SDKLoginSettingsHelper.getInstance(resolveProfile(), getDeviceConfig(), context);
    }


    @Override
    public int getPasscodeMode() {
        return getPasscodePolicy().getPasscodeMode();
    }

    @Override
    public PasscodePolicyWrapper getPasscodePolicy() {
        // Cached on first use; getPasscodeMode and getMaxFailedAttempts keep using this instance
        // even if the settings later return a different policy.
        if (loginPolicy == null) {
            loginPolicy = getLoginSettings().getPasscodePolicy();
        }
        return loginPolicy;
    }

    @Override
    public int getBiometricMode() {
        return getLoginSettings().getBiometricMode();
    }

    @Override
    public int getOfflineAttempts() {
        return getLoginSettings().getOfflineAttempts();
    }

    @Override
    public AuthMetaData createAuthMetaData(char[] passwordChars, int length) {
        return getLoginSettings().createAuthMetaData(passwordChars, length);
    }

    @Override
    public PasscodePolicy getPasscodeDetails() {
        return getLoginSettings().getPasscodeDetails();
    }

    @Override
    public PasscodeHistoryManager getPasscodeHistory() {
        if (historyManager == null) {
            historyManager = getLoginSettings().getPasscodeHistory();
        }
        return historyManager;
    }

    @Override
    public boolean isPasscodeSet() {
        return getLoginSettings().isPasscodeSet();
    }

    @Override
    public void setUserAuthenticated(boolean status) {
        getLoginSettings().setUserAuthenticated(status);
        // Only a successful authentication records the time, taken as UTC milliseconds; clearing
        // the flag leaves the last time as it was.
        if (status) {
            getLoginSettings().setLastUserAuthTime(TokenUtil.getUtcTimeMillis(), true);
        }
    }

    @Override
    public void setOfflineAttempts(int attempts) {
        getLoginSettings().setOfflineAttempts(attempts);
    }

    @Override
    public int getMaxFailedAttempts() {
        // Caps the cached policy value: a policy of 15 yields 10, and 6 stays 6; anything not
        // above 10, including zero or negatives, passes through unchanged.
        int attempts = getPasscodePolicy().getMaxFailedAttempts();
        // Never allow more than 10 failed attempts
        if (attempts > 10) {
            return 10;
        }
        return attempts;
    }

    public ExtendedConfiguration getDeviceConfig() {
        return SDKContextHolder.getInstance().getConfiguration();
    }
}
