package app.privacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrilor.privacy.ui.AWPrivacyData;
import com.lanrilor.privacy.ui.AWPrivacyFragmentsType;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagementAdapterTest {

    @Test
    public void aRecycledRowShowsTheNextItemsSubtitleAndTakesTaps() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceManagementAdapter adapter = new DeviceManagementAdapter(context, Arrays.asList(
                AWPrivacyData.create("Policy", null, null, null, AWPrivacyFragmentsType.WEBVIEW_FRAGMENT),
                AWPrivacyData.create("Data", "What is shared", null, null, AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT)), null);
        DeviceManagementAdapter.ItemHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        adapter.bindItem(holder, 0);
        adapter.bindItem(holder, 1);

        assertEquals(View.VISIBLE, holder.summaryView.getVisibility());
        assertTrue(holder.itemView.isEnabled());
    }
}
