/*
 * Routes a download request from the web view by URL scheme. Data URLs go to DownloadBlobTask, and
 * blob URLs are passed to a script loaded into the current tab. Any other URL goes through
 * startDownload, which may record history and then either opens the kiosk PDF viewer or asks the
 * user to confirm before queuing with DownloadScheduler. Every path ends with closeDownloadTab,
 * which may dismiss dialogs on the current tab or remove it. sdkSettings is read by each branch
 * that clears SDK data, so it must be set before handleDownload runs.
 */
package app.download;

import android.app.AlertDialog;

import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.config.download.DownloadUtility;
import com.lanrilor.browser.ui.BaseActivity;
import com.lanrilor.browser.ui.activities.pdf.KioskPdfViewerActivity;
import com.lanrilor.browser.ui.features.HistoryItem;
import com.bradaria.websdk.utility.BrowserSDKJavascriptLoadManager;

import analytics.WebAnalyticsTracker;
import app.browser.BrowserView;
import app.browser.controller.AllTabsController;
import app.browser.controller.AppConfig;
import app.browser.settings.BrowserSetting;
import app.browser.settings.BrowserSetting2;
import app.browser.util2.BlobJavaScriptInterface2;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.download3.DownloadScheduler;
import app.download4.DownloadBlobTask;
import app.history2.BrowsingHistoryStore;
import app.sdksettings.SdkSettingsRepository;
import app.settings.TabManager;
import app.state.AppState;

import java.net.URLDecoder;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class DownloadHandler {
	private final String logTag = LogTagBuilder.tagFor("HandleDownload");
	public DownloadHandler() {
		// Member injection runs here; sdkSettings has no other assignment in this class, and
		// getSdkSettings returns whatever this leaves in it.
		AppState.getInstance().getSettings().inject(this);
	}
	private void showConfirmDialog(
			final BaseActivity activity,
			final String contentDisposition,
			final String userAgent,
			final String url, final String filename) {
		String decodedUrl;
		// If decoding fails, for example on a malformed percent escape, the raw URL is shown so
		// the dialog still opens.
		try {
			decodedUrl = URLDecoder.decode(url, "UTF-8");
		} catch (Exception ex) {
			decodedUrl = url;
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		// The decoded URL fills the single format argument of confirm_download. Decoding is only
		// for display; the undecoded url is the one that gets queued.
		alertDialog.setMessage(String.format(activity.getApplicationContext().getString(R.string.confirm_download), Arrays.copyOf(new Object[]{decodedUrl}, 1)));
		alertDialog.setPositiveButton(activity.getString(R.string.awsdk_dialog_yes), (dialogInterface, i) -> {
					dialogInterface.dismiss();
					// On confirm, SDK data is cleared before the download is queued and the
					// analytics event is sent. Cancel has a null listener and only closes the
					// dialog.
					getSdkSettings().clearSdkData();
					DownloadScheduler.instance.enqueueDownload(url, userAgent, contentDisposition, filename);
					WebAnalyticsTracker.track(1, WebAnalyticsFlow.FILE_DOWNLOAD);
			});
		alertDialog.setNegativeButton(
				activity.getString(R.string.awsdk_dialog_cancel),
				null);
		alertDialog.show();
	}
	private void startDownload(final String url,
							   final String userAgent,
							   final String contentDisposition,
							   final String mimetype, BaseActivity activity) {
        // History is written before the isFinishing check, so a download started from a finishing
        // activity is still recorded.
        if ((Boolean) BrowserSetting2.RememberHistorySetting.INSTANCE.getValue()) {
            BrowserView browserView = TabManager.getInstance().getCurrentTab();
            String title = browserView != null ? browserView.getTitle() : null;
            // Falls back to the no_title string when there is no current tab or its title is null
            // or empty.
            if (title == null || title.length() == 0) {
                title = activity.getString(R.string.no_title);
            }
            BrowsingHistoryStore.obtain().addItem(new HistoryItem(System.currentTimeMillis(), title, url));
        }
		Logger2.logDebug(logTag, "Starting download");
		if(activity.isFinishing())
			return;
		// filename starts as the MIME type. When that is empty it is replaced by the type
		// DownloadUtility derives from the URL, and this value is passed on as the file name.
		String filename = mimetype;

		if (mimetype.length() == 0) {
			filename = DownloadUtility.getMimeTypeFromUrl(url);
		}

		// In kiosk mode the file goes to KioskPdfViewerActivity instead of the download queue, and
		// no confirmation is shown.
		if (BrowserSetting2.SecurityModeSetting.INSTANCE.isKioskMode()) {
			getSdkSettings().clearSdkData();
			KioskPdfViewerActivity.Companion.start(activity, contentDisposition,
					userAgent, url, filename);
			WebAnalyticsTracker.track(1, WebAnalyticsFlow.FILE_DOWNLOAD);
			return;
		}
		showConfirmDialog(activity, contentDisposition, userAgent, url, filename);
	}
	public void closeDownloadTab(String url) {
		Logger2.logDebug(logTag, "Close Download Tab");
		BrowserView browserView = TabManager.getInstance().getCurrentTab();
		// Nothing happens without a current tab, or when that tab is paused.
		if (browserView == null || browserView.isPaused()) {
			return;
		}
		// When the tab shows a different URL, it is handled only if it has no current URL and the
		// user typed the download URL. Example: the tab shows page A and the download is B; with
		// an empty currentUrl2 and a typed URL of B it continues, otherwise it returns.
		if (browserView.getUrl() != null && !Intrinsics.areEqual(browserView.getUrl(), url)) {
			CharSequence currentUrl = browserView.getCurrentUrl2();
			if (currentUrl != null && currentUrl.length() != 0) {
				return;
			}
			if (!Intrinsics.areEqual(url, browserView.getUserEnteredUrl())) {
				return;
			}
		}
		// A tab that is still loading only has its dialogs dismissed; a finished tab is selected
		// and then removed.
		if (browserView.isPageLoading()) {
			browserView.dismissDialogs();
		} else {
			AllTabsController.getInstance().selectTab(TabManager.getInstance().indexOfTab(browserView));
			TabManager.getInstance().removeTabView(browserView);
		}
	}
	public SdkSettingsRepository sdkSettings;

	public SdkSettingsRepository getSdkSettings() {
		return sdkSettings;
	}

	public void handleDownload(String url, String userAgent,
							   String contentDisposition, String mimetype,BaseActivity activity) {
		Logger2.logDebug(logTag, "handleDownload " + url + " " + userAgent);

		// When this setting is on, SDK data is cleared up front for every URL type.
		if((Boolean)BrowserSetting.DisallowBackgroundSyncWhenWebIsLocked.INSTANCE.getValue()) {
			getSdkSettings().clearSdkData();
		}
		// The prefix checks are case-sensitive, so an upper-case "DATA:" URL falls through to the
		// last branch.
		if (StringsKt.startsWith(url, "data:", false)) {
			Logger2.logDebug(logTag, "data url " + url);
			DownloadBlobTask.create(url, null).download();
			// After the data download starts, the current tab is pointed at the bare "data:"
			// prefix rather than the full URL.
			AppConfig.getInstance().openUrl("data:", TabManager.getInstance().getCurrentTab(), false);
		} else if (StringsKt.startsWith(url, "blob", false)) {
			Logger2.logDebug(logTag, "blob url " + url);
			// Blob URLs are handled by loading a script built for the URL, with a JavaScript nonce
			// added, into the current tab; this branch assumes a current tab exists.
			TabManager.getInstance().getCurrentTab().loadUrl(BrowserSDKJavascriptLoadManager.addNonceForJavaScript(BlobJavaScriptInterface2.Companion.buildBlobScript(url)));
		} else {
			Logger2.logDebug(logTag, "Starting download");
			startDownload(url, userAgent, contentDisposition, mimetype,activity);
			// The URL is opened in the current tab right after startDownload returns, even while
			// the confirm dialog is still pending.
			AppConfig.getInstance().openUrl(url, TabManager.getInstance().getCurrentTab(), false);
		}
		// Runs after every branch above.
		closeDownloadTab(url);
	}
}
