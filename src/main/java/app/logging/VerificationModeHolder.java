/*
 * Shared holder whose getter always returns VerificationMode.QUIET; the value is fixed at class
 * load and cannot change.
 */
package app.logging;

import androidx.window.core.VerificationMode;

public final class VerificationModeHolder {
    public static final VerificationModeHolder instance = new VerificationModeHolder();
    private static final VerificationMode verificationMode = VerificationMode.QUIET;

    private VerificationModeHolder() {
    }

    public final VerificationMode getVerificationMode() {
        return verificationMode;
    }
}
