package privacyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyContent;
import com.lanrilor.privacy.AWPrivacyIds;
import com.lanrilor.privacy.AWPrivacyPermissionType;
import com.lanrilor.privacy.PrivacyConstants;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectedFragmentTest {

    private static AWPrivacyContent item(String title, AWPrivacyPermissionType type) {
        return AWPrivacyContent.makeInstance(title, title + " summary", type, AWPrivacyConfig.Companion.getOTHER());
    }

    private static void openEntry(AWPrivacyMainActivity activity, String title) {
        RecyclerView entries = activity.findViewById(AWPrivacyIds.privacy_items_list);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View row = entries.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(AWPrivacyIds.item_title)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static void assertShownScreen(AWPrivacyMainActivity activity, Class<?> screen, String title, String... rows) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(AWPrivacyIds.privacy_container);
        assertEquals(screen, shown.getClass());
        View root = shown.requireView();
        assertEquals(title, ((Toolbar) root.findViewById(AWPrivacyIds.toolbar)).getTitle().toString());
        ListView list = root.findViewById(AWPrivacyIds.listView);
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], ((TextView) row.findViewById(AWPrivacyIds.listview_item_title)).getText().toString());
        }
    }

    @Test
    public void privacyPolicyEntriesOpenTheCollectedDataAndAppPermissionLists() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyManager.instance.init(context.getSharedPreferences("privacy_test", Context.MODE_PRIVATE));
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setApplicationName("Browser");
        config.setDataCollectionTitle("What we collect");
        config.setAppPermissionTitle("What we ask for");
        config.setAppData(new ArrayList<>(Arrays.asList(
                item("Device name", AWPrivacyPermissionType.DEFAULT), item("Usage", AWPrivacyPermissionType.DEFAULT))));
        config.setAppPermissions(new ArrayList<>(Arrays.asList(item("Camera", AWPrivacyPermissionType.PERMISSION_CAMERA))));
        Intent intent = new Intent(context, AWPrivacyMainActivity.class).putExtra(PrivacyConstants.PRIVACY_CONFIG, config);
        AWPrivacyMainActivity activity = Robolectric.buildActivity(AWPrivacyMainActivity.class, intent).setup().get();

        openEntry(activity, "What we collect");
        assertShownScreen(activity, DataCollectedFragment.class, "What we collect", "Device name", "Usage");

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        openEntry(activity, "What we ask for");
        assertShownScreen(activity, AppPermissionFragment.class, "What we ask for", "Camera");
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
