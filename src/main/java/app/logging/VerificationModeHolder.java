package app.logging;

import androidx.window.core.SpecificationComputer;

public final class VerificationModeHolder {
    public static final VerificationModeHolder instance = new VerificationModeHolder();
    /**
     * Always QUIET; this holder offers no way to change the verification mode.
     */
    private static final SpecificationComputer.VerificationMode verificationMode = SpecificationComputer.VerificationMode.QUIET;

    private VerificationModeHolder() {
    }

    public final SpecificationComputer.VerificationMode getVerificationMode() {
        return verificationMode;
    }
}
