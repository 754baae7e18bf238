package com.lanrilor.sdk.context.awsdkcontext;

import static org.junit.Assert.assertEquals;

import com.lanrilor.login.PasscodePolicyWrapper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.AuthSessionProvider;
import app.auth.PasscodePolicy;

@RunWith(RobolectricTestRunner.class)
public class PasscodeRulesTest {

    /**
     * The app's login state with the console's passcode policy: alphanumeric (2), at least 6
     * characters with 1 that is neither letter nor digit, no blank passcodes. (The app reads the
     * policy from the stored token through SDKContextHolder, which can't start here.)
     */
    private static PasscodeManager manager() {
        PasscodePolicyWrapper policy = new PasscodePolicyWrapper(1, 2, 5, 6, 1, false, 30, 3, 15);
        return new PasscodeManager(new AuthSessionProvider(RuntimeEnvironment.getApplication()) {
            @Override
            public PasscodePolicyWrapper getPasscodePolicy() {
                return policy;
            }

            @Override
            public PasscodePolicy getPasscodeDetails() {
                return null;
            }
        });
    }

    @Test
    public void aNewPasscodeThePolicyRejectsIsRefusedWithItsReason() throws Throwable {
        PasscodeManager manager = manager();
        char[] tooLong = new char[513];
        Arrays.fill(tooLong, 'a');

        assertEquals(2, manager.validatePasscode("ab1!".toCharArray(), RuntimeEnvironment.getApplication()));
        assertEquals(12, manager.validatePasscode(tooLong, RuntimeEnvironment.getApplication()));
        assertEquals(3, manager.validatePasscode("      ".toCharArray(), RuntimeEnvironment.getApplication()));
        assertEquals(8, manager.validatePasscode("abcdef!".toCharArray(), RuntimeEnvironment.getApplication()));
        assertEquals(9, manager.validatePasscode("abcde12".toCharArray(), RuntimeEnvironment.getApplication()));
    }
}
