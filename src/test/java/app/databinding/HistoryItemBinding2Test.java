package app.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.DaggerAppComponent;
import app.history.HistoryItemData;
import app.state.AppState;
import com.lanrilor.browser.R;

/** History list: each row shows the visit's title, its time and its url in their own views. */
@RunWith(RobolectricTestRunner.class)
public class HistoryItemBinding2Test {

    @Test
    public void rowShowsTitleAndTimeInTheirViews() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(
                DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        View root = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme))
                .inflate(R.layout.history_item, null, false);
        HistoryItemBinding2 binding = new HistoryItemBinding2(null, root);
        binding.setItem(new HistoryItemData(1000L, "Mail", "localhost/mail", "10:15 AM"));
        binding.executePendingBindings();

        assertEquals("Mail", binding.titleText.getText().toString());
        assertEquals("10:15 AM", binding.dateText.getText().toString());
        assertEquals("localhost/mail", binding.subtitleText.getText().toString());
    }
}
