package app.di;

import com.lanrilor.browser.ui.mainmenu.MenuItemClickHandler;
import com.lanrilor.browser.upgrade.FaviconUpgradeWorker;
import com.lanrilor.browser.widgets.WebBookmarksWidget;

import app.bookmark2.BookmarkStore;
import app.browser.controller.AppConfig;
import app.browser.util2.FavIconStore;
import app.browser.util2.UrlFilter;
import app.browser.util2.MitaNoIconFetcher;
import app.download.DownloadHandler;
import app.download4.DownloadBlobTask;
import app.valmevo.ValmeVoManager;
import app.injectable.InjectableListener;
import app.injectable.InjectableTarget;
import app.preferences.PreferenceRepository;
import app.pdfrender.PdfPrinter;
import app.sdksettings.SdkSettingsRepository;
import app.viewmodel3.CoroutineDispatchers;
import app.analytics.WebAnalyticsBase;
import browser.webview.BrowserWebViewClient;
import hint.BaseToolTipWindow;
import permission.PermissionHandler;
import shortcut.ShortcutHelper;
import watermark.WatermarkPrintAdapter;
import melvetia.MelveTiaFactory;

/**
 * AppComponent extends this interface. The void methods inject into objects built outside the
 * graph; the getters hand out objects the graph builds.
 */
public interface InjectionTargets {

    void injectBrowserWebViewClient(BrowserWebViewClient webViewClient);

    void injectBookmarksWidget(WebBookmarksWidget webWidget);

    void injectFavIconStore(FavIconStore favIconStore);

    void injectValmeVoManager(ValmeVoManager valmeVoManager);

    void injectDownloadBlobTask(DownloadBlobTask downloadBlobTask);

    void injectFaviconWorker(FaviconUpgradeWorker faviconWorker);

    void injectTarget(InjectableTarget target);

    void injectMelveTiaFactory(MelveTiaFactory melveTiaFactory);

    /**
     * Returns CoroutineDispatchers, the type ReportingModule.provideReporter builds as
     * DefaultCoroutineDispatchers.
     */
    CoroutineDispatchers getReporter();

    void injectPermissionHandler(PermissionHandler permissionHandler);

    void injectWebAnalytics(WebAnalyticsBase webAnalytics);

    void injectTabsTarget(AppConfig appConfig);

    void injectBookmarkStore(BookmarkStore bookmarkStore);

    PreferenceRepository getPreferenceRepository();

    void injectWatermarkPrintAdapter(WatermarkPrintAdapter watermarkPrintAdapter);

    SdkSettingsRepository getSdkSettingsRepository();

    void injectListener(InjectableListener listener);

    void injectMenuHandler(MenuItemClickHandler menuHandler);

    void injectPdfPrinter(PdfPrinter pdfPrinter);

    /**
     * Returns ShortcutHelper, the type ClientModule.provideHttpClient builds from a context.
     */
    ShortcutHelper getShortcutHelper();

    void injectToolTipWindow(BaseToolTipWindow toolTipWindow);

    /**
     * Returns UrlFilter, the type SchedulerModule.provideSessionHelper builds as a
     * FeatureRegistry.
     */
    UrlFilter getSessionHelper();

    void injectDownloadHandler(DownloadHandler downloadHandler);

    void injectMitaNoIconFetcher(MitaNoIconFetcher mitaNoIconFetcher);
}
