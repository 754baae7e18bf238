package com.lanrilor.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.privacy.ui.PrivacyLandingFragment;

import com.lanrilor.browser.R;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;
import com.lanrilor.privacy.ui.DataSharingFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataSharingConsentTest {

    @Test
    public void acceptingThePolicyLeadsToDataSharingWhoseAnswerIsRecordedReportedAndShown() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyManager.instance.init(context.getSharedPreferences("privacy_sharing_test", Context.MODE_PRIVATE));
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setDataSharingShow(true);
        List<PrivacyResult> results = new ArrayList<>();
        PrivacyResultCallback callback = new PrivacyResultCallback() {
            @Override
            public void onResult(PrivacyResult privacyResult) {
                results.add(privacyResult);
            }
        };
        Intent intent = PrivacyManager.instance.createPrivacyIntent(context, config, callback);
        ActivityController<AWPrivacyMainActivity> controller =
                Robolectric.buildActivity(AWPrivacyMainActivity.class, intent).setup();

        controller.get().findViewById(R.id.decline_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.privacy_container)
                instanceof DataSharingFragment);
        assertTrue(results.isEmpty());
        assertFalse(controller.get().isFinishing());

        controller.get().findViewById(R.id.data_sharing_accept_button).performClick();

        assertEquals(1, results.size());
        assertEquals(AWPrivacyUserOptInStatus.ENABLE_ANALYTICS, results.get(0).getOptInStatus());
        assertTrue(controller.get().isFinishing());
        assertFalse(PrivacyManager.instance.isUserConsentRequired());
        assertFalse(PrivacyManager.instance.shouldShowPrivacy(config));

        // Opened again, the privacy screen is the settings landing, showing the recorded choice.
        ActivityController<AWPrivacyMainActivity> settings = Robolectric.buildActivity(AWPrivacyMainActivity.class,
                PrivacyManager.instance.createPrivacyIntent(context, config, callback)).setup();
        assertTrue(settings.get().getSupportFragmentManager().findFragmentById(R.id.privacy_container)
                instanceof PrivacyLandingFragment);
        assertTrue(showsText(settings.get().getWindow().getDecorView(), context.getString(R.string.data_sharing_enabled)));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
