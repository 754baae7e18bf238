/*
 * Lists what the root component offers: single-argument void methods that fill the injectable
 * fields of an object handed to them, and no-argument getters that return a bound instance. Dagger
 * picks the behaviour from each signature, not from the method name, so the inject overloads must
 * each take a distinct parameter type. Objects that already exist are passed to the matching
 * method; the getters let plain code pull a dependency without being injected itself.
 */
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
import db.PermissionHandler;
import shortcut.ShortcutHelper;
import watermark.WatermarkPrintAdapter;
import melvetia.MelveTiaFactory;

public interface InjectionTargets {

    void inject(BrowserWebViewClient webViewClient);

    void inject(WebBookmarksWidget webWidget);

    void inject(FavIconStore favIconStore);

    void inject(ValmeVoManager valmeVoManager);

    void inject(DownloadBlobTask downloadBlobTask);

    void inject(FaviconUpgradeWorker faviconWorker);

    /**
     * Named differently from the inject overloads but works the same way, since Dagger treats any
     * void method with one parameter as members injection.
     */
    void injectTarget(InjectableTarget target);

    void inject(MelveTiaFactory melveTiaFactory);

    /**
     * Provision method returning the CoroutineDispatchers binding; ReportingModule.provideReporter
     * is the shown provider of that type.
     */
    CoroutineDispatchers getReporter();

    /**
     * Another members-injection method under its own name; the name carries no meaning to Dagger.
     */
    void injectDbTarget(PermissionHandler permissionHandler);

    void inject(WebAnalyticsBase webAnalytics);

    void injectTabsTarget(AppConfig appConfig);

    void inject(BookmarkStore bookmarkStore);

    PreferenceRepository getPreferenceRepository();

    void inject(WatermarkPrintAdapter watermarkPrintAdapter);

    SdkSettingsRepository getSdkSettingsRepository();

    void injectListener(InjectableListener listener);

    void inject(MenuItemClickHandler menuHandler);

    void inject(PdfPrinter pdfPrinter);

    /**
     * Returns the ShortcutHelper binding; ClientModule is the shown provider, building a new
     * ShortcutHelperImpl from a Context.
     */
    ShortcutHelper getShortcutHelper();

    void inject(BaseToolTipWindow toolTipWindow);

    /**
     * Returns the UrlFilter binding; SchedulerModule supplies it as a FeatureRegistry built from a
     * Context.
     */
    UrlFilter getSessionHelper();

    void inject(DownloadHandler downloadHandler);

    void inject(MitaNoIconFetcher mitaNoIconFetcher);
}
