package com.lanrilor.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanrilor.browser.R;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Test
    public void acceptingThePolicyRecordsConsentAndReportsItToTheCaller() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyManager.instance.init(context.getSharedPreferences("privacy_test", Context.MODE_PRIVATE));
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setDataSharingShow(false);
        List<PrivacyResult> results = new ArrayList<>();

        assertTrue(PrivacyManager.instance.shouldShowPrivacy(config));
        Intent intent = PrivacyManager.instance.createPrivacyIntent(context, config, new PrivacyResultCallback() {
            @Override
            public void onResult(PrivacyResult privacyResult) {
                results.add(privacyResult);
            }
        });
        ActivityController<AWPrivacyMainActivity> controller = Robolectric.buildActivity(AWPrivacyMainActivity.class, intent).setup();
        View accept = controller.get().findViewById(R.id.decline_button);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();

        assertEquals(1, results.size());
        assertEquals(AWPrivacyUserOptInStatus.DISABLE_ANALYTICS, results.get(0).getOptInStatus());
        assertTrue(controller.get().isFinishing());
        assertFalse(PrivacyManager.instance.isUserConsentRequired());
        assertFalse(PrivacyManager.instance.shouldShowPrivacy(config));
    }
}
