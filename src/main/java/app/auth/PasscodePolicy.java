/*
 * Wraps stored passcode metadata and checks it against the current policy; null metadata gives
 * mode -1 and counts as compliant.
 */
package app.auth;

import com.lanrilor.login.PasscodePolicyWrapper;
import com.lanrilor.login.ui.jsonmodel.PasscodeMetadata;

public class PasscodePolicy {

    private PasscodeMetadata metadata;

    public PasscodePolicy(PasscodeMetadata metadata) {
        this.metadata = metadata;
    }

    public PasscodeMetadata getMetadata() {
        return metadata;
    }

    public int getPasscodeMode() {
        if (metadata != null) {
            return metadata.passcodeMode;
        }
        return -1;
    }

    public boolean isCompliant(PasscodePolicyWrapper currentPolicy) {
        if (metadata != null) {
            int mode = metadata.passcodeMode;
            boolean allowSimple = metadata.allowSimple;
            int length = metadata.length;
            long setTime = metadata.setTime;
            long maxAge = currentPolicy.getMaxPasscodeAge();
            int specialChars = metadata.complexCharsNumber;
            // Whole days since the passcode was set, truncated: 3.5 days of milliseconds gives 3.
            int expirationDays = (int) ((System.currentTimeMillis() - setTime) / 86400000L);

            // Fails when a mode-1 passcode meets a non-mode-1 policy, simple passcodes were
            // allowed but no longer are, the length or complex-char count is below the minimum, or
            // a positive maximum age is reached, e.g. maxAge 30 with 30 days elapsed.
            if ((mode == 1 && currentPolicy.getPasscodeMode() != 1)
                    || (allowSimple && !currentPolicy.isAllowSimple())
                    || length < currentPolicy.getMinPasscodeLength()
                    || maxAge > 0 && expirationDays >= maxAge
                    || specialChars < currentPolicy.getMinComplexChars()) {
                return false;
            }
        }
        return true;
    }
}
