/*
 * Launches activities for intents, routing intents that view a file or content URI through a
 * chooser limited to configured approved apps. startActivityResolved classifies the intent with
 * isViewFileIntent; view-file intents go to showChooser, which asks queryHandlers for matching
 * activities filtered by isAllowedPackage, labels each by application or package name and, on a
 * pick, pins the intent to that package and starts it for a result. Other intents are started for
 * a result directly, and an empty handler list ends in an error dialog.
 */
package app.browser.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;

import app.util.SignatureVerifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static members; the ResolveEntry fields are reached through the private static
 * accessors at the end, which works because the nested class shares this top-level class.
 */
public abstract class IntentResolver {

    private static final String TAG = LogTagBuilder.tagFor("AWIntentAmbiguityResolver");

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    public static void showErrorDialog(final Context ctx, final int errorMessageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setPositiveButton(R.string.awsdk_dialog_okay, null);
        builder.setMessage(errorMessageId);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public static void showGenericErrorDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setPositiveButton(R.string.awsdk_dialog_okay, null);
        builder.setMessage(R.string.view_common_application_error_message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * ctx must be an Activity in both branches: the direct path casts it, and the chooser shows
     * nothing otherwise.
     */
    public static void startActivityResolved(final Context ctx, final Intent intent, final int requestCode) {
        if (true == isViewFileIntent(intent)) {
            showChooser(ctx, intent, requestCode, ChooserAction.STARTACTIVITYFORRESULT, ChooserOption.DEFAULT);
        } else {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        }

    }

    private static boolean isViewFileIntent(Intent intent) {
        String action = intent.getAction();
        String uri_scheme = intent.getScheme();
        Uri eventData = intent.getData();
        String fileExtension = null;

        if (null != eventData) {
            // fileExtension keeps the whole URI string; it serves only as a non-null flag that an
            // extension exists.
            if (!"".equals(MimeTypeMap.getFileExtensionFromUrl(eventData.toString()))) {
                fileExtension = eventData.toString();
            }
        }


        if (null != action && action.trim().equalsIgnoreCase(Intent.ACTION_VIEW)) {
            if ((null != uri_scheme &&
                    (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri_scheme) ||
                            ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri_scheme))) ||
                    null != fileExtension) {
                return true;
            }

        }
        return false;
    }

    private static void showChooser(final Context ctx, final Intent intent,
                                    final int requestCode, final ChooserAction action, final ChooserOption option) {

        final List<ResolveEntry> handlers = queryHandlers(ctx, intent);
        // Handlers are already filtered to approved packages, so an empty approved list also lands
        // here.
        if (handlers.isEmpty()) {
            showErrorDialog(ctx, R.string.view_application_error_message);
        } else {
            // Labels are built in handler order, so the dialog's which index selects the matching
            // handler.
            final String[] items = new String[handlers.size()];
            for (int i = 0; i < handlers.size(); i++) {
                items[i] = (getApplicationName(handlers.get(i)) == null) ?
                        getPackageName(handlers.get(i)) : getApplicationName(handlers.get(i));
            }

            // If ctx is not an Activity or is finishing, no dialog is shown and the intent is not
            // launched.
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {

                new AlertDialog.Builder(ctx).setTitle(R.string.action_dialog_title)
                        .setItems(items, (dialog, which) -> {
                            switch (action) {
                                case STARTACTIVITY:
                                    // Only DEFAULT launches; with BUNDLEOPTION the pick does
                                    // nothing.
                                    if (option == ChooserOption.DEFAULT) {
                                        Toast.makeText(ctx, items[which], Toast.LENGTH_SHORT).show();
                                        try {
                                            // setPackage modifies the caller's intent and returns
                                            // it, so the intent stays pinned to the chosen package
                                            // afterwards.
                                            ctx.startActivity(intent.setPackage(getPackageName(handlers.get(which))));
                                        } catch (ActivityNotFoundException ex) {
                                            // A failed launch is only logged; the user sees the
                                            // toast but no error.
                                            Logger2.logError(TAG, "Activity Not Found Exception");
                                        }
                                    }

                                    break;

                                case STARTACTIVITYFORRESULT:
                                    if (option == ChooserOption.DEFAULT) {
                                        Toast.makeText(ctx, items[which], Toast.LENGTH_SHORT).show();
                                        try {
                                            ((Activity) ctx).startActivityForResult(intent.setPackage(getPackageName(handlers.get(which))), requestCode);
                                        } catch (ActivityNotFoundException ex) {
                                            Logger2.logError(TAG, "Activity Not Found Exception");
                                        }
                                    }
                                    break;

                            }
                        }).create().show();
            }
        }
    }

    /**
     * Returns whether the configured approved apps contain the package name.
     * The content locker package must also pass the signature check.
     */
    private static boolean isAllowedPackage(String packageName, Context context) {
        ConfigurationManager config = ConfigurationManager.getInstance();
        // With no approved list configured, every package is refused.
        if (TextUtils.isEmpty(config.getApprovedApps())) {
            return false;
        }
        // The name check here ignores case, but the list match below is exact and case-sensitive.
        if ("com.lanrilor.contentlocker".equalsIgnoreCase(packageName)) {
            if (!new SignatureVerifier().isImplicitlyTrusted(packageName, context.getPackageManager())) {
                return false;
            }
        }
        // The package must match one whole entry of the configured list.
        return Arrays.asList(config.getApprovedApps().split("[^\\w.]+")).contains(packageName);
    }

    /**
     * Method to query the package manager for all handlers for the given intent.
     *
     * @param ctx
     * @param intent
     * @return List of {@code ResolveEntry} from approved packages which are capable of handling the passed intent
     */
    public static List<ResolveEntry> queryHandlers(final Context ctx, final Intent intent) {
        PackageManager pm = ctx.getPackageManager();
        // MATCH_DEFAULT_ONLY returns only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolveEntry> resolveEntryList = new ArrayList<ResolveEntry>();
        Iterator<ResolveInfo> itr = resolveInfoList.iterator();
        while (itr.hasNext()) {
            ResolveInfo ri = itr.next();
            ResolveEntry resolveEntry = new ResolveEntry();
            // publicName holds the activity class name, not a display label.
            setPublicName(resolveEntry, ri.activityInfo.name);
            setPackageName(resolveEntry, ri.activityInfo.packageName);
            // The label is the application's, so two activities from one app show the same name.
            setApplicationName(resolveEntry, ri.activityInfo.applicationInfo.loadLabel(pm).toString());
            // Icon resource id from the resolve result; 0 means none was set on it.
            setIcon(resolveEntry, ri.icon);
            // Entries without a package name are dropped before the approval check.
            if (getPackageName(resolveEntry) != null) {
                if (isAllowedPackage(getPackageName(resolveEntry), ctx)) {
                    resolveEntryList.add(resolveEntry);
                }
            }
        }
        return resolveEntryList;
    }

    /*******************************************************************************
     *
     * How the chosen activity is started.
     *******************************************************************************/
    private enum ChooserAction {
        STARTACTIVITY, STARTACTIVITYFORRESULT
    }

    /*******************************************************************************
     *
     * Launch options for the chosen activity.
     *******************************************************************************/
    private enum ChooserOption {
        DEFAULT, BUNDLEOPTION
    }

    /*******************************************************************************
     *
     * An activity that can handle an intent.
     *******************************************************************************/
    public static class ResolveEntry {

        private String publicName;
        private String packageName;
        private String applicationName;
        private int icon;
        private Intent intent;

        @Override
        public String toString() {
            // Prints the intent and its package when an intent has been stored, and null for both
            // otherwise.
            return "publicName " + publicName + "packageName " + packageName + " applicationName " + applicationName + " intent " + intent + " intent Package " + (intent == null ? null : intent.getPackage());


        }
    }


    /**
     * Returns null when the application label was never set; showChooser then falls back to the
     * package name.
     */
    private static String getApplicationName(ResolveEntry _class) {
        return _class.applicationName;
    }

    private static String getPackageName(ResolveEntry _class) {
        return _class.packageName;
    }

    private static void setApplicationName(ResolveEntry _class, String value) {
        _class.applicationName = value;
    }

    private static void setIcon(ResolveEntry _class, int value) {
        _class.icon = value;
    }

    private static void setPackageName(ResolveEntry _class, String value) {
        _class.packageName = value;
    }

    private static void setPublicName(ResolveEntry _class, String value) {
        _class.publicName = value;
    }
}
