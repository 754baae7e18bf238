package com.lanrilor.privacy.changeNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyContent;
import com.lanrilor.privacy.AWPrivacyPermissionType;
import com.lanrilor.privacy.PrivacyStore;
import com.lanrilor.privacy.SharedPrefsPreferenceProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeDetectorTest {

    private static AWPrivacyConfig config(String... dataItems) {
        AWPrivacyConfig config = new AWPrivacyConfig();
        // The link AWPrivacyMainActivity sets when the app gives none.
        config.setDataSharingPolicyLink("https://www.examplesoft.example/trust-center/#privacy-notices");
        ArrayList<AWPrivacyContent> items = new ArrayList<>();
        for (String title : dataItems) {
            items.add(AWPrivacyContent.makeInstance(title, title + " summary",
                    AWPrivacyPermissionType.APP_DATA_DIAGNOSTICS, AWPrivacyConfig.Companion.getAPP_DATA_DIAGNOSTICS()));
        }
        config.setAppData(items);
        return config;
    }

    @Test
    public void acceptedConsentIsKeptAndAChangedItemListIsReportedAsANotice() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyStore store = new PrivacyStore(
                new SharedPrefsPreferenceProvider(context.getSharedPreferences("privacy", Context.MODE_PRIVATE)));

        assertTrue(new ChangeDetector(store, config("Diagnostics")).detectChanges() instanceof SyncResult.ResetResult);

        store.saveConfig(config("Diagnostics", "App information"));

        assertTrue(new ChangeDetector(store, config("Diagnostics", "App information")).detectChanges()
                instanceof SyncResult.NoChangeResult);

        SyncResult result = new ChangeDetector(store, config("Diagnostics", "Location")).detectChanges();
        assertTrue(result instanceof SyncResult.ChangesResult);
        ChangeSet.Delta delta = ((SyncResult.ChangesResult) result).getChanges().getDataCollectionItems();
        assertEquals(Arrays.asList("Location"), ids(delta.getAdded()));
        assertEquals(Arrays.asList("App information"), ids(delta.getRemoved()));
    }

    @Test
    public void anItemListEmptiedByTheConsoleReportsEveryItemRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyStore store = new PrivacyStore(
                new SharedPrefsPreferenceProvider(context.getSharedPreferences("privacy_emptied", Context.MODE_PRIVATE)));
        store.saveConfig(config("Diagnostics", "App information"));

        SyncResult result = new ChangeDetector(store, config()).detectChanges();
        assertTrue(result instanceof SyncResult.ChangesResult);
        ChangeSet.Delta delta = ((SyncResult.ChangesResult) result).getChanges().getDataCollectionItems();
        assertEquals(Arrays.asList("Diagnostics", "App information"), ids(delta.getRemoved()));
    }

    private static java.util.List<String> ids(java.util.List<MainItem> items) {
        java.util.List<String> ids = new ArrayList<>();
        for (MainItem item : items) {
            ids.add(item.getIdentifierString());
        }
        return ids;
    }
}
