package com.lanrilor.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrilor.browser.R;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.privacy.ui.ChangeSetFragment;

@RunWith(RobolectricTestRunner.class)
public class ChangeNoticeTest {

    private static AWPrivacyConfig config(String... dataItems) {
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setDataSharingShow(false);
        ArrayList<AWPrivacyContent> items = new ArrayList<>();
        for (String title : dataItems) {
            items.add(AWPrivacyContent.makeInstance(title, title + " summary",
                    AWPrivacyPermissionType.APP_DATA_DIAGNOSTICS, AWPrivacyConfig.Companion.getAPP_DATA_DIAGNOSTICS()));
        }
        config.setAppData(items);
        return config;
    }

    private static AWPrivacyMainActivity open(Context context, AWPrivacyConfig config) {
        ActivityController<AWPrivacyMainActivity> controller = Robolectric.buildActivity(AWPrivacyMainActivity.class,
                PrivacyManager.instance.createPrivacyIntent(context, config, new PrivacyResultCallback() {
                    @Override
                    public void onResult(PrivacyResult privacyResult) {
                    }
                })).setup();
        return controller.get();
    }

    /** The detected change set is process-wide; other tests in this JVM start without it. */
    @After
    public void forgetChangeSet() throws Exception {
        Field changeSet = PrivacyManager.class.getDeclaredField("changeSet");
        changeSet.setAccessible(true);
        changeSet.set(null, null);
    }

    @Test
    public void afterConsentAChangedDataListOpensTheChangeNotice() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyManager.instance.init(context.getSharedPreferences("privacy_change_test", Context.MODE_PRIVATE));
        AWPrivacyConfig accepted = config("Diagnostics");
        assertTrue(PrivacyManager.instance.shouldShowPrivacy(accepted));
        open(context, accepted).findViewById(R.id.decline_button).performClick();
        assertFalse(PrivacyManager.instance.shouldShowPrivacy(config("Diagnostics")));

        AWPrivacyConfig changed = config("Diagnostics", "Location");
        assertTrue(PrivacyManager.instance.shouldShowPrivacy(changed));
        AWPrivacyMainActivity notice = open(context, changed);

        assertTrue(notice.getSupportFragmentManager().findFragmentById(R.id.privacy_container)
                instanceof ChangeSetFragment);
    }
}
