package session;

import app.auth.PasscodeHistoryManager;
import app.auth.PasscodePolicy;

import com.lanrilor.login.PasscodePolicyWrapper;
import com.lanrilor.login.SDKLoginSettingsHelper;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;

/**
 * The app's login and passcode state as the passcode manager reads it (AuthSessionProvider).
 */
public interface SessionProvider {
    int getAuthType();

    SDKLoginSettingsHelper getLoginSettings();

    int getPasscodeMode();

    PasscodePolicyWrapper getPasscodePolicy();

    int getBiometricMode();

    int getOfflineAttempts();

    AuthMetaData createAuthMetaData(char[] passwordChars, int length);

    PasscodePolicy getPasscodeDetails();

    PasscodeHistoryManager getPasscodeHistory();

    boolean isPasscodeSet();

    void setUserAuthenticated(boolean status);

    void setOfflineAttempts(int attempts);

    int getMaxFailedAttempts();
}
