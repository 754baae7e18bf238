/*
 * Collects and submits a feedback report. send stores contact info, an app version label and an
 * optional screenshot on a new collector, then asks FileListLoader for log files. The loader calls
 * onFileListLoaded, which attaches the files and starts submission through FeedbackManager. Its
 * result callback shows a success or failure toast and clears the static sending flag, which
 * blocks new sends across all instances until then. The collector lives in a field because send
 * creates it and the later callback uses it, so both must run on the same instance.
 */
package app.browser.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import app.browser.settings.BrowserSetting;
import app.feedback.AppSupportKitCallback;
import app.feedback.AppSupportKitResult;
import app.feedback.FeedbackManager;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.vmware.appsupportkit.AppSupportKitResultType;
import com.vmware.appsupportkit.FeedbackCollector;

import java.util.ArrayList;

public class FeedbackHelper implements FileListLoader.FileListCallback {

    private static final String TAG = LogTagBuilder.tagFor("FeedbackHelper");

    private final String apiKey;
    private final Context context;
    /**
     * Static, so the flag is shared by every helper. If no result ever arrives, it stays true and
     * every later send returns early.
     */
    private static boolean sending = false;

    private FeedbackCollector feedbackClient;

    private FeedbackHelper(Context context) {
        // Holds the application context; toasts shown later from the result callback use it.
        this.context = context.getApplicationContext();

        ConfigurationManager config = ConfigurationManager.getInstance();
        // In these two configuration states a fixed non-empty key is used, so isConfigured returns
        // true. Otherwise the key comes from settings and may be empty or null.
        if (config.isNeverEnabled() || config.isNotSupported()) {
            apiKey = "FEEDBACK_API_KEY_PLACEHOLDER";
        } else {
            apiKey = (String) BrowserSetting.SupportAPIKey.INSTANCE.getValue();
        }
    }

    /**
     * Each call makes a new instance, but the sending flag is still shared between them.
     */
    public static FeedbackHelper create(Context context) {
        return new FeedbackHelper(context);
    }

    private static void setSending(boolean value) {
        sending = value;
    }

    public boolean isConfigured() {
        return !TextUtils.isEmpty(apiKey);
    }

    public void send(String email, Bitmap screenshot) {

        // An empty key or a send already in progress returns without changing any state.
        if (TextUtils.isEmpty(apiKey) || sending) {
            Logger2.logError(LogTagBuilder.tagPrefix, "Feedback not configured");
            return;
        }
        // Set before the file list loads, and cleared only in showResult, once the kit reports a
        // result, which may come before startFeedback returns.
        setSending(true);

        // Initialize the client
        FeedbackManager.INSTANCE.initialize(context, apiKey);
        feedbackClient = new FeedbackCollector();

        String data = "Browser Android";
        // If the package lookup fails, the label stays without version numbers and the report
        // still goes out.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionNumber = packageInfo.versionName;
            String buildVersion = Integer.toString(packageInfo.versionCode);
            data = data + " " + versionNumber + " " + buildVersion;
        } catch (Exception packageException) {
            Logger2.logErrorWithThrowable(CallerTag.get(), "Package name not found exeption",
                    packageException);
        }

        feedbackClient.setContactInfo(email, data);

        // Attach the screenshot
        if (screenshot != null) {
            // A screenshot that cannot be added is only logged, and the report continues without
            // it.
            try {
                feedbackClient.addScreenshot(screenshot);
            } catch (Exception ex) {
                Logger2.logDebug(TAG, "start feedback exception for adding screen shot " + ex);
            }
        }

        // Add the log files and send the all the data to the kit
        FileListLoader.loadFileList(context, this);
    }

    @Override
    public void onFileListLoaded(ArrayList fileNames) {

        // A null or empty list still starts the submission, just without log files.
        if (fileNames != null && !fileNames.isEmpty()) {

            for (String filename : (ArrayList<String>) fileNames) {
                String browserId = LanriLorBrowserApp.getBrowserId(context);
                try {
                    // A file that fails to attach is logged and skipped, so the other files are
                    // still sent.
                    feedbackClient.addLogFile(browserId, filename);
                } catch (Exception ex) {
                    Logger2.logDebugWithThrowable(LogTagBuilder.tagPrefix, "Feedback Exception ", ex);
                }
            }
        }

        FeedbackManager.INSTANCE.startFeedback(feedbackClient, new AppSupportKitCallback() {
            @Override
            public void onResult(AppSupportKitResult result) {
                showResult(result);
            }
        });
    }

    private void showResult(AppSupportKitResult result) {

        // Any result type other than SUCCESS shows the failure toast.
        if (result.getResultType() == AppSupportKitResultType.SUCCESS) {
            Toast.makeText(context, R.string.feedback_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.feedback_failure, Toast.LENGTH_SHORT).show();
        }

        // Clearing the flag here is what allows the next send to go ahead.
        setSending(false);
        Logger2.logDebug(LogTagBuilder.tagPrefix, String.format("Feedback: %s :: %s", result.getResultType(), result.getData()));
    }
}
