/*
 * Decides whether a download started by the WebView may go ahead. It checks the request in a fixed
 * order: the app configuration must be ready, kiosk mode must not block it, the resolved MIME type
 * must pass the download restrictions, and the URL must be allowed. The first failed check stops
 * the download, closes its tab through a fresh DownloadHandler and records a rejection. A request
 * that passes every check is handed to DynamicPermissionHandler together with that same handler.
 */
package app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.DownloadListener;

import com.lanrilor.browser.BaseBrowserActivity;
import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.config.download.DownloadUtility;
import com.lanrilor.browser.config.filerestrictions.FileRestrictionModel;
import com.lanrilor.proxy.utils.NonFqdnUtil;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import app.browser.controller.AppConfig;
import app.browser.settings.BrowserSetting;
import app.browser.settings.BrowserSetting2;
import app.browser.util2.DynamicPermissionHandler;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.filterrules.FileRestrictionChecker;
import app.pdf6.PdfChecker;
import app.snackbar.AccessibleSnackbar;
import app.util.UrlUtils;

import analytics.WebAnalyticsTracker;

public final class BrowserDownloadListener implements DownloadListener {

    private final String logTag;
    private final BaseBrowserActivity browserActivity;

    /**
     * The listener keeps the activity so it can look up views, strings and dialogs for every later
     * download.
     */
    public BrowserDownloadListener(BaseBrowserActivity activity) {
        this.browserActivity = activity;
        this.logTag = LogTagBuilder.tagFor("AWDownloadListener");
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimeType, long contentLength) {
        Logger2.logDebug(logTag, "Download triggered. mimetype " + mimeType
                + " contentLength " + contentLength);
        Logger2.logDebug(logTag, "Download url " + url);
        // Each attempt is recorded here with code 0. Every early return below records code 2 in
        // the same flow.
        WebAnalyticsTracker.track(0, WebAnalyticsFlow.FILE_DOWNLOAD);

        String sanitizedUrl = url;
        // The URL is sanitized only when NonFqdnUtil asks for it. All later checks and the final
        // handoff use sanitizedUrl, not the raw url.
        if (NonFqdnUtil.shouldHandleNonFqdnBug(browserActivity)) {
            sanitizedUrl = UrlUtils.sanitizeText(url);
        }

        // One handler serves both outcomes. It closes the download tab on any rejection, or it
        // goes to the permission handler when the download is accepted.
        DownloadHandler complianceListener = new DownloadHandler();
        View anchorView = browserActivity.findViewById(android.R.id.content);

        // Downloads are refused while AppConfig is not ready. The snackbar duration here is 0,
        // while the kiosk-mode message below uses -1.
        if (!AppConfig.getInstance().isReady()) {
            AccessibleSnackbar.makeFromText(
                    anchorView,
                    browserActivity.getString(R.string.migrating_please_wait),
                    0
            ).dismissWithAnnouncement();
            Logger2.logInfo(logTag, "Download is still blocked. Please retry later");
            complianceListener.closeDownloadTab(sanitizedUrl);
            WebAnalyticsTracker.track(2, WebAnalyticsFlow.FILE_DOWNLOAD);
            return;
        }

        // In kiosk mode a download continues only when PdfChecker accepts the sanitized URL. Note
        // that the URL, not the MIME type, is passed to it.
        if (BrowserSetting2.SecurityModeSetting.INSTANCE.isKioskMode() && !PdfChecker.isPdfMime(sanitizedUrl)) {
            Logger2.logVerbose(logTag, "Downloads not supported in Kiosk mode.");
            AccessibleSnackbar.makeFromText(
                    anchorView,
                    browserActivity.getString(R.string.downloads_not_supported),
                    -1
            ).dismissWithAnnouncement();
            complianceListener.closeDownloadTab(sanitizedUrl);
            WebAnalyticsTracker.track(2, WebAnalyticsFlow.FILE_DOWNLOAD);
            return;
        }

        // An empty MIME type falls back to a guess from the URL. A null guess becomes "", so
        // isDownloadAllowed always gets a non-null string.
        String resolvedMimeType = mimeType.length() == 0
                ? DownloadUtility.getMimeTypeFromUrl(sanitizedUrl)
                : mimeType;
        if (resolvedMimeType == null) {
            Logger2.logError(logTag, "Download file has invalid mime type");
            resolvedMimeType = "";
        }
        if (!isDownloadAllowed(resolvedMimeType)) {
            Logger2.logDebug(logTag, "Download file type not allowed");
            showRestrictedDialog(browserActivity);
            complianceListener.closeDownloadTab(sanitizedUrl);
            WebAnalyticsTracker.track(2, WebAnalyticsFlow.FILE_DOWNLOAD);
            return;
        }
        // The URL/IP allow check runs only after the file-type check, and it shows no dialog or
        // snackbar.
        if (!BrowserSDKUrlUtility.INSTANCE.isUrlOrIpAllowed(sanitizedUrl)) {
            Logger2.logDebug(logTag, "Download access check : URL is not allowed");
            complianceListener.closeDownloadTab(sanitizedUrl);
            WebAnalyticsTracker.track(2, WebAnalyticsFlow.FILE_DOWNLOAD);
            return;
        }
        // The original mimeType argument is passed on here, not resolvedMimeType, so an empty
        // header value stays empty.
        DynamicPermissionHandler.getInstance(browserActivity).setUploadInfo(
                sanitizedUrl, userAgent, contentDisposition, mimeType, complianceListener);
    }

    /**
     * When no restriction model is configured, every type is allowed. Otherwise
     * FileRestrictionChecker decides.
     */
    private boolean isDownloadAllowed(String mimeType) {
        FileRestrictionModel downloadRestrictions =
                BrowserSetting.DownloadRestrictions.INSTANCE.getParsedValue();
        if (downloadRestrictions == null) {
            Logger2.logDebug(logTag, "No download restrictions set");
            return true;
        }
        return FileRestrictionChecker.isFileAllowed(downloadRestrictions, mimeType);
    }

    /**
     * The single button has no listener, so pressing it only dismisses the dialog.
     */
    private void showRestrictedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.restricted_download_title);
        builder.setMessage(R.string.restricted_download_message);
        builder.setPositiveButton(R.string.restricted_file_action_message, null);
        builder.show();
    }
}
