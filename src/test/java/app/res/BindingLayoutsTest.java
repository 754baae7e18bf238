package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.databinding.CertificateDetailsBinding;
import app.databinding.CertificateDetailsBindingImpl;
import app.databinding.EmptyStateView;
import app.databinding.MenuBinding;
import app.privacy.binding.ListScreenBinding;
import app.ui.ViewAdaptersKt;
import com.lanrilor.browser.R;
import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.ui.AWPrivacyFragmentsType;
import com.lanrilor.privacy.ui.AWPrivacyData;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;
import com.lanrilor.visionux.ui.patterns.EmptyState;
import com.lanrilor.visionux.ui.patterns.ErrorState;
import com.ws1.wha.AndroidWorkHoursAccessControllerKt;
import com.ws1.wha.ui.AndroidBlockUI;
import com.ws1.wha.ui.BlockUI;
import com.ws1.wha.ui.BlockerActivity;
import com.ws1.wha.worker.ApplicationAccessStatus;
import com.ws1.wha.worker.DataSynchronization;
import com.ws1.wha.worker.WorkHourPolicyType;
import databinding.ScreenshotBinding;
import om.ShowLogBinding;

/**
 * Screens inflate their layouts from the resources aapt built and bind their views through the
 * real binding classes.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void certificateDialogMapsItsViewsById() {
        CertificateDetailsBinding binding = CertificateDetailsBinding.inflate(inflater, null, false);
        View root = binding.getRoot();

        assertTrue(binding instanceof CertificateDetailsBindingImpl);
        assertSame(root.findViewById(R.id.details_toggle_layout), binding.detailsToggleLayout);
    }

    @Test
    public void customTabsMenuHandsItsAdapterToTheList() {
        MenuBinding binding = MenuBinding.inflate(inflater);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new String[]{"Share"});
        binding.setMenuAdapter(adapter);
        binding.executePendingBindings();

        assertSame(adapter, binding.listView.getAdapter());
    }

    @Test
    public void supportKitScreensBindTheirViews() {
        ScreenshotBinding screenshot = ScreenshotBinding.inflate(inflater);
        ShowLogBinding showLog = ShowLogBinding.inflate(inflater);

        assertTrue(screenshot.image instanceof ImageView);
        assertEquals(com.vmware.appsupportkitui.R.id.show_log_progress, showLog.progress.getId());
        assertTrue(showLog.progress instanceof ProgressBar);
    }

    /**
     * Work-hours blocker (com.ws1.wha.R strings, com.vmware.ws1.wha.R layout through the com.ws1.wha mapper; its
     * ErrorState binds res.R's pattern_error_state and its ProgressButton progress_buttons through the visionux mapper).
     */
    @Test
    public void workHoursBlockerShowsTheRestrictionAndAsksAgainOnRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        BlockUI before = AndroidWorkHoursAccessControllerKt.getBlocker();
        AndroidBlockUI blocker = new AndroidBlockUI(app);
        AtomicInteger statusRequests = new AtomicInteger();
        blocker.setCallback(new BlockUI.Callback() {
            @Override public void refreshSettings() { }
            @Override public void refreshStatus() { statusRequests.incrementAndGet(); }
        });
        AndroidWorkHoursAccessControllerKt.setBlocker(blocker);
        try {
            blocker.applyStatus(status(ApplicationAccessStatus.Status.RESTRICTED));
            BlockerActivity screen = Robolectric.buildActivity(BlockerActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ErrorState state = screen.findViewById(com.vmware.ws1.wha.R.id.blocked_state);

            assertEquals(app.getString(com.ws1.wha.R.string.block_screen_title), state.getBinding().header.getText().toString());
            assertEquals(app.getString(com.ws1.wha.R.string.availableDuringScheduledHours),
                    state.getBinding().subHeader.getText().toString());
            TextView refresh = state.getBinding().primaryAction.getProgressButtonBinding().primaryButton;
            assertEquals(app.getString(com.ws1.wha.R.string.refresh), refresh.getText().toString());
            refresh.performClick();
            assertEquals(1, statusRequests.get());

            blocker.applyStatus(status(ApplicationAccessStatus.Status.NOT_RESTRICTED));
            assertTrue(screen.isFinishing());
        } finally {
            AndroidWorkHoursAccessControllerKt.setBlocker(before);
        }
    }

    private static ApplicationAccessStatus status(ApplicationAccessStatus.Status value) {
        return new ApplicationAccessStatus(value, WorkHourPolicyType.SCHEDULE, 0L, null, DataSynchronization.COMPLETED, false);
    }

    /** Privacy device management (com.lanrilor.privacy mapper): its list screen binding, header and toolbar. */
    @Test
    public void privacyDeviceManagementScreenBindsItsListLayout() {
        Application app = RuntimeEnvironment.getApplication();
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setApplicationName("Browser");
        AWPrivacyMainActivity screen = Robolectric.buildActivity(AWPrivacyMainActivity.class,
                new Intent(app, AWPrivacyMainActivity.class).putExtra("privacyconfigdata", config)).setup().get();
        screen.onItemClicked(AWPrivacyData.create("", null, null, null, AWPrivacyFragmentsType.DEVICE_MANAGEMENT_FRAGMENT), 0);
        ShadowLooper.idleMainLooper();

        ListScreenBinding binding = DataBindingUtil.findBinding(
                screen.getSupportFragmentManager().findFragmentById(R.id.privacy_container).requireView());
        assertEquals(app.getString(R.string.deviceManagementHeader, "Browser", "Examplesoft"),
                binding.includedBinding.textView.getText().toString());
        assertEquals(app.getString(R.string.deviceManagementTitle), screen.getSupportActionBar().getTitle().toString());
        assertEquals(3, binding.recyclerView.getAdapter().getItemCount());
    }

    /** app.R: card key-value rows (key_value_item) show each key in key_value_format beside its value, in order. */
    @Test
    public void keyValueRowsShowEachKeyAndValue() {
        LinearLayout rows = new LinearLayout(inflater.getContext());
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("Server", "localhost");
        values.put("Group", "staff");
        ViewAdaptersKt.addKeyValueRows(rows, values, null);

        assertEquals(2, rows.getChildCount());
        View second = rows.getChildAt(1);
        assertTrue(((TextView) second.findViewById(app.R.id.titleText)).getText().toString().contains("Group"));
        assertEquals("staff", ((TextView) second.findViewById(app.R.id.valueText)).getText().toString());
    }

    /** Landing tab (browser mapper, fragment_landing_tab): the list shows while it has entries, the empty state while empty. */
    @Test
    public void landingTabShowsTheEmptyStateOnlyWhileEmpty() {
        EmptyStateView binding = DataBindingUtil.inflate(inflater, R.layout.fragment_landing_tab, null, false);
        binding.setHeaderText("No bookmarks");
        binding.setSubHeaderText("Add one from a page");
        binding.setEmptyVisible(true);
        binding.executePendingBindings();
        EmptyState empty = (EmptyState) ((ViewGroup) binding.getRoot()).getChildAt(1);

        assertEquals(View.GONE, binding.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No bookmarks", empty.getBinding().stateHeader.getText().toString());

        binding.setEmptyVisible(false);
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.recyclerView.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
