package com.lanrilor.gateway.clients.utils;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A site behind the gateway asks for credentials: the request waits for the sign-in dialog's answer
 * for at most the timeout. (Showing the dialog builds LandeRelDataModelImpl, which stops at
 * SDKStateManager's hidden class name, so the dialog itself is not shown here.)
 */
@RunWith(RobolectricTestRunner.class)
public class IACredentialsPromptTest {

    @Test
    public void aPromptTheUserDoesNotAnswerEndsWithTheTimeoutResult() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultIACredentialsManager manager = new DefaultIACredentialsManager();

        assertEquals(UpdateCredentialsResult.FAILED_TIMEOUT_ELAPSED,
                manager.promptAndUpdateCredentials(activity, "intranet.corp.example", 1));
    }
}
