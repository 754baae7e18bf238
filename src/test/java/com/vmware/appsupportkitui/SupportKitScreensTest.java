package com.vmware.appsupportkitui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.feedback.AppSupportKitCallback;
import app.feedback.AppSupportKitResult;
import app.feedback.FeedbackManager;
import app.feedback.IdRes;

import com.vmware.appsupportkit.AppSupportKitResultType;
import com.vmware.appsupportkit.FeedbackCollector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupportKitScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<AppSupportKitResult> results = new CopyOnWriteArrayList<>();

    /** Coroutines hop between IO and the main looper: run the looper until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private FeedbackScreenActivity openFeedback(FeedbackCollector collector) throws Exception {
        FeedbackManager.INSTANCE.initialize(app, "key");
        FeedbackManager.INSTANCE.startFeedback(collector, new AppSupportKitCallback() {
            @Override
            public void onResult(AppSupportKitResult result) {
                results.add(result);
            }
        });
        Intent[] screen = new Intent[1];
        await(() -> (screen[0] = shadowOf(app).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(FeedbackScreenActivity.class, screen[0]).setup().get();
    }

    @Test
    public void logViewerShowsTheLogFile() throws Exception {
        File log = new File(app.getFilesDir(), "browser.log");
        Files.write(log.toPath(), "page loaded\nproxy started\n".getBytes());
        ShowLogActivity viewer = Robolectric.buildActivity(ShowLogActivity.class,
                new Intent(app, ShowLogActivity.class).putExtra("logpath", log.getPath())).setup().get();
        TextView text = viewer.findViewById(R.id.show_log_file_txt);
        await(() -> text.getText().length() > 0);
        assertEquals("page loaded\nproxy started\n", text.getText().toString());
    }

    @Test
    public void logViewerOfAMissingLogHidesTheSpinner() throws Exception {
        File log = new File(app.getFilesDir(), "deleted.log");
        ShowLogActivity viewer = Robolectric.buildActivity(ShowLogActivity.class,
                new Intent(app, ShowLogActivity.class).putExtra("logpath", log.getPath())).setup().get();
        View spinner = viewer.findViewById(R.id.show_log_progress);
        await(() -> spinner.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertEquals("", ((TextView) viewer.findViewById(R.id.show_log_file_txt)).getText().toString());
    }

    @Test
    public void screenshotPreviewRemovesTheChosenScreenshotFromTheFeedback() throws Exception {
        FeedbackCollector collector = new FeedbackCollector();
        collector.addScreenshot(Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888));
        FeedbackScreenActivity feedback = openFeedback(collector);
        android.widget.ImageView first = feedback.findViewById(R.id.image_view_one);
        await(() -> first.getTag() != null);
        String shot = first.getTag().toString();

        first.performClick();
        ShadowActivity.IntentForResult preview = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Screenshot.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(shot, preview.intent.getStringExtra("imgpath"));

        Screenshot screen = Robolectric.buildActivity(Screenshot.class, preview.intent).setup().get();
        shadowOf(screen).clickMenuItem(IdRes.action_select);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(feedback).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertNull(first.getTag());
    }

    @Test
    public void screenshotsAloneEnableSendWhenTheMenuComesAfterTheThumbnails() throws Exception {
        FeedbackCollector collector = new FeedbackCollector();
        collector.addScreenshot(Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888));
        FeedbackScreenActivity feedback = openFeedback(collector);
        android.widget.ImageView first = feedback.findViewById(R.id.image_view_one);
        await(() -> first.getTag() != null);

        RoboMenu menu = new RoboMenu(feedback);
        feedback.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.send).isEnabled());
    }

    @Test
    public void feedbackWithAttachmentsNeedsAMessage() throws Exception {
        File log = new File(app.getFilesDir(), "browser.log");
        Files.write(log.toPath(), "started\n".getBytes());
        FeedbackCollector collector = new FeedbackCollector();
        collector.addLogFile("browser.log", log.getPath());
        FeedbackScreenActivity feedback = openFeedback(collector);
        ((android.widget.CheckBox) feedback.findViewById(R.id.send_log_checkbox)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("");

        shadowOf(feedback).clickMenuItem(R.id.send);
        await(() -> !results.isEmpty());
        assertTrue(feedback.isFinishing());
        assertEquals(AppSupportKitResultType.ERROR_INSUFFICIENT_INFORMATION, results.get(0).getResultType());
    }

    /** Native graphics, where a path that holds no image decodes to null as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithAPickedImageStillReportsItsResult() throws Exception {
        FeedbackScreenActivity feedback = openFeedback(new FeedbackCollector());
        android.widget.ImageView first = feedback.findViewById(R.id.image_view_one);
        first.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> first.getTag() != null);

        shadowOf(feedback).clickMenuItem(R.id.send);
        await(() -> !results.isEmpty());
        assertEquals(AppSupportKitResultType.ERROR_INSUFFICIENT_INFORMATION, results.get(0).getResultType());
    }
}
