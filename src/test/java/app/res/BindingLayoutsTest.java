package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.databinding.CertificateDetailsBindingImpl;
import app.databinding.MenuBindingImpl;
import com.lanrilor.browser.R;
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
        View root = inflater.inflate(R.layout.certificate_dialog, null, false);
        CertificateDetailsBindingImpl binding = new CertificateDetailsBindingImpl(null, root);

        assertSame(root.findViewById(R.id.details_toggle_layout), binding.detailsToggleLayout);
        assertSame(root, binding.getRoot());
    }

    @Test
    public void customTabsMenuHandsItsAdapterToTheList() {
        MenuBindingImpl binding = new MenuBindingImpl(null, inflater.inflate(R.layout.custom_menu, null, false));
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
}
