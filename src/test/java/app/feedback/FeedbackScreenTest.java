package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.vmware.appsupportkit.FeedbackCollector;
import com.vmware.appsupportkitui.FeedbackScreenActivity;
import com.vmware.appsupportkitui.R;
import com.vmware.appsupportkitui.ShowLogActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {

    @Test
    public void startFeedbackOpensTheScreenWithTheCollectedSenderAndLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(app.getFilesDir(), "browser.log");
        Files.write(log.toPath(), "started\n".getBytes());
        FeedbackCollector collector = new FeedbackCollector();
        collector.addLogFile("browser.log", log.getPath());
        collector.setContactInfo("user@example.com", "slow page");
        FeedbackManager.INSTANCE.initialize(app, "key");
        FeedbackManager.INSTANCE.startFeedback(collector, new AppSupportKitCallback() {
            @Override
            public void onResult(AppSupportKitResult result) {
            }
        });

        // the screen is started on the main thread after the screenshots are saved on IO
        Intent screen = null;
        for (int i = 0; i < 100 && screen == null; i++) {
            ShadowLooper.idleMainLooper();
            screen = shadowOf(app).getNextStartedActivity();
            if (screen == null) {
                Thread.sleep(20);
            }
        }
        assertEquals(FeedbackScreenActivity.class.getName(), screen.getComponent().getClassName());

        FeedbackScreenActivity activity = Robolectric.buildActivity(FeedbackScreenActivity.class, screen).setup().get();
        assertEquals("user@example.com", ((EditText) activity.findViewById(R.id.email_id)).getText().toString());
        activity.findViewById(R.id.msg_view_logs).performClick();
        Intent logs = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowLogActivity.class.getName(), logs.getComponent().getClassName());
        assertEquals(log.getPath(), logs.getStringExtra("logpath"));
    }
}
