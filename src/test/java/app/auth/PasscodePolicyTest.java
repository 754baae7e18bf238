package app.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrilor.login.PasscodePolicyWrapper;
import com.lanrilor.login.ui.jsonmodel.PasscodeMetadata;

import org.junit.Test;

public class PasscodePolicyTest {

    // Alphanumeric mode (1), no simple passcodes, at least 6 characters with 1 complex one, 30 days.
    private final PasscodePolicyWrapper console = new PasscodePolicyWrapper(1, 1, 5, 6, 1, false, 30, 3, 15);

    @Test
    public void passcodeMeetingThePolicyIsAcceptedAndWeakerOnesAreRefused() {
        long now = System.currentTimeMillis();
        assertTrue(new PasscodePolicy(new PasscodeMetadata(1, false, 8, now, 2)).isCompliant(console));

        assertFalse(new PasscodePolicy(new PasscodeMetadata(1, false, 4, now, 2)).isCompliant(console));
        assertFalse(new PasscodePolicy(new PasscodeMetadata(1, true, 8, now, 2)).isCompliant(console));
        assertFalse(new PasscodePolicy(new PasscodeMetadata(1, false, 8, now, 0)).isCompliant(console));
        assertFalse(new PasscodePolicy(new PasscodeMetadata(1, false, 8, now - 31L * 86400000L, 2))
                .isCompliant(console));
    }
}
