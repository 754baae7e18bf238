package app.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * The sign-in screens' biometric service: tells which biometrics the device has and holds, runs
 * the biometric prompt for a fragment and keeps its lockout and unlock state.
 */
public class HubService {

    private final Context context;
    private BiometricPrompt prompt;
    private boolean biometricRequired;
    private boolean lockedOut;
    private boolean deviceUnlocked;

    public HubService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setBiometricRequired(boolean required) {
        this.biometricRequired = required;
    }

    public boolean canAuthenticate(int authenticators) {
        return BiometricManager.from(context).canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public boolean isBiometricSupported(Context context) {
        int status = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        return status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    public boolean hasEnrolledBiometrics() {
        return hasEnrolled(PackageManager.FEATURE_FINGERPRINT);
    }

    public boolean hasEnrolledFace() {
        return hasEnrolled(PackageManager.FEATURE_FACE);
    }

    public boolean hasEnrolledIris() {
        return hasEnrolled(PackageManager.FEATURE_IRIS);
    }

    private boolean hasEnrolled(String feature) {
        return context.getPackageManager().hasSystemFeature(feature)
                && canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }

    public boolean isBiometricLockedOut() {
        return lockedOut;
    }

    public boolean hasKeyguard() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardSecure();
    }

    /** True once the user has been let in since the app started. */
    public boolean isDeviceUnlocked() {
        return deviceUnlocked;
    }

    /** The unlock key may stand in for the biometric when the biometric can't be used. */
    public boolean isUnlockKeyAllowed(int errorCode) {
        return errorCode == BiometricPrompt.ERROR_LOCKOUT
                || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT
                || errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS
                || errorCode == BiometricPrompt.ERROR_HW_UNAVAILABLE;
    }

    public void markSuccess() {
        lockedOut = false;
        deviceUnlocked = true;
    }

    /** The credentials were entered anew in a peer app: the unlock kept from this app's last sign-in no longer counts. */
    public void resetBiometricKey() {
        deviceUnlocked = false;
    }

    /** No biometric is enrolled: sends the user to the system's enrollment screen. */
    public void handleAuthenticationError(Context context) {
        Intent intent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void authenticate(Fragment fragment, final BiometricPrompt.AuthenticationCallback callback) {
        BiometricPrompt.PromptInfo.Builder info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        if (biometricRequired) {
            info.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .setNegativeButtonText(fragment.getString(android.R.string.cancel));
        } else {
            info.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK
                    | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        }
        prompt = new BiometricPrompt(fragment, ContextCompat.getMainExecutor(context),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                                || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                            lockedOut = true;
                        }
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        markSuccess();
                        callback.onAuthenticationSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                });
        prompt.authenticate(info.build());
    }

    public void cancelAuthentication() {
        if (prompt != null) {
            prompt.cancelAuthentication();
        }
    }
}
