/*
 * Assembles the application's dependency graph with Dagger runtime classes and serves it three
 * ways: field injection for app-level objects, getters for shared services, and a class-keyed
 * dispatch table that builds a short-lived injector for each listed activity or fragment. The
 * builder requires an Application and a Context. The component constructor then runs four
 * initialization methods in a fixed order, because later providers are created from provider
 * fields that earlier ones assign. Bindings wrapped in DoubleCheck give one instance per
 * component; unwrapped providers are called again on each request. Activity and fragment injection
 * runs through the dispatch map, a factory provider, a subcomponent factory, a subcomponent and
 * then static member injectors, which read shared values back from the component.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.LanriLorBrowserApp_MembersInjector;
import com.lanrilor.browser.BaseBrowserActivity_MembersInjector;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.customtabs.PhoneCustomTabsActivity;
import com.lanrilor.browser.customtabs.TabletCustomTabsActivity;
import com.lanrilor.browser.ui.AccountPreferencesFragment;
import com.lanrilor.browser.ui.ClearBrowsingDataActivity;
import com.lanrilor.browser.ui.ClearBrowsingDataFragment;
import com.lanrilor.browser.ui.FeaturesActivity;
import com.lanrilor.browser.ui.PhoneBrowserActivity;
import com.lanrilor.browser.ui.SettingsSupportFragment;
import com.lanrilor.browser.ui.SplashActivityInjector;
import com.lanrilor.browser.ui.SplashActivityNew;
import com.lanrilor.browser.ui.TabletBrowserActivity;
import com.lanrilor.browser.ui.activities.bookmarks.BookmarkListActivity;
import com.lanrilor.browser.ui.activities.bookmarks.EditLandingFragmentActivity;
import com.lanrilor.browser.ui.activities.bookmarks.editbookmark.AddBookmarkActivity;
import com.lanrilor.browser.ui.activities.bookmarks.editbookmark.AddEditBookmarkActivity;
import com.lanrilor.browser.ui.activities.bookmarks.editbookmark.EditBookmarkActivity;
import com.lanrilor.browser.ui.activities.pdf.KioskPdfViewerActivity;
import com.lanrilor.browser.ui.activities.pdf.PdfViewerActivity;
import com.lanrilor.browser.ui.download.DownloadActivity;
import com.lanrilor.browser.ui.fragments.bookmarks.ManagedBookmarkFragment;
import com.lanrilor.browser.ui.fragments.bookmarks.PersonalBookmarkFragment;
import com.lanrilor.browser.ui.fragments.landingfragments.BookmarkLandingFragment;
import com.lanrilor.browser.ui.fragments.landingfragments.EditLandingFragment;
import com.lanrilor.browser.ui.fragments.landingfragments.HistoryLandingFragment;
import com.lanrilor.browser.ui.fragments.tab.TabFragment;
import com.lanrilor.browser.ui.history.HistoryActivity;
import com.lanrilor.browser.ui.history.HistoryFragment;
import com.lanrilor.browser.ui.mainmenu.MenuItemClickHandler;
import com.lanrilor.browser.ui.viewmodel.CertInfoViewModel;
import com.lanrilor.browser.ui.viewmodels.pdf.KioskPdfViewModel;
import com.lanrilor.browser.ui.views.WatermarkView;
import com.lanrilor.browser.upgrade.FaviconUpgradeWorker;
import com.lanrilor.browser.util.TaskScheduler;
import com.lanrilor.browser.widgets.WebBookmarksWidget;
import com.google.android.play.core.review.ReviewManager;
import com.google.common.collect.ImmutableMap;

import app.certinfo.CertInfoFragment;
import app.certinfo.ViewModelFactoryMembersInjector;
import app.certinfo.ClearBrowsingDataFragmentMembersInjector;
import app.certinfo.ConfigManagerMembersInjector;
import app.certinfo.FeaturesActivityMembersInjector;
import app.certinfo.SettingsFragment;
import app.certinfo.SettingsFragmentMembersInjector;
import app.certinfo.SettingsSupportFragmentMembersInjector;
import base.BookmarkBaseFragment;
import app.injection.ViewModelFactoryInjector;
import app.landing.LandingFragmentMembersInjector;
import bookmark.injection.AddEditBookmarkActivityMembersInjector;
import app.history.HistoryFragmentInjector;
import app.history.HistoryItemFactory;
import app.history.HistoryItemViewModel;
import app.pdf.BasePdfActivityMembersInjector;
import app.pdf.KioskPdfViewerActivityMembersInjector;
import app.tabs.TabFragmentMembersInjector;
import app.inject.CustomTabsActivityMembersInjector;
import app.downloads.DownloadActivityInjector;
import app.downloads.ApplicationFactory;
import app.downloads.DownloadListViewModel;
import app.menu.MenuItemClickHandlerInjector;
import app.browser.util2.BrowserMembersInjector;
import app.browser.util2.FavIconStore;
import app.browser.util2.InjectorHelper;
import app.browser.util2.UrlFilter;
import app.browser.util2.MitaNoIconFetcher;
import app.favicon2.FaviconUpgradeWorker_MembersInjector;
import app.favicon.BookmarkCoordinatorFactory;
import app.favicon.FavIconParserFactory;
import app.favicon.WebHistoryRepositoryFactory;
import app.browser.controller.AppConfig;
import app.browser.controller.DependencyMembersInjector;
import app.valmevo.ValmeVoManager;
import app.valmevo.ValmeVoManager_MembersInjector;
import app.download4.DownloadBlobTask;
import app.download4.DownloadBlobTaskMembersInjector;
import app.sdksettings.SdkSettingsRepository;
import app.sdksettings.SdkSettingsRepositoryFactory;
import app.sdksettings.SdkSettingsRepositoryImpl;
import app.download.DownloadHandler;
import app.download.DownloadHandlerInjector;
import browser.webview.BrowserWebViewClient;
import browser.webview.TaskSchedulerInjector;
import browser.BrowserViewModel;
import browser.BrowserViewModelFactory;
import app.config.ConfigMembersInjector;
import app.injectable.InjectableListener;
import app.injectable.InjectableTarget;
import app.analytics.AnalyticsTracker;
import app.analytics.WebAnalyticsBase;
import app.analytics.WebAnalyticsBaseMembersInjector;
import app.webanalytics.EventRecorder;
import app.bookmark2.BookmarkMembersInjector;
import app.bookmark2.BookmarkStore;
import melvetia.MelveTiaFactory;
import melvetia.MelveTiaFactoryInjector;
import melvetia.WebBookmarksWidgetInjector;
import permission.ModelMembersInjector;
import db.PermissionHandler;
import permission.PermissionRepository;
import app.pdfrender.PdfPrinter;
import app.pdfrender.WatermarkViewInjector;
import app.preferences.PreferenceRepository;
import app.preferences.PreferenceRepositoryImpl_Factory;
import watermark.WatermarkPrintAdapter;
import watermark.WatermarkPrintAdapterMembersInjector;
import shortcut.ShortcutHelper;
import hint.BaseToolTipWindow;
import screenshot.TooltipCallback;
import app.viewmodel3.CoroutineDispatchers;
import app.logs4.ComplianceLogger;
import app.logs.ConfigViewModel_Factory;
import app.logs.MainActivityViewModel_Factory;
import app.logs.SupportViewModel_Factory;
import app.logs.ClearBrowsingDataViewModel;
import app.logs.LogViewModel;
import app.bookmark.ViewModelFactory;
import app.bookmark.PresenterFactory;
import app.bookmark.EditBookmarkViewModel;
import bookmark.AddBookmarkViewModel;
import app.bookmark.viewmodel.DefaultBookmarkViewModel;
import app.bookmark.viewmodel.BookmarkFilter;
import app.bookmark.viewmodel.BookmarkFilterFactory;
import app.bookmark.viewmodel.BookmarkRulesFactory;
import app.bookmarks3.BookmarkEditViewModel;
import app.bookmarks3.HistoryViewModel;
import app.bookmarks3.NonCancellableTask;
import app.bookmarks3.NonCancellableTaskFactory;
import app.bookmarks3.RetryTaskFactory;
import app.bookmarks3.SyncTaskFactory;
import app.pdf.search.KioskPdfViewModelFactory;
import app.pdf.search.PdfSearchViewModel;
import app.pdf.search.PdfSearchViewModelFactory;
import ui.settings.SettingsViewModel;
import ui.settings.SettingsViewModelFactory;
import app.factory.MapFactory;
import app.factory.CertInfoViewModelFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;

/**
 * Has no instance members; the graph is reached only through the static builder(), and every
 * implementation class below is private and nested.
 */
public abstract class DaggerAppComponent
{

    /**
     * Returns a new, empty builder on each call, so two separate builds produce two graphs that
     * share no scoped instances.
     */
    public static AppComponent.Builder builder()
    {
        return new Builder();
    }

    /**
     * Collects the two required inputs. The eleven modules cannot be supplied from outside;
     * build() always creates them with their no-argument constructors.
     */
    private static final class Builder implements AppComponent.Builder
    {
        /**
         * Stays null until setApplication runs; build() refuses to proceed while it is still null.
         */
        private Application application;

        /**
         * Kept apart from the Application; the component later passes this Context, not the
         * Application, to the context-based providers, the watermark view and the shortcut helper.
         */
        private Context context;

        /**
         * Validates both inputs, then constructs a component around eleven fresh module objects.
         * Calling build twice on one builder gives two components, each with its own set of scoped
         * singletons.
         */
        @Override
        public AppComponent build()
        {

            // Throws IllegalStateException when setApplication was never called. This check runs
            // first, so with both inputs missing the error names Application.
            Preconditions.checkBuilderRequirement(this.application, Application.class);
            // Reached only after the Application check passes; throws IllegalStateException when
            // setContext was never called.
            Preconditions.checkBuilderRequirement(this.context, Context.class);

            // Argument order mirrors the AppComponentImpl constructor parameter list, with the
            // application before the context at the end.
            return new AppComponentImpl(new ContentModule()
                    , new ServicesModule()
                    , new SchedulerModule()
                    , new ReportingModule()
                    , new ConfigModule()
                    , new StorageModule()
                    , new ReviewModule()
                    , new EventModule()
                    , new ClientModule()
                    , new WatermarkModule()
                    , new BookmarkModule()
                    , application
                    , context);
        }

        /**
         * Rejects null at once with NullPointerException instead of waiting for build(). Returns
         * this builder for chaining; a second call replaces the earlier value.
         */
        @Override
        public Builder setApplication(Application application)
        {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        /**
         * Same null rule as setApplication. The stored Context becomes contextProvider and the
         * component's context field.
         */
        @Override
        public Builder setContext(Context context)
        {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

    }

    /**
     * Holds every provider of the graph as a field. The fields are assigned once during
     * construction and read afterwards by the inject methods, the getters and the nested
     * subcomponents. Provider fields use the raw type, so every read is cast to the expected type
     * where it is used, and a wrong binding shows up as a ClassCastException at that point.
     */
    private static final class AppComponentImpl implements AppComponent
    {
        /**
         * Self-reference that the anonymous factory providers hand to each subcomponent factory,
         * so every subcomponent reads providers from this same graph.
         */
        private final AppComponentImpl appComponent = this;

        /**
         * These 29 fields, through clearBrowsingDataFragmentInjectorFactory, supply subcomponent
         * factories, one per class in injectorMapping. Each get() returns a new factory bound to
         * this component.
         */
        private Provider downloadActivityInjectorFactory;
        private Provider historyActivityInjectorFactory;
        private Provider bookmarkListInjectorFactory;
        private Provider addEditBookmarkInjectorFactory;
        private Provider editBookmarkInjectorFactory;
        private Provider featuresInjectorFactory;
        private Provider phoneBrowserInjectorFactory;
        private Provider tabletBrowserInjectorFactory;
        private Provider editLandingFragmentActivityInjectorFactory;
        private Provider pdfViewerInjectorFactory;
        private Provider kioskPdfViewerInjectorFactory;
        private Provider addBookmarkInjectorFactory;
        private Provider phoneCustomTabsInjectorFactory;
        private Provider tabletCustomTabsInjectorFactory;
        private Provider splashActivityInjectorFactory;
        private Provider clearBrowsingDataActivityInjectorFactory;
        private Provider historyFragmentInjectorFactory;
        private Provider bookmarkFragmentInjectorFactory;
        private Provider managedBookmarkInjectorFactory;
        private Provider personalBookmarkInjectorFactory;
        private Provider settingsSupportInjectorFactory;
        private Provider accountPreferencesInjectorFactory;
        private Provider editLandingInjectorFactory;
        private Provider bookmarkLandingInjectorFactory;
        private Provider historyLandingInjectorFactory;
        private Provider tabFragmentInjectorFactory;
        private Provider settingsFragmentInjectorFactory;
        private Provider certInfoInjectorFactory;
        private Provider clearBrowsingDataFragmentInjectorFactory;
        /**
         * From here on the fields are binding providers, assigned in initializeSecond through
         * initializeFourth. A field read before its initializer has run is still null, which is
         * why the initializers keep their order.
         */
        private Provider contextProvider;
        /**
         * Scoped settings repository. The application (lazily), the widget, PdfPrinter,
         * DownloadHandler, DownloadBlobTask, several activities and three other providers all
         * receive this one instance.
         */
        private Provider sdkSettingsRepositoryProvider;
        /**
         * Read only by PermissionHandler injection.
         */
        private Provider permissionRepositoryProvider;
        /**
         * Read only by WebAnalyticsBase injection.
         */
        private Provider eventRecorderProvider;
        /**
         * Scoped configuration manager, shared by the config injections, BookmarkStore, two
         * settings fragments and the config view-model factory.
         */
        private Provider configurationManagerProvider;
        private Provider analyticsTrackerProvider;
        /**
         * Unscoped provider form of the reporting binding; only bookmarkCoordinator consumes it,
         * while the inject methods call the module directly.
         */
        private Provider reporterProvider;
        /**
         * Scoped; supplies the FavIconStore for MelveTiaFactory and MitaNoIconFetcher, and feeds
         * both the web-history repository and BookmarkStore's lazy store.
         */
        private Provider sessionStoreProvider;
        /**
         * Scoped; supplies the BookmarkStore for MelveTiaFactory and the widget, and also feeds
         * the web-history repository and the event sink.
         */
        private Provider configClientProvider;
        private Provider webHistoryRepositoryProvider;
        private Provider errorHandlerProvider;
        private Provider requestHandlerProvider;
        /**
         * Unscoped; sits between the request handler and the response handler in the favicon
         * chain.
         */
        private Provider bookmarkCoordinator;
        private Provider responseHandlerProvider;
        /**
         * Scoped TooltipCallback source for AppConfig and BrowserWebViewClient.
         */
        private Provider bookmarkModuleProvider;
        private Provider reviewManagerProvider;
        private Provider taskSchedulerProvider;
        /**
         * Constant provider wrapping the builder's Application.
         */
        private Provider applicationProvider;
        private Provider applicationFactory;
        private Provider contentLoaderProvider;
        private Provider notifierProvider;
        private Provider historyItemFactory;
        private Provider syncClientProvider;
        private Provider bookmarkRulesFactory;
        private Provider bookmarkFilterFactory;
        private Provider syncRepositoryProvider;
        private Provider sessionLoggerProvider;
        private Provider bookmarkViewModelFactory;
        private Provider complianceLoggerProvider;
        private Provider configViewModelFactory;
        private Provider httpClientProvider;
        private Provider preferenceRepositoryProvider;
        private Provider mainActivityViewModelFactory;
        private Provider eventSinkProvider;
        private Provider nonCancellableTaskFactory;
        private Provider retryTaskFactory;
        private Provider syncTaskFactory;
        private Provider pdfSearchViewModelFactory;
        private Provider kioskPdfViewModelFactory;
        private Provider presenterFactory;
        private Provider browserViewModelFactory;
        private Provider settingsViewModelFactory;
        private Provider certInfoViewModelFactory;
        private Provider supportViewModelFactory;
        /**
         * Provider of the 17-entry map from view-model class to the provider that builds it.
         */
        private Provider viewModelProviderMap;
        /**
         * Scoped view-model factory; every activity, fragment and handler that takes a
         * ViewModelProvider.Factory receives this one object.
         */
        private Provider viewModelFactoryProvider;
        /**
         * The only binding assigned in initializeFourth.
         */
        private Provider sessionHelperProvider;

        /**
         * Five modules and the context are kept as fields because the inject methods and getters
         * call them at request time. The other six modules are needed only while the initializers
         * build providers, so they are not retained.
         */
        private final ReportingModule reportingModule;
        private final ServicesModule servicesModule;
        private final WatermarkModule watermarkModule;
        private final Context context;
        private final ClientModule clientModule;
        private final SchedulerModule schedulerModule;

        /**
         * Stores the retained modules first, then runs the four initializers in order. Each later
         * initializer reads provider fields that earlier ones assigned; for example,
         * initializeThird builds historyItemFactory from contentLoaderProvider and
         * notifierProvider, which are set at the end of initializeSecond.
         */
        private AppComponentImpl(ContentModule contentModuleParam,
                                 ServicesModule servicesModuleParam,
                                 SchedulerModule schedulerModuleParam,
                                 ReportingModule reportingModuleParam,
                                 ConfigModule configModuleParam,
                                 StorageModule storageModuleParam,
                                 ReviewModule reviewModuleParam,
                                 EventModule eventModuleParam,
                                 ClientModule clientModuleParam,
                                 WatermarkModule watermarkModuleParam,
                                 BookmarkModule bookmarkModuleParam,
                                 Application applicationParam,
                                 Context contextParam)
        {
            // The initializers receive the modules as parameters and do not read these fields; the
            // fields serve later calls such as getReporter and watermarkView.
            this.reportingModule = reportingModuleParam;
            this.servicesModule = servicesModuleParam;
            this.watermarkModule = watermarkModuleParam;
            this.context = contextParam;
            this.clientModule = clientModuleParam;
            this.schedulerModule = schedulerModuleParam;

            // Assigns only the first 25 factory providers and reads no binding field.
            this.initializeFirst(contentModuleParam
                    , servicesModuleParam
                    , schedulerModuleParam
                    , reportingModuleParam
                    , configModuleParam
                    , storageModuleParam
                    , reviewModuleParam
                    , eventModuleParam
                    , clientModuleParam
                    , watermarkModuleParam
                    , bookmarkModuleParam
                    , applicationParam
                    , contextParam);

            // Finishes the factory providers and assigns the core binding providers. It must
            // precede initializeThird, which passes contextProvider, notifierProvider,
            // contentLoaderProvider and others into its factories.
            this.initializeSecond(contentModuleParam
                    , servicesModuleParam
                    , schedulerModuleParam
                    , reportingModuleParam
                    , configModuleParam
                    , storageModuleParam
                    , reviewModuleParam
                    , eventModuleParam
                    , clientModuleParam
                    , watermarkModuleParam
                    , bookmarkModuleParam
                    , applicationParam
                    , contextParam);

            // Builds the view-model factories and the class-keyed map from fields set by
            // initializeSecond.
            this.initializeThird(contentModuleParam
                    , servicesModuleParam
                    , schedulerModuleParam
                    , reportingModuleParam
                    , configModuleParam
                    , storageModuleParam
                    , reviewModuleParam
                    , eventModuleParam
                    , clientModuleParam
                    , watermarkModuleParam
                    , bookmarkModuleParam
                    , applicationParam
                    , contextParam);

            // Assigns sessionHelperProvider from contextProvider, so it also depends on
            // initializeSecond having run.
            this.initializeFourth(contentModuleParam
                    , servicesModuleParam
                    , schedulerModuleParam
                    , reportingModuleParam
                    , configModuleParam
                    , storageModuleParam
                    , reviewModuleParam
                    , eventModuleParam
                    , clientModuleParam
                    , watermarkModuleParam
                    , bookmarkModuleParam
                    , applicationParam
                    , contextParam);

        }

        /**
         * Static accessor through which the fragment subcomponents reach the scoped
         * ConfigurationManager; the subcomponents hold only a component reference.
         */
        static Provider getConfigurationManagerProvider(AppComponentImpl impl)
        {
            return impl.configurationManagerProvider;
        }

        /**
         * Used by the splash, custom-tabs, browser and PDF subcomponents to reach the shared
         * settings repository.
         */
        static Provider getSdkSettingsRepositoryProvider(AppComponentImpl impl)
        {
            return impl.sdkSettingsRepositoryProvider;
        }

        /**
         * The accessor most subcomponents call; because the provider is scoped, all of them
         * receive the same view-model factory.
         */
        static Provider getViewModelFactoryProvider(AppComponentImpl impl)
        {
            return impl.viewModelFactoryProvider;
        }

        /**
         * Returns the self-reference field, which is impl itself; the anonymous providers call it
         * with AppComponentImpl.this.
         */
        static AppComponentImpl getAppComponent(AppComponentImpl impl)
        {
            return impl.appComponent;
        }

        /**
         * Returns the module object, not a provider. SplashActivityNew's subcomponent calls
         * provideProxy on it once for each injection.
         */
        static ReportingModule getReportingModule(AppComponentImpl impl)
        {
            return impl.reportingModule;
        }

        /**
         * Lets KioskPdfViewerActivity's subcomponent call the notifier proxy on the module
         * directly, bypassing notifierProvider.
         */
        static SchedulerModule getSchedulerModule(AppComponentImpl impl)
        {
            return impl.schedulerModule;
        }

        /**
         * Gives FeaturesActivity's subcomponent the scoped UrlFilter that getSessionHelper also
         * returns.
         */
        static Provider getSessionHelperProvider(AppComponentImpl impl)
        {
            return impl.sessionHelperProvider;
        }

        /**
         * Builds a new DispatchingAndroidInjector on each call from the 29-entry class map and an
         * empty string-keyed map. Dispatch looks up the instance's runtime class and throws
         * IllegalArgumentException when no entry matches.
         */
        private DispatchingAndroidInjector androidInjector()
        {
            return DispatchingAndroidInjector_Factory.newInstance(this.injectorMapping(), ImmutableMap
                    .of());
        }

        /**
         * None of the parameters is read here. Each anonymous provider captures
         * AppComponentImpl.this and builds a factory only when get() is called.
         */
        private void initializeFirst(final ContentModule contentModuleParam
                , final ServicesModule servicesModuleParam
                , final SchedulerModule schedulerModuleParam
                , final ReportingModule reportingModuleParam
                , final ConfigModule configModuleParam
                , final StorageModule storageModuleParam
                , final ReviewModule reviewModuleParam
                , final EventModule eventModuleParam
                , final ClientModule clientModuleParam
                , final WatermarkModule watermarkModuleParam
                , final BookmarkModule bookmarkModuleParam
                , final Application applicationParam
                , final Context contextParam)
        {
            // Each get() allocates a new DownloadActivitySubcomponentFactory that captures only
            // this component, so no factory object is shared between dispatches. The resulting
            // subcomponent injects the shared view-model factory.
            this.downloadActivityInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent1.Builder get()
                {
                    return new DownloadActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // HistoryActivity entry. Its subcomponent sets no members, but without this provider
            // the dispatch map would have no entry for the class and injecting it would fail the
            // lookup.
            this.historyActivityInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent2.Builder get()
                {
                    return new HistoryActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // BookmarkListActivity entry; like HistoryActivity, its subcomponent injects nothing.
            this.bookmarkListInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent3.Builder get()
                {
                    return new BookmarkListActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // AddEditBookmarkActivity entry; it uses the same add-edit members injector as the
            // edit and add activities.
            this.addEditBookmarkInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent4.Builder get()
                {
                    return new AddEditBookmarkActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // EditBookmarkActivity entry; receives the shared view-model factory through the
            // add-edit injector.
            this.editBookmarkInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent5.Builder get()
                {
                    return new EditBookmarkActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // FeaturesActivity entry; its subcomponent is the only one that reads
            // sessionHelperProvider.
            this.featuresInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent6.Builder get()
                {
                    return new FeaturesActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // PhoneBrowserActivity entry; injects the view-model factory and then the settings
            // repository, exactly as the tablet variant does.
            this.phoneBrowserInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent7.Builder get()
                {
                    return new PhoneBrowserActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // TabletBrowserActivity entry; same two members, in the same order, as the phone
            // browser.
            this.tabletBrowserInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent8.Builder get()
                {
                    return new TabletBrowserActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // EditLandingFragmentActivity entry; its subcomponent sets no members.
            this.editLandingFragmentActivityInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent9.Builder get()
                {
                    return new EditLandingFragmentActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // PdfViewerActivity entry; injects the view-model factory and the settings repository
            // through the base PDF injector.
            this.pdfViewerInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent10.Builder get()
                {
                    return new PdfViewerActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // KioskPdfViewerActivity entry; adds a kiosk-state value on top of the two base PDF
            // members.
            this.kioskPdfViewerInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent11.Builder get()
                {
                    return new KioskPdfViewerActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // AddBookmarkActivity entry; the qualified outer-class name resolves to the same
            // nested factory as the unqualified form used elsewhere.
            this.addBookmarkInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent12.Builder get()
                {
                    return new DaggerAppComponent.AddBookmarkActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // PhoneCustomTabsActivity entry; injects the settings repository first, then the
            // view-model factory.
            this.phoneCustomTabsInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent13.Builder get()
                {
                    return new PhoneCustomTabsActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // TabletCustomTabsActivity entry; the same two members in the same order as the phone
            // variant.
            this.tabletCustomTabsInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent14.Builder get()
                {
                    return new TabletCustomTabsActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // SplashActivityNew entry; injects the settings repository and a reporting proxy, with
            // no view-model factory.
            this.splashActivityInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent15.Builder get()
                {
                    return new SplashActivityNewSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // ClearBrowsingDataActivity entry; its subcomponent sets nothing. The fragment of the
            // same name has its own separate entry.
            this.clearBrowsingDataActivityInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent16.Builder get()
                {
                    return new ClearBrowsingDataActivitySubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // HistoryFragment entry; injects only the view-model factory, through the history
            // fragment injector.
            this.historyFragmentInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent17.Builder get()
                {
                    return new HistoryFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // Entry keyed on BookmarkBaseFragment itself; the managed and personal fragments have
            // their own entries.
            this.bookmarkFragmentInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent18.Builder get()
                {
                    return new BookmarkFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // ManagedBookmarkFragment entry; uses the same factory injector as the personal and
            // base bookmark fragments.
            this.managedBookmarkInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent19.Builder get()
                {
                    return new ManagedBookmarkFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // PersonalBookmarkFragment entry; injects only the view-model factory.
            this.personalBookmarkInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent20.Builder get()
                {
                    return new PersonalBookmarkFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // SettingsSupportFragment entry; injects the view-model factory and then the
            // configuration manager.
            this.settingsSupportInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent21.Builder get()
                {
                    return new SettingsSupportFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // AccountPreferencesFragment entry; injects only the configuration manager, with no
            // view-model factory.
            this.accountPreferencesInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent22.Builder get()
                {
                    return new AccountPreferencesFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // EditLandingFragment entry; shares the landing-fragment injector with the bookmark
            // and history landing fragments.
            this.editLandingInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent23.Builder get()
                {
                    return new EditLandingFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // BookmarkLandingFragment entry; injects only the view-model factory.
            this.bookmarkLandingInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent24.Builder get()
                {
                    return new BookmarkLandingFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // HistoryLandingFragment entry; the last provider set in this method, which brings the
            // total to 25.
            this.historyLandingInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent25.Builder get()
                {
                    return new HistoryLandingFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

        }

        /**
         * Finishes the four remaining factory providers, then assigns binding providers in
         * dependency order. Each create call receives the current value of earlier fields, so
         * moving a line above the field it reads would pass null into that factory.
         */
        private void initializeSecond(final ContentModule contentModuleParam
                , final ServicesModule servicesModuleParam
                , final SchedulerModule schedulerModuleParam
                , final ReportingModule reportingModuleParam
                , final ConfigModule configModuleParam
                , final StorageModule storageModuleParam
                , final ReviewModule reviewModuleParam
                , final EventModule eventModuleParam
                , final ClientModule clientModuleParam
                , final WatermarkModule watermarkModuleParam
                , final BookmarkModule bookmarkModuleParam
                , final Application applicationParam
                , final Context contextParam)
        {

            // TabFragment entry; injects the view-model factory through the tab injector.
            this.tabFragmentInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent26.Builder get()
                {
                    return new TabFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // SettingsFragment entry; injects only the view-model factory.
            this.settingsFragmentInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent27.Builder get()
                {
                    return new SettingsFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // CertInfoFragment entry; the CertInfoViewModel it can request is built by
            // certInfoViewModelFactory.
            this.certInfoInjectorFactory = new Provider()
            {
                @Override
                public Subcomponent28.Builder get()
                {
                    return new CertInfoFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                }
            };

            // ClearBrowsingDataFragment entry, the 29th and last. Its view model,
            // ClearBrowsingDataViewModel, is registered through supportViewModelFactory.
            this.clearBrowsingDataFragmentInjectorFactory =
                    new Provider()
                    {
                        @Override
                        public Subcomponent29.Builder get()
                        {
                            return new ClearBrowsingDataFragmentSubcomponentFactory(AppComponentImpl.getAppComponent(AppComponentImpl.this));
                        }
                    };

            // Wraps the builder's Context in a constant provider; InstanceFactory rejects null,
            // although the builder has already checked it.
            this.contextProvider = InstanceFactory.create(
                    contextParam);
            // Scoped: DoubleCheck calls the repository factory once, then returns the cached
            // instance from every later get(), even across threads.
            this.sdkSettingsRepositoryProvider = DoubleCheck.provider(
                    SdkSettingsRepositoryFactory.create(contextProvider));
            // Scoped. PermissionHandler injections share one PermissionRepository built from the
            // reporting module.
            this.permissionRepositoryProvider = DoubleCheck.provider(
                    ReportingModuleUploaderFactory.create(reportingModuleParam));
            // Scoped and built from the config module alone.
            this.eventRecorderProvider = DoubleCheck
                    .provider(ConfigModuleFormatterFactory
                            .create(configModuleParam));
            // Scoped; subcomponents reach it through getConfigurationManagerProvider, and
            // BookmarkStore receives it wrapped in a Lazy.
            this.configurationManagerProvider = DoubleCheck.provider(
                    ConfigModuleConfigurationManagerFactory.create(configModuleParam));
            // Scoped, and paired with configurationManagerProvider in both config injection
            // methods. A InjectableListener and a InjectableTarget receive the same tracker.
            this.analyticsTrackerProvider = DoubleCheck.provider(
                    ConfigModuleStatsCollectorFactory.create(configModuleParam));
            // Unscoped, so each get() asks the reporting module again.
            this.reporterProvider = ReportingModuleFactory
                    .create(reportingModuleParam);
            // Scoped; needs contextProvider, which was assigned above.
            this.sessionStoreProvider = DoubleCheck.provider(
                    StorageModuleSessionStoreFactory.create(storageModuleParam,
                            contextProvider));
            // Scoped and free of other provider inputs, so it can be built before both of its
            // consumers below.
            this.configClientProvider = DoubleCheck.provider(
                    StorageModuleConfigClientFactory.create(storageModuleParam));
            // Scoped; both storage providers it combines must already be assigned, which the two
            // preceding lines ensure.
            this.webHistoryRepositoryProvider = DoubleCheck.provider(
                    WebHistoryRepositoryFactory.create(sessionStoreProvider,
                            configClientProvider));
            // Scoped, built from the storage module and the history repository assigned just
            // above.
            this.errorHandlerProvider = DoubleCheck.provider(
                    StorageModuleErrorHandlerFactory.create(storageModuleParam,
                            webHistoryRepositoryProvider));
            // Assigns the field and keeps the same object in a typed local, which is passed to
            // bookmarkCoordinator. The favicon parser factory is created inline and held nowhere
            // else.
            StorageModuleRequestHandlerFactory requestHandlerFactory =
                    (StorageModuleRequestHandlerFactory) (this.requestHandlerProvider = StorageModuleRequestHandlerFactory.create(storageModuleParam,
                            FavIconParserFactory.create()));
            // Unscoped; combines the reporter, the scoped error handler and the request handler.
            this.bookmarkCoordinator = BookmarkCoordinatorFactory.create(reporterProvider,
                    errorHandlerProvider,
                    requestHandlerFactory);
            // Unscoped; reached only through the Lazy that BookmarkStore injection wraps around
            // it.
            this.responseHandlerProvider = StorageModuleResponseHandlerFactory.create(storageModuleParam,
                    bookmarkCoordinator);
            // Scoped; AppConfig and BrowserWebViewClient both receive this same TooltipCallback.
            this.bookmarkModuleProvider = DoubleCheck.provider(
                    BookmarkModuleFactory.create(bookmarkModuleParam));
            // Scoped. Every ValmeVoManager injection reuses one ReviewManager.
            this.reviewManagerProvider = DoubleCheck.provider(
                    ReviewModuleFactory.create(reviewModuleParam));
            // Scoped; only BrowserWebViewClient injection reads it.
            this.taskSchedulerProvider = DoubleCheck.provider(
                    SchedulerModuleTaskSchedulerFactory.create(schedulerModuleParam));
            // Constant provider that seven factories below read, starting with applicationFactory.
            this.applicationProvider = InstanceFactory.create(
                    applicationParam);
            // Unscoped factory registered for DownloadListViewModel in the view-model map.
            this.applicationFactory = ApplicationFactory.create(applicationProvider);
            // Unscoped; input of both the history-item factory and the main-activity view-model
            // factory.
            this.contentLoaderProvider = ContentModuleFactory.create(contentModuleParam);
            // Unscoped; passed directly into 13 of the 17 view-model factories and into the
            // compliance logger.
            this.notifierProvider = SchedulerModuleNotifierFactory.create(schedulerModuleParam);

        }

        /**
         * Builds every view-model factory, collects them into the class-keyed map and wraps that
         * map in the scoped ViewModelProvider.Factory. All inputs come from fields set in
         * initializeSecond or earlier in this method.
         */
        private void initializeThird(final ContentModule contentModuleParam
                , final ServicesModule servicesModuleParam
                , final SchedulerModule schedulerModuleParam
                , final ReportingModule reportingModuleParam
                , final ConfigModule configModuleParam
                , final StorageModule storageModuleParam
                , final ReviewModule reviewModuleParam
                , final EventModule eventModuleParam
                , final ClientModule clientModuleParam
                , final WatermarkModule watermarkModuleParam
                , final BookmarkModule bookmarkModuleParam
                , final Application applicationParam
                , final Context contextParam)
        {

            // Registered for HistoryItemViewModel.
            this.historyItemFactory = HistoryItemFactory
                    .create(contentLoaderProvider, notifierProvider);
            // Unscoped; shared input of the bookmark rules and filter factories.
            this.syncClientProvider = ServicesModuleSyncClientFactory
                    .create(servicesModuleParam);
            // Registered for DefaultBookmarkViewModel.
            this.bookmarkRulesFactory = BookmarkRulesFactory
                    .create(syncClientProvider, notifierProvider);
            // Registered for BookmarkFilter.
            this.bookmarkFilterFactory = BookmarkFilterFactory
                    .create(syncClientProvider, notifierProvider);
            // Unscoped; shared input of bookmarkViewModelFactory and presenterFactory.
            this.syncRepositoryProvider = ServicesModuleSyncRepositoryFactory
                    .create(servicesModuleParam);
            // The field and the typed local hold the same object; the local goes to
            // ViewModelFactory and the field to PresenterFactory further down.
            ServicesModuleSessionLoggerFactory sessionLoggerFactory =
                    (ServicesModuleSessionLoggerFactory) (this.sessionLoggerProvider = ServicesModuleSessionLoggerFactory
                            .create(servicesModuleParam));
            // This ViewModelFactory is the one from app.bookmark, registered for
            // EditBookmarkViewModel, not a ViewModelProvider.Factory.
            this.bookmarkViewModelFactory = ViewModelFactory
                    .create(syncRepositoryProvider,
                            sessionLoggerFactory,
                            sessionStoreProvider,
                            notifierProvider);
            // Scoped, so view models built on separate requests still share one compliance logger.
            this.complianceLoggerProvider = DoubleCheck
                    .provider(ComplianceLogger.create(applicationProvider,
                            sdkSettingsRepositoryProvider,
                            notifierProvider));
            // Registered under LogViewModel; it needs the scoped configuration manager, settings
            // repository and compliance logger.
            this.configViewModelFactory = ConfigViewModel_Factory
                    .create(applicationProvider,
                            configurationManagerProvider,
                            sdkSettingsRepositoryProvider,
                            complianceLoggerProvider);
            // Not scoped. Each app.logs.BrowserViewModel construction asks the client module for a
            // client again.
            this.httpClientProvider = ClientModuleFactory
                    .create(clientModuleParam, contextProvider);
            // Scoped; getPreferenceRepository returns this same instance and
            // mainActivityViewModelFactory receives it.
            this.preferenceRepositoryProvider = DoubleCheck
                    .provider(PreferenceRepositoryImpl_Factory
                            .create(contextProvider,
                                    sdkSettingsRepositoryProvider));
            // Registered under app.logs.BrowserViewModel, a different class from the imported
            // browser.BrowserViewModel, so the two map keys do not collide.
            this.mainActivityViewModelFactory = MainActivityViewModel_Factory
                    .create(applicationProvider,
                            notifierProvider,
                            httpClientProvider,
                            contentLoaderProvider,
                            preferenceRepositoryProvider);
            // Scoped; the three task factories below share one event sink.
            this.eventSinkProvider = DoubleCheck
                    .provider(EventModuleFactory
                            .create(eventModuleParam, configClientProvider));
            // Registered for NonCancellableTask.
            this.nonCancellableTaskFactory = NonCancellableTaskFactory
                    .create(eventSinkProvider, notifierProvider);
            // Registered for HistoryViewModel.
            this.retryTaskFactory = RetryTaskFactory
                    .create(eventSinkProvider, notifierProvider);
            // Registered for BookmarkEditViewModel.
            this.syncTaskFactory = SyncTaskFactory
                    .create(eventSinkProvider, notifierProvider);
            // Registered for PdfSearchViewModel; it needs only the notifier.
            this.pdfSearchViewModelFactory = PdfSearchViewModelFactory
                    .create(notifierProvider);
            // Registered for KioskPdfViewModel; it also needs only the notifier.
            this.kioskPdfViewModelFactory = KioskPdfViewModelFactory
                    .create(notifierProvider);

            // Registered for AddBookmarkViewModel; it takes the same four inputs as
            // bookmarkViewModelFactory, with the session logger passed as the field.
            this.presenterFactory = PresenterFactory
                    .create(syncRepositoryProvider,
                            sessionLoggerProvider,
                            sessionStoreProvider,
                            notifierProvider);

            // Registered for browser.BrowserViewModel; it needs only the Application.
            this.browserViewModelFactory = BrowserViewModelFactory.create(applicationProvider);
            // Registered for SettingsViewModel.
            this.settingsViewModelFactory = SettingsViewModelFactory
                    .create(applicationProvider, notifierProvider);
            // Registered for CertInfoViewModel.
            this.certInfoViewModelFactory = CertInfoViewModelFactory.create(applicationProvider);
            // Registered under ClearBrowsingDataViewModel.
            this.supportViewModelFactory = SupportViewModel_Factory.create(notifierProvider);

            // The expected size of 17 matches the 17 put calls. Values are the providers
            // themselves, not instances, so a view model is built only when its class is requested
            // from the factory.
            this.viewModelProviderMap =
                    MapProviderFactory.builder(17)
                            .put(DownloadListViewModel.class, applicationFactory)
                            .put(HistoryItemViewModel.class, historyItemFactory)
                            .put(DefaultBookmarkViewModel.class, bookmarkRulesFactory)
                            .put(BookmarkFilter.class, bookmarkFilterFactory)
                            .put(EditBookmarkViewModel.class, bookmarkViewModelFactory)
                            .put(LogViewModel.class, configViewModelFactory)
                            .put(app.logs.BrowserViewModel.class, mainActivityViewModelFactory)
                            .put(NonCancellableTask.class, nonCancellableTaskFactory)
                            .put(HistoryViewModel.class, retryTaskFactory)
                            .put(BookmarkEditViewModel.class, syncTaskFactory)
                            .put(PdfSearchViewModel.class, pdfSearchViewModelFactory)
                            .put(KioskPdfViewModel.class, kioskPdfViewModelFactory)
                            .put(AddBookmarkViewModel.class, presenterFactory)
                            .put(BrowserViewModel.class, browserViewModelFactory)
                            .put(SettingsViewModel.class, settingsViewModelFactory)
                            .put(CertInfoViewModel.class, certInfoViewModelFactory)
                            .put(ClearBrowsingDataViewModel.class, supportViewModelFactory)
                            .build();
            // Scoped: the map is wrapped once, so every injected ViewModelProvider.Factory is the
            // same object on this component.
            this.viewModelFactoryProvider = DoubleCheck.provider(
                    MapFactory.create(viewModelProviderMap));

        }

        /**
         * Assigns only sessionHelperProvider; contextProvider must already be set, which
         * initializeSecond guarantees.
         */
        private void initializeFourth(final ContentModule contentModuleParam
                , final ServicesModule servicesModuleParam
                , final SchedulerModule schedulerModuleParam
                , final ReportingModule reportingModuleParam
                , final ConfigModule configModuleParam
                , final StorageModule storageModuleParam
                , final ReviewModule reviewModuleParam
                , final EventModule eventModuleParam
                , final ClientModule clientModuleParam
                , final WatermarkModule watermarkModuleParam
                , final BookmarkModule bookmarkModuleParam
                , final Application applicationParam
                , final Context contextParam)
        {
            // Scoped; getSessionHelper and FeaturesActivity injection both receive this one
            // UrlFilter.
            this.sessionHelperProvider = DoubleCheck.provider(
                    SchedulerModuleSessionHelperFactory.create(schedulerModuleParam,
                            contextProvider));
        }

        /**
         * Public route for LanriLorBrowserApp injection; inject(Object) also ends here after its
         * cast.
         */
        public void injectAppMember2(LanriLorBrowserApp instance)
        {
            this.injectAppMember(instance);
        }

        /**
         * Sets the scoped task scheduler first and then the scoped tooltip callback.
         */
        @Override
        public void inject(BrowserWebViewClient instance)
        {
            this.injectWorker(instance);
        }

        /**
         * Sets the widget settings and a BookmarkStore; see injectBookmarksWidget2 for the
         * concrete cast it requires.
         */
        @Override
        public void inject(WebBookmarksWidget instance)
        {
            this.injectBookmarksWidget2(instance);
        }

        /**
         * Sets a reporting proxy and a value built from the services module.
         */
        @Override
        public void inject(FavIconStore instance)
        {
            this.injectViewModelHost(instance);
        }

        /**
         * Delegates to injectReviewHelper, which sets a single field.
         */
        @Override
        public void inject(ValmeVoManager instance)
        {
            this.injectReviewHelper(instance);
        }

        /**
         * Sets one field from the scoped settings repository.
         */
        @Override
        public void inject(DownloadBlobTask instance)
        {
            this.injectBillingHelper(instance);
        }

        /**
         * Sets one value, the reporting module's proxy, requested fresh for this call.
         */
        @Override
        public void inject(FaviconUpgradeWorker instance)
        {
            this.injectFaviconWorker2(instance);
        }

        /**
         * Receives the same configuration manager and tracker pair as injectListener.
         */
        @Override
        public void injectTarget(InjectableTarget instance)
        {
            this.injectConfigHost(instance);
        }

        /**
         * Sets two scoped stores, a FavIconStore and a BookmarkStore.
         */
        @Override
        public void inject(MelveTiaFactory instance)
        {
            this.injectSyncHandler(instance);
        }

        /**
         * Calls the reporting module on every invocation; nothing here caches the returned
         * dispatchers, unlike the getters backed by DoubleCheck.
         */
        @Override
        public CoroutineDispatchers getReporter()
        {
            return ReportingModuleFactory.provideProxy(reportingModule);
        }

        /**
         * Casts to LanriLorBrowserApp. Any other type throws ClassCastException before injection
         * starts.
         */
        @Override
        public void inject(Object instance)
        {
            this.injectAppMember2((LanriLorBrowserApp) instance);
        }

        /**
         * Sets the scoped permission repository and a reporting proxy.
         */
        @Override
        public void injectDbTarget(PermissionHandler instance)
        {
            this.injectPermissionHandlerMembers(instance);
        }

        /**
         * Sets only the scoped event recorder.
         */
        @Override
        public void inject(WebAnalyticsBase instance)
        {
            this.injectServiceBinder(instance);
        }

        /**
         * Sets only the scoped TooltipCallback.
         */
        @Override
        public void injectTabsTarget(AppConfig instance)
        {
            this.injectAppConfig(instance);
        }

        /**
         * Sets three Lazy-wrapped values and one eager reporting proxy.
         */
        @Override
        public void inject(BookmarkStore instance)
        {
            this.injectDownloader(instance);
        }

        /**
         * Returns the scoped instance, so repeated calls on one component give the same object.
         */
        @Override
        public PreferenceRepository getPreferenceRepository()
        {
            return (PreferenceRepository) preferenceRepositoryProvider.get();
        }

        /**
         * Sets only a reporting proxy, requested from the module for this call.
         */
        @Override
        public void inject(WatermarkPrintAdapter instance)
        {
           this.injectBrowserHelper(instance);
        }

        /**
         * Returns the scoped repository shared with every other consumer of
         * sdkSettingsRepositoryProvider.
         */
        @Override
        public SdkSettingsRepository getSdkSettingsRepository()
        {
            return (SdkSettingsRepository) sdkSettingsRepositoryProvider.get();
        }

        /**
         * Same two scoped values as injectTarget, applied through the listener overload.
         */
        @Override
        public void injectListener(InjectableListener instance)
        {
            this.injectConfigHelper(instance);
        }

        /**
         * Sets the shared view-model factory.
         */
        @Override
        public void inject(MenuItemClickHandler instance)
        {
           this.injectMenuHandler2(instance);
        }

        /**
         * Sets the scoped settings repository and a freshly created WatermarkView.
         */
        @Override
        public void inject(PdfPrinter instance)
        {
            this.injectDialogHost(instance);
        }

        /**
         * Asks the client module on each call, passing the stored Context; the result is not
         * cached here.
         */
        @Override
        public ShortcutHelper getShortcutHelper()
        {
            return ClientModuleFactory.provideProxy(clientModule, context);
        }

        /**
         * Accepts the instance and sets nothing on it.
         */
        @Override
        public void inject(BaseToolTipWindow instance)
        {

        }

        /**
         * Returns the scoped UrlFilter; the cast matches how FeaturesActivity receives the same
         * value.
         */
        @Override
        public UrlFilter getSessionHelper()
        {
            return (UrlFilter) sessionHelperProvider.get();
        }

        /**
         * Sets only the scoped settings repository.
         */
        @Override
        public void inject(DownloadHandler instance)
        {
           this.injectPrefsHelper(instance);
        }

        /**
         * Sets only the FavIconStore from the scoped session-store provider.
         */
        @Override
        public void inject(MitaNoIconFetcher instance)
        {
           this.injectSettingsHost(instance);
        }

        /**
         * Creates a WatermarkView through the watermark module on each call, using the stored
         * Context. PdfPrinter injection is its only caller, so each PdfPrinter gets its own view.
         */
        private WatermarkView watermarkView()
        {
            return WatermarkViewFactory.create(watermarkModule, context);
        }

        /**
         * Maps each of the 29 activity and fragment classes to its factory provider. buildOrThrow
         * throws IllegalArgumentException on a duplicate key, so listing a class twice fails when
         * the application is injected and the dispatcher is first built. Keys are exact classes:
         * dispatch matches the runtime class, so a subclass of a listed class has no entry of its
         * own.
         */
        private Map injectorMapping()
        {
            return ImmutableMap
                    .builderWithExpectedSize(29).put(DownloadActivity.class, downloadActivityInjectorFactory)
                    .put(HistoryActivity.class, historyActivityInjectorFactory)
                    .put(BookmarkListActivity.class,
                            bookmarkListInjectorFactory)
                    .put(AddEditBookmarkActivity.class,
                            addEditBookmarkInjectorFactory)
                    .put(EditBookmarkActivity.class, editBookmarkInjectorFactory)
                    .put(FeaturesActivity.class, featuresInjectorFactory)
                    .put(PhoneBrowserActivity.class, phoneBrowserInjectorFactory)
                    .put(TabletBrowserActivity.class, tabletBrowserInjectorFactory)
                    .put(EditLandingFragmentActivity.class,
                            editLandingFragmentActivityInjectorFactory)
                    .put(PdfViewerActivity.class, pdfViewerInjectorFactory)
                    .put(KioskPdfViewerActivity.class, kioskPdfViewerInjectorFactory)
                    .put(AddBookmarkActivity.class, addBookmarkInjectorFactory)
                    .put(PhoneCustomTabsActivity.class, phoneCustomTabsInjectorFactory)
                    .put(TabletCustomTabsActivity.class, tabletCustomTabsInjectorFactory)
                    .put(SplashActivityNew.class, splashActivityInjectorFactory)
                    .put(ClearBrowsingDataActivity.class,
                            clearBrowsingDataActivityInjectorFactory)
                    .put(HistoryFragment.class, historyFragmentInjectorFactory)
                    .put(BookmarkBaseFragment.class, bookmarkFragmentInjectorFactory)
                    .put(ManagedBookmarkFragment.class, managedBookmarkInjectorFactory)
                    .put(PersonalBookmarkFragment.class, personalBookmarkInjectorFactory)
                    .put(SettingsSupportFragment.class,
                            settingsSupportInjectorFactory)
                    .put(AccountPreferencesFragment.class,
                            accountPreferencesInjectorFactory)
                    .put(EditLandingFragment.class, editLandingInjectorFactory)
                    .put(BookmarkLandingFragment.class,
                            bookmarkLandingInjectorFactory)
                    .put(HistoryLandingFragment.class,
                            historyLandingInjectorFactory)
                    .put(TabFragment.class, tabFragmentInjectorFactory)
                    .put(SettingsFragment.class, settingsFragmentInjectorFactory)
                    .put(CertInfoFragment.class, certInfoInjectorFactory)
                    .put(ClearBrowsingDataFragment.class,
                            clearBrowsingDataFragmentInjectorFactory).buildOrThrow();
        }

        /**
         * Sets one field, the scoped TooltipCallback, and returns the same instance so callers can
         * chain.
         */
        private AppConfig injectAppConfig(AppConfig instance)
        {
            DependencyMembersInjector.injectDependency(instance,
                    (TooltipCallback) this.bookmarkModuleProvider.get());
            return instance;
        }

        /**
         * Sets the scheduler before the helper; both values are scoped, so every
         * BrowserWebViewClient on this component shares them.
         */
        private BrowserWebViewClient injectWorker(BrowserWebViewClient instance)
        {
            TaskSchedulerInjector.injectTaskScheduler(instance,
                    (TaskScheduler) this.taskSchedulerProvider.get());
            TaskSchedulerInjector.injectHelper(instance,
                    (TooltipCallback) this.bookmarkModuleProvider.get());
            return instance;
        }

        /**
         * Gives the application the dispatching injector first, then a Lazy over the scoped
         * settings repository. The Lazy delays building the repository until the application first
         * reads it.
         */
        private LanriLorBrowserApp injectAppMember(LanriLorBrowserApp instance)
        {
            // Each call of this method builds a new DispatchingAndroidInjector and a new 29-entry
            // map.
            LanriLorBrowserApp_MembersInjector
                    .injectDispatchingAndroidInjector(instance, this.androidInjector());
            // Wrapping the scoped provider keeps one shared instance; only the moment of creation
            // moves.
            LanriLorBrowserApp_MembersInjector.injectLazy(instance,
                    DoubleCheck.lazy(this.sdkSettingsRepositoryProvider));
            return instance;
        }

        /**
         * Sets the configuration manager before the analytics tracker; both come from scoped
         * providers.
         */
        private InjectableListener injectConfigHelper(InjectableListener instance)
        {
            ConfigMembersInjector.injectConfigManager(instance,
                    (ConfigurationManager) this.configurationManagerProvider
                            .get());
            ConfigMembersInjector.injectAnalyticsTracker(instance,
                    (AnalyticsTracker) this.analyticsTrackerProvider.get());
            return instance;
        }

        /**
         * Sets only the scoped event recorder built from the config module.
         */
        private WebAnalyticsBase injectServiceBinder(WebAnalyticsBase instance)
        {
            WebAnalyticsBaseMembersInjector
                    .injectWebAnalyticsProcessor(instance,
                            (EventRecorder) this.eventRecorderProvider.get());
            return instance;
        }

        /**
         * Three of the four values are Lazy wrappers, so injecting a BookmarkStore creates none of
         * the response handler, configuration manager or session store until first use; the
         * dispatcher proxy is fetched eagerly.
         */
        private BookmarkStore injectDownloader(BookmarkStore instance)
        {
            // responseHandlerProvider has no DoubleCheck, so this Lazy is the only cache. One
            // BookmarkStore sees one response handler after its first read, while another
            // BookmarkStore's Lazy calls the provider again.
            BookmarkMembersInjector
                    .injectFavIconsProcessor(instance, DoubleCheck.lazy(this.responseHandlerProvider));
            // The provider here is scoped, so the Lazy resolves to the shared
            // ConfigurationManager; only the timing changes.
            BookmarkMembersInjector
                    .injectConfigurationManager(instance,
                            DoubleCheck.lazy(this.configurationManagerProvider));
            // Lazy over the scoped session store, the same FavIconStore that injectSyncHandler
            // sets eagerly.
            BookmarkMembersInjector
                    .injectFavIconStore(instance,
                            DoubleCheck.lazy(this.sessionStoreProvider));
            // The only eager value in this method; the reporting module is called once for each
            // BookmarkStore injected.
            BookmarkMembersInjector
                    .injectDispatcherProvider(instance, ReportingModuleFactory
                            .provideProxy(reportingModule));
            return instance;
        }

        /**
         * Takes the FavIconStore from sessionStoreProvider and the BookmarkStore from
         * configClientProvider. Both are scoped, so these are the same objects that
         * MitaNoIconFetcher and the widget receive.
         */
        private MelveTiaFactory injectSyncHandler(MelveTiaFactory instance)
        {
            MelveTiaFactoryInjector
                    .injectFavIconStore(instance,
                            (FavIconStore) this.sessionStoreProvider.get());
            MelveTiaFactoryInjector
                    .injectBookmarkStore(instance,
                            (BookmarkStore) this.configClientProvider.get());
            return instance;
        }

        /**
         * The review manager read here is built once and then reused.
         */
        private ValmeVoManager injectReviewHelper(ValmeVoManager instance)
        {
            ValmeVoManager_MembersInjector
                    .injectReviewManager(instance,
                            (ReviewManager) this.reviewManagerProvider.get());
            return instance;
        }

        /**
         * Passes the scoped settings repository to a setter named for a lifecycle manager.
         */
        private DownloadBlobTask injectBillingHelper(DownloadBlobTask instance)
        {
            DownloadBlobTaskMembersInjector
                    .injectLifecycleManager(instance,
                            (SdkSettingsRepository) this.sdkSettingsRepositoryProvider
                                    .get());
            return instance;
        }

        /**
         * Sets the reporting proxy first, then a value built from the retained services module.
         */
        private FavIconStore injectViewModelHost(FavIconStore instance)
        {
            BrowserMembersInjector
                    .injectDispatcherProvider(instance, ReportingModuleFactory
                            .provideProxy(reportingModule));
            // The argument comes from a create call made on each injection, not from a stored
            // provider field, so nothing is shared between two FavIconStore injections.
            BrowserMembersInjector
                    .injectBookmarkStoreAccessInterface(instance,
                            ServicesModuleEventStoreFactory.create(servicesModule));
            return instance;
        }

        /**
         * Sets one value, the reporting module's proxy.
         */
        private FaviconUpgradeWorker injectFaviconWorker2(FaviconUpgradeWorker instance)
        {
            FaviconUpgradeWorker_MembersInjector
                    .injectDependency(instance, ReportingModuleFactory
                            .provideProxy(reportingModule));
            return instance;
        }

        /**
         * Sets the FavIconStore from the scoped session-store provider.
         */
        private MitaNoIconFetcher injectSettingsHost(MitaNoIconFetcher instance)
        {
            InjectorHelper.injectDependency(instance,
                    (FavIconStore) this.sessionStoreProvider.get());
            return instance;
        }

        /**
         * Sets the scoped settings repository.
         */
        private DownloadHandler injectPrefsHelper(DownloadHandler instance)
        {
            DownloadHandlerInjector.injectSdkSettings(instance,
                    (SdkSettingsRepository) this.sdkSettingsRepositoryProvider.get());
            return instance;
        }

        /**
         * Sets the shared view-model factory, the same instance the activities and fragments
         * receive.
         */
        private MenuItemClickHandler injectMenuHandler2(MenuItemClickHandler instance)
        {
            MenuItemClickHandlerInjector
                    .injectViewModelFactory(instance,
                            (ViewModelProvider.Factory) this.viewModelFactoryProvider
                                    .get());
            return instance;
        }

        /**
         * The settings repository comes from the shared scope, while the WatermarkView is new for
         * each PdfPrinter.
         */
        private PdfPrinter injectDialogHost(PdfPrinter instance)
        {
            WatermarkViewInjector.injectSdkSettingsRepository(instance,
                    (SdkSettingsRepository) this.sdkSettingsRepositoryProvider
                            .get());
            WatermarkViewInjector.injectWatermarkView(instance, watermarkView());
            return instance;
        }

        /**
         * Mirrors injectConfigHelper for InjectableTarget, in the same order.
         */
        private InjectableTarget injectConfigHost(InjectableTarget instance)
        {
            ConfigMembersInjector.injectConfigManager(instance,
                    (ConfigurationManager) this.configurationManagerProvider
                            .get());
            ConfigMembersInjector.injectAnalyticsTracker(instance,
                    (AnalyticsTracker) this.analyticsTrackerProvider.get());
            return instance;
        }

        /**
         * Sets only the reporting proxy.
         */
        private WatermarkPrintAdapter injectBrowserHelper(WatermarkPrintAdapter instance)
        {
            WatermarkPrintAdapterMembersInjector
                    .injectDispatcherProvider(instance,
                            ReportingModuleFactory
                                    .provideProxy(reportingModule));
            return instance;
        }

        /**
         * Sets the widget settings first, then the scoped BookmarkStore shared with
         * MelveTiaFactory.
         */
        private WebBookmarksWidget injectBookmarksWidget2(WebBookmarksWidget instance)
        {
            // The concrete cast requires the scoped repository to be an SdkSettingsRepositoryImpl;
            // any other implementation would throw ClassCastException at this point.
            WebBookmarksWidgetInjector
                    .injectWidgetSettings(instance,
                            (SdkSettingsRepositoryImpl) this.sdkSettingsRepositoryProvider
                                    .get());
            WebBookmarksWidgetInjector
                    .injectBookmarkStore(instance,
                            (BookmarkStore) this.configClientProvider.get());
            return instance;
        }

        /**
         * Sets the scoped permission repository first, then a reporting proxy requested for this
         * call.
         */
        private PermissionHandler injectPermissionHandlerMembers(PermissionHandler instance)
        {
            ModelMembersInjector
                    .injectPermissionResolver(instance,
                            (PermissionRepository) this.permissionRepositoryProvider
                                    .get());
            ModelMembersInjector
                    .injectDispatcherProvider(instance, ReportingModuleFactory
                            .provideProxy(reportingModule));
            return instance;
        }
    }

    /**
     * Short-lived injector for ClearBrowsingDataFragment, created by its factory for a single
     * dispatch. Its only work is to copy the component's shared view-model factory into the
     * fragment.
     */
    private static final class ClearBrowsingDataFragmentSubcomponentImpl implements Subcomponent29
    {
        private final ClearBrowsingDataFragmentSubcomponentImpl subcomponentImpl = this;

        /**
         * The parent graph; every value injected here is read from it at injection time, not when
         * the subcomponent is created.
         */
        private final AppComponentImpl appComponent;

        /**
         * The factory has already checked the fragment for null; it is not stored, and only the
         * parent component is kept.
         */
        private ClearBrowsingDataFragmentSubcomponentImpl(AppComponentImpl appComponent, ClearBrowsingDataFragment fragment)
        {
            this.appComponent = appComponent;
        }

        /**
         * Reads the scoped view-model factory through the static accessor and sets it on the
         * fragment.
         */
        private ClearBrowsingDataFragment injectMembers(ClearBrowsingDataFragment fragment)
        {
            ClearBrowsingDataFragmentMembersInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(ClearBrowsingDataFragment fragment)
        {
            injectMembers(fragment);
        }

        /**
         * Casts to ClearBrowsingDataFragment, so passing any other type throws ClassCastException
         * before any field is set.
         */
        @Override
        public void inject(Object instance)
        {
            injectInstance((ClearBrowsingDataFragment) instance);
        }
    }

    /**
     * Injector for CertInfoFragment; sets the view-model factory through the cert-info injector.
     */
    private static final class CertInfoFragmentSubcomponentImpl implements Subcomponent28
    {
        private final CertInfoFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private CertInfoFragmentSubcomponentImpl(AppComponentImpl appComponent, CertInfoFragment fragment)
        {
            this.appComponent = appComponent;
        }

        /**
         * The factory set here can build CertInfoViewModel through certInfoViewModelFactory in the
         * map.
         */
        private CertInfoFragment injectMembers(CertInfoFragment fragment)
        {
            ViewModelFactoryMembersInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(CertInfoFragment fragment)
        {
            injectMembers(fragment);
        }

        /**
         * Cast-and-delegate entry point used by the dispatcher after the factory has created this
         * subcomponent.
         */
        @Override
        public void inject(Object instance)
        {
            injectInstance((CertInfoFragment) instance);
        }
    }

    /**
     * Injector for SettingsFragment; sets only the view-model factory.
     */
    private static final class SettingsFragmentSubcomponentImpl implements Subcomponent27
    {
        private final SettingsFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private SettingsFragmentSubcomponentImpl(AppComponentImpl appComponent, SettingsFragment fragment)
        {
            this.appComponent = appComponent;
        }

        /**
         * The factory's map includes SettingsViewModel, built from the Application and the
         * notifier.
         */
        private SettingsFragment injectMembers(SettingsFragment fragment)
        {
            SettingsFragmentMembersInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(SettingsFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((SettingsFragment) instance);
        }
    }

    /**
     * Injector for TabFragment; sets only the view-model factory.
     */
    private static final class TabFragmentSubcomponentImpl implements Subcomponent26
    {
        private final TabFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private TabFragmentSubcomponentImpl(AppComponentImpl appComponent, TabFragment fragment)
        {
            this.appComponent = appComponent;
        }

        /**
         * Every TabFragment injected on one component receives the same factory object, because
         * the provider behind the accessor is scoped.
         */
        private TabFragment injectMembers(TabFragment fragment)
        {
            TabFragmentMembersInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(TabFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((TabFragment) instance);
        }
    }

    /**
     * Injector for HistoryLandingFragment through the landing-fragment injector.
     */
    private static final class HistoryLandingFragmentSubcomponentImpl implements Subcomponent25
    {
        private final HistoryLandingFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private HistoryLandingFragmentSubcomponentImpl(AppComponentImpl appComponent, HistoryLandingFragment fragment)
        {
            this.appComponent = appComponent;
        }

        /**
         * Same landing injector and the same factory value as the bookmark and edit landing
         * fragments.
         */
        private HistoryLandingFragment injectMembers(HistoryLandingFragment fragment)
        {
            LandingFragmentMembersInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(HistoryLandingFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((HistoryLandingFragment) instance);
        }
    }

    /**
     * Injector for BookmarkLandingFragment; sets only the view-model factory.
     */
    private static final class BookmarkLandingFragmentSubcomponentImpl implements Subcomponent24
    {
        private final BookmarkLandingFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private BookmarkLandingFragmentSubcomponentImpl(AppComponentImpl appComponent, BookmarkLandingFragment fragment)
        {
            this.appComponent = appComponent;
        }

        private BookmarkLandingFragment injectMembers(BookmarkLandingFragment fragment)
        {
            LandingFragmentMembersInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(BookmarkLandingFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((BookmarkLandingFragment) instance);
        }
    }

    /**
     * Injector for EditLandingFragment; sets only the view-model factory.
     */
    private static final class EditLandingFragmentSubcomponentImpl implements Subcomponent23
    {
        private final EditLandingFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private EditLandingFragmentSubcomponentImpl(AppComponentImpl appComponent, EditLandingFragment fragment)
        {
            this.appComponent = appComponent;
        }

        private EditLandingFragment injectMembers(EditLandingFragment fragment)
        {
            LandingFragmentMembersInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(EditLandingFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((EditLandingFragment) instance);
        }
    }

    /**
     * Injector for AccountPreferencesFragment; the only fragment here that receives the
     * configuration manager alone.
     */
    private static final class AccountPreferencesFragmentSubcomponentImpl implements Subcomponent22
    {
        private final AccountPreferencesFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private AccountPreferencesFragmentSubcomponentImpl(AppComponentImpl appComponent, AccountPreferencesFragment fragment)
        {
            this.appComponent = appComponent;
        }

        /**
         * Reads the scoped ConfigurationManager, the same instance SettingsSupportFragment and
         * BookmarkStore use.
         */
        private AccountPreferencesFragment injectMembers(AccountPreferencesFragment fragment)
        {
            ConfigManagerMembersInjector.injectConfigManager(fragment,
                    (ConfigurationManager) AppComponentImpl.getConfigurationManagerProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(AccountPreferencesFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((AccountPreferencesFragment) instance);
        }
    }

    /**
     * Injector for SettingsSupportFragment; the only fragment here that sets two members.
     */
    private static final class SettingsSupportFragmentSubcomponentImpl implements Subcomponent21
    {
        private final SettingsSupportFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private SettingsSupportFragmentSubcomponentImpl(AppComponentImpl appComponent, SettingsSupportFragment fragment)
        {
            this.appComponent = appComponent;
        }

        /**
         * Sets the view-model factory first and then the configuration manager; both are scoped.
         */
        private SettingsSupportFragment injectMembers(SettingsSupportFragment fragment)
        {
            SettingsSupportFragmentMembersInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            SettingsSupportFragmentMembersInjector.injectConfigManager(fragment,
                    (ConfigurationManager) AppComponentImpl.getConfigurationManagerProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(SettingsSupportFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((SettingsSupportFragment) instance);
        }
    }

    /**
     * Injector for PersonalBookmarkFragment through the shared bookmark factory injector.
     */
    private static final class PersonalBookmarkFragmentSubcomponentImpl implements Subcomponent20
    {
        private final PersonalBookmarkFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private PersonalBookmarkFragmentSubcomponentImpl(AppComponentImpl appComponent, PersonalBookmarkFragment fragment)
        {
            this.appComponent = appComponent;
        }

        private PersonalBookmarkFragment injectMembers(PersonalBookmarkFragment fragment)
        {
            ViewModelFactoryInjector.injectFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(PersonalBookmarkFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((PersonalBookmarkFragment) instance);
        }
    }

    /**
     * Injector for ManagedBookmarkFragment; identical in effect to the personal bookmark injector.
     */
    private static final class ManagedBookmarkFragmentSubcomponentImpl implements Subcomponent19
    {
        private final ManagedBookmarkFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private ManagedBookmarkFragmentSubcomponentImpl(AppComponentImpl appComponent, ManagedBookmarkFragment fragment)
        {
            this.appComponent = appComponent;
        }

        private ManagedBookmarkFragment injectMembers(ManagedBookmarkFragment fragment)
        {
            ViewModelFactoryInjector.injectFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(ManagedBookmarkFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((ManagedBookmarkFragment) instance);
        }
    }

    /**
     * Injector registered under BookmarkBaseFragment; it runs only for instances whose runtime
     * class is exactly that class.
     */
    private static final class BookmarkFragmentSubcomponentImpl implements Subcomponent18
    {
        private final BookmarkFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private BookmarkFragmentSubcomponentImpl(AppComponentImpl appComponent, BookmarkBaseFragment fragment)
        {
            this.appComponent = appComponent;
        }

        private BookmarkBaseFragment injectMembers(BookmarkBaseFragment fragment)
        {
            ViewModelFactoryInjector.injectFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(BookmarkBaseFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((BookmarkBaseFragment) instance);
        }
    }

    /**
     * Injector for HistoryFragment; sets only the view-model factory through the history injector.
     */
    private static final class HistoryFragmentSubcomponentImpl implements Subcomponent17
    {
        private final HistoryFragmentSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private HistoryFragmentSubcomponentImpl(AppComponentImpl appComponent, HistoryFragment fragment)
        {
            this.appComponent = appComponent;
        }

        private HistoryFragment injectMembers(HistoryFragment fragment)
        {
            HistoryFragmentInjector.injectViewModelFactory(fragment,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return fragment;
        }

        public void injectInstance(HistoryFragment fragment)
        {
            injectMembers(fragment);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((HistoryFragment) instance);
        }
    }

    /**
     * Injector for ClearBrowsingDataActivity. It sets no members, but its existence lets dispatch
     * for this class succeed.
     */
    private static final class ClearBrowsingDataActivitySubcomponentImpl implements Subcomponent16
    {
        private final ClearBrowsingDataActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private ClearBrowsingDataActivitySubcomponentImpl(AppComponentImpl appComponent, ClearBrowsingDataActivity activity)
        {
            this.appComponent = appComponent;
        }

        /**
         * Intentionally does nothing with the activity; the parent component is held but not read.
         */
        public void injectInstance(ClearBrowsingDataActivity activity)
        {

        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((ClearBrowsingDataActivity) instance);
        }
    }

    /**
     * Injector for SplashActivityNew; it takes two values and no view-model factory.
     */
    private static final class SplashActivityNewSubcomponentImpl implements Subcomponent15
    {
        private final SplashActivityNewSubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private SplashActivityNewSubcomponentImpl(AppComponentImpl appComponent, SplashActivityNew activity)
        {
            this.appComponent = appComponent;
        }

        /**
         * The settings repository is scoped and shared. The reporting proxy is requested from the
         * module again for each splash injection.
         */
        private SplashActivityNew injectMembers(SplashActivityNew activity)
        {
            SplashActivityInjector.injectPasscodeManager(activity,
                    (SdkSettingsRepository) AppComponentImpl.getSdkSettingsRepositoryProvider(appComponent).get());
            SplashActivityInjector.injectSiteStore(activity,
                    ReportingModuleFactory.provideProxy(AppComponentImpl.getReportingModule(appComponent)));
            return activity;
        }

        public void injectInstance(SplashActivityNew activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((SplashActivityNew) instance);
        }
    }

    /**
     * Injector for TabletCustomTabsActivity, matching the phone variant member for member.
     */
    private static final class TabletCustomTabsActivitySubcomponentImpl implements Subcomponent14
    {
        private final TabletCustomTabsActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private TabletCustomTabsActivitySubcomponentImpl(AppComponentImpl appComponent, TabletCustomTabsActivity activity)
        {
            this.appComponent = appComponent;
        }

        /**
         * Settings repository first, then view-model factory; both come through static accessors
         * on the component.
         */
        private TabletCustomTabsActivity injectMembers(TabletCustomTabsActivity activity)
        {
            CustomTabsActivityMembersInjector.injectFirstDependency(activity,
                    (SdkSettingsRepository) AppComponentImpl.getSdkSettingsRepositoryProvider(appComponent).get());
            CustomTabsActivityMembersInjector.injectSecondDependency(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(TabletCustomTabsActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((TabletCustomTabsActivity) instance);
        }
    }

    /**
     * Injector for PhoneCustomTabsActivity; the same custom-tabs injector and order as the tablet
     * variant.
     */
    private static final class PhoneCustomTabsActivitySubcomponentImpl implements Subcomponent13
    {
        private final PhoneCustomTabsActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private PhoneCustomTabsActivitySubcomponentImpl(AppComponentImpl appComponent, PhoneCustomTabsActivity activity)
        {
            this.appComponent = appComponent;
        }

        private PhoneCustomTabsActivity injectMembers(PhoneCustomTabsActivity activity)
        {
            CustomTabsActivityMembersInjector.injectFirstDependency(activity,
                    (SdkSettingsRepository) AppComponentImpl.getSdkSettingsRepositoryProvider(appComponent).get());
            CustomTabsActivityMembersInjector.injectSecondDependency(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(PhoneCustomTabsActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((PhoneCustomTabsActivity) instance);
        }
    }

    /**
     * Injector for AddBookmarkActivity through the add-edit injector.
     */
    private static final class AddBookmarkActivitySubcomponentImpl implements Subcomponent12
    {
        private final AddBookmarkActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private AddBookmarkActivitySubcomponentImpl(AppComponentImpl appComponent, AddBookmarkActivity activity)
        {
            this.appComponent = appComponent;
        }

        /**
         * The factory it receives can build AddBookmarkViewModel through presenterFactory.
         */
        private AddBookmarkActivity injectMembers(AddBookmarkActivity activity)
        {
            AddEditBookmarkActivityMembersInjector.injectFactory(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(AddBookmarkActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((AddBookmarkActivity) instance);
        }
    }

    /**
     * Injector for KioskPdfViewerActivity; it sets the two base PDF members and then a
     * kiosk-specific one.
     */
    private static final class KioskPdfViewerActivitySubcomponentImpl implements Subcomponent11
    {
        private final KioskPdfViewerActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private KioskPdfViewerActivitySubcomponentImpl(AppComponentImpl appComponent, KioskPdfViewerActivity activity)
        {
            this.appComponent = appComponent;
        }

        /**
         * The first two members match PdfViewerActivity. The third calls the scheduler module's
         * notifier proxy directly, so it is not taken from notifierProvider.
         */
        private KioskPdfViewerActivity injectMembers(KioskPdfViewerActivity activity)
        {
            BasePdfActivityMembersInjector.injectViewModelFactory(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            BasePdfActivityMembersInjector.injectPdfPresenter(activity,
                    (SdkSettingsRepository) AppComponentImpl.getSdkSettingsRepositoryProvider(appComponent).get());
            KioskPdfViewerActivityMembersInjector.injectKioskState(activity,
                    SchedulerModuleNotifierFactory.provideProxy(AppComponentImpl.getSchedulerModule(appComponent)));
            return activity;
        }

        public void injectInstance(KioskPdfViewerActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((KioskPdfViewerActivity) instance);
        }
    }

    /**
     * Injector for PdfViewerActivity; sets the view-model factory and the settings repository
     * through the base PDF injector.
     */
    private static final class PdfViewerActivitySubcomponentImpl implements Subcomponent10
    {
        private final PdfViewerActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private PdfViewerActivitySubcomponentImpl(AppComponentImpl appComponent, PdfViewerActivity activity)
        {
            this.appComponent = appComponent;
        }

        private PdfViewerActivity injectMembers(PdfViewerActivity activity)
        {
            BasePdfActivityMembersInjector.injectViewModelFactory(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            BasePdfActivityMembersInjector.injectPdfPresenter(activity,
                    (SdkSettingsRepository) AppComponentImpl.getSdkSettingsRepositoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(PdfViewerActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((PdfViewerActivity) instance);
        }
    }

    /**
     * Injector for EditLandingFragmentActivity; it sets no members.
     */
    private static final class EditLandingFragmentActivitySubcomponentImpl implements Subcomponent9
    {
        private final EditLandingFragmentActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private EditLandingFragmentActivitySubcomponentImpl(AppComponentImpl appComponent, EditLandingFragmentActivity activity)
        {
            this.appComponent = appComponent;
        }

        /**
         * Does nothing with the activity; the entry exists so dispatch finds a factory for this
         * class.
         */
        public void injectInstance(EditLandingFragmentActivity activity)
        {

        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((EditLandingFragmentActivity) instance);
        }
    }

    /**
     * Injector for TabletBrowserActivity through the base browser injector.
     */
    private static final class TabletBrowserActivitySubcomponentImpl implements Subcomponent8
    {
        private final TabletBrowserActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private TabletBrowserActivitySubcomponentImpl(AppComponentImpl appComponent, TabletBrowserActivity activity)
        {
            this.appComponent = appComponent;
        }

        /**
         * View-model factory first, then the scoped settings repository passed to a setter named
         * injectFactory.
         */
        private TabletBrowserActivity injectMembers(TabletBrowserActivity activity)
        {
            BaseBrowserActivity_MembersInjector.injectViewModelFactory(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            BaseBrowserActivity_MembersInjector.injectFactory(activity,
                    (SdkSettingsRepository) AppComponentImpl.getSdkSettingsRepositoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(TabletBrowserActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((TabletBrowserActivity) instance);
        }
    }

    /**
     * Injector for PhoneBrowserActivity, identical in effect to the tablet browser injector.
     */
    private static final class PhoneBrowserActivitySubcomponentImpl implements Subcomponent7
    {
        private final PhoneBrowserActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private PhoneBrowserActivitySubcomponentImpl(AppComponentImpl appComponent, PhoneBrowserActivity activity)
        {
            this.appComponent = appComponent;
        }

        private PhoneBrowserActivity injectMembers(PhoneBrowserActivity activity)
        {
            BaseBrowserActivity_MembersInjector.injectViewModelFactory(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            BaseBrowserActivity_MembersInjector.injectFactory(activity,
                    (SdkSettingsRepository) AppComponentImpl.getSdkSettingsRepositoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(PhoneBrowserActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((PhoneBrowserActivity) instance);
        }
    }

    /**
     * Injector for FeaturesActivity; the only subcomponent that uses the session-helper binding.
     */
    private static final class FeaturesActivitySubcomponentImpl implements Subcomponent6
    {
        private final FeaturesActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private FeaturesActivitySubcomponentImpl(AppComponentImpl appComponent, FeaturesActivity activity)
        {
            this.appComponent = appComponent;
        }

        /**
         * Sets the scoped UrlFilter, the same object getSessionHelper returns.
         */
        private FeaturesActivity injectMembers(FeaturesActivity activity)
        {
            FeaturesActivityMembersInjector.injectRepository(activity,
                    (UrlFilter) AppComponentImpl.getSessionHelperProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(FeaturesActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((FeaturesActivity) instance);
        }
    }

    /**
     * Injector for EditBookmarkActivity through the add-edit injector.
     */
    private static final class EditBookmarkActivitySubcomponentImpl implements Subcomponent5
    {
        private final EditBookmarkActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private EditBookmarkActivitySubcomponentImpl(AppComponentImpl appComponent, EditBookmarkActivity activity)
        {
            this.appComponent = appComponent;
        }

        private EditBookmarkActivity injectMembers(EditBookmarkActivity activity)
        {
            AddEditBookmarkActivityMembersInjector.injectFactory(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(EditBookmarkActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((EditBookmarkActivity) instance);
        }
    }

    /**
     * Injector for AddEditBookmarkActivity; it sets only the view-model factory.
     */
    private static final class AddEditBookmarkActivitySubcomponentImpl implements Subcomponent4
    {
        private final AddEditBookmarkActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private AddEditBookmarkActivitySubcomponentImpl(AppComponentImpl appComponent, AddEditBookmarkActivity activity)
        {
            this.appComponent = appComponent;
        }

        private AddEditBookmarkActivity injectMembers(AddEditBookmarkActivity activity)
        {
            AddEditBookmarkActivityMembersInjector.injectFactory(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(AddEditBookmarkActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((AddEditBookmarkActivity) instance);
        }
    }

    /**
     * Injector for BookmarkListActivity; it sets no members.
     */
    private static final class BookmarkListActivitySubcomponentImpl implements Subcomponent3
    {
        private final BookmarkListActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private BookmarkListActivitySubcomponentImpl(AppComponentImpl appComponent, BookmarkListActivity activity)
        {
            this.appComponent = appComponent;
        }

        public void injectInstance(BookmarkListActivity activity)
        {

        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((BookmarkListActivity) instance);
        }
    }

    /**
     * Injector for HistoryActivity; it sets no members.
     */
    private static final class HistoryActivitySubcomponentImpl implements Subcomponent2
    {
        private final HistoryActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private HistoryActivitySubcomponentImpl(AppComponentImpl appComponent, HistoryActivity activity)
        {
            this.appComponent = appComponent;
        }

        public void injectInstance(HistoryActivity activity)
        {

        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((HistoryActivity) instance);
        }
    }

    /**
     * Injector for DownloadActivity; it sets only the view-model factory, which can build
     * DownloadListViewModel from the Application.
     */
    private static final class DownloadActivitySubcomponentImpl implements Subcomponent1
    {
        private final DownloadActivitySubcomponentImpl subcomponentImpl = this;

        private final AppComponentImpl appComponent;

        private DownloadActivitySubcomponentImpl(AppComponentImpl appComponent, DownloadActivity activity)
        {
            this.appComponent = appComponent;
        }

        private DownloadActivity injectMembers(DownloadActivity activity)
        {
            DownloadActivityInjector.injectFactory(activity,
                    (ViewModelProvider.Factory) AppComponentImpl.getViewModelFactoryProvider(appComponent).get());
            return activity;
        }

        public void injectInstance(DownloadActivity activity)
        {
            injectMembers(activity);
        }

        @Override
        public void inject(Object instance)
        {
            injectInstance((DownloadActivity) instance);
        }
    }

    /**
     * Factory the dispatcher obtains from clearBrowsingDataFragmentInjectorFactory. Dispatch calls
     * create with the fragment, gets a new subcomponent and then calls its inject, so every
     * injection builds one factory and one subcomponent.
     */
    private static final class ClearBrowsingDataFragmentSubcomponentFactory implements Subcomponent29.Builder
    {
        private final AppComponentImpl appComponent;

        private ClearBrowsingDataFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        /**
         * Throws NullPointerException for a null fragment; otherwise returns a new subcomponent
         * holding only the parent component.
         */
        public Subcomponent29 createSubcomponent(ClearBrowsingDataFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new ClearBrowsingDataFragmentSubcomponentImpl(appComponent, fragment);
        }

        /**
         * Casts to the fragment type; any other object throws ClassCastException before the null
         * check runs.
         */
        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((ClearBrowsingDataFragment) instance);
        }
    }

    /**
     * Factory for CertInfoFragment subcomponents; each create returns a new subcomponent.
     */
    private static final class CertInfoFragmentSubcomponentFactory implements Subcomponent28.Builder
    {
        private final AppComponentImpl appComponent;

        private CertInfoFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        /**
         * Null is rejected before the subcomponent is constructed.
         */
        public Subcomponent28 createSubcomponent(CertInfoFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new CertInfoFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((CertInfoFragment) instance);
        }
    }

    /**
     * Factory for SettingsFragment subcomponents.
     */
    private static final class SettingsFragmentSubcomponentFactory implements Subcomponent27.Builder
    {
        private final AppComponentImpl appComponent;

        private SettingsFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent27 createSubcomponent(SettingsFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new SettingsFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((SettingsFragment) instance);
        }
    }

    /**
     * Factory for TabFragment subcomponents.
     */
    private static final class TabFragmentSubcomponentFactory implements Subcomponent26.Builder
    {
        private final AppComponentImpl appComponent;

        private TabFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent26 createSubcomponent(TabFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new TabFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((TabFragment) instance);
        }
    }

    /**
     * Factory for HistoryLandingFragment subcomponents.
     */
    private static final class HistoryLandingFragmentSubcomponentFactory implements Subcomponent25.Builder
    {
        private final AppComponentImpl appComponent;

        private HistoryLandingFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent25 createSubcomponent(HistoryLandingFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new HistoryLandingFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((HistoryLandingFragment) instance);
        }
    }

    /**
     * Factory for BookmarkLandingFragment subcomponents.
     */
    private static final class BookmarkLandingFragmentSubcomponentFactory implements Subcomponent24.Builder
    {
        private final AppComponentImpl appComponent;

        private BookmarkLandingFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent24 createSubcomponent(BookmarkLandingFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new BookmarkLandingFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((BookmarkLandingFragment) instance);
        }
    }

    /**
     * Factory for EditLandingFragment subcomponents.
     */
    private static final class EditLandingFragmentSubcomponentFactory implements Subcomponent23.Builder
    {
        private final AppComponentImpl appComponent;

        private EditLandingFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent23 createSubcomponent(EditLandingFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new EditLandingFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((EditLandingFragment) instance);
        }
    }

    /**
     * Factory for AccountPreferencesFragment subcomponents.
     */
    private static final class AccountPreferencesFragmentSubcomponentFactory implements Subcomponent22.Builder
    {
        private final AppComponentImpl appComponent;

        private AccountPreferencesFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent22 createSubcomponent(AccountPreferencesFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new AccountPreferencesFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((AccountPreferencesFragment) instance);
        }
    }

    /**
     * Factory for SettingsSupportFragment subcomponents.
     */
    private static final class SettingsSupportFragmentSubcomponentFactory implements Subcomponent21.Builder
    {
        private final AppComponentImpl appComponent;

        private SettingsSupportFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent21 createSubcomponent(SettingsSupportFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new SettingsSupportFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((SettingsSupportFragment) instance);
        }
    }

    /**
     * Factory for PersonalBookmarkFragment subcomponents.
     */
    private static final class PersonalBookmarkFragmentSubcomponentFactory implements Subcomponent20.Builder
    {
        private final AppComponentImpl appComponent;

        private PersonalBookmarkFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent20 createSubcomponent(PersonalBookmarkFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new PersonalBookmarkFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((PersonalBookmarkFragment) instance);
        }
    }

    /**
     * Factory for ManagedBookmarkFragment subcomponents.
     */
    private static final class ManagedBookmarkFragmentSubcomponentFactory implements Subcomponent19.Builder
    {
        private final AppComponentImpl appComponent;

        private ManagedBookmarkFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent19 createSubcomponent(ManagedBookmarkFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new ManagedBookmarkFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((ManagedBookmarkFragment) instance);
        }
    }

    /**
     * Factory for subcomponents keyed on BookmarkBaseFragment.
     */
    private static final class BookmarkFragmentSubcomponentFactory implements Subcomponent18.Builder
    {
        private final AppComponentImpl appComponent;

        private BookmarkFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent18 createSubcomponent(BookmarkBaseFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new BookmarkFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((BookmarkBaseFragment) instance);
        }
    }

    /**
     * Factory for HistoryFragment subcomponents.
     */
    private static final class HistoryFragmentSubcomponentFactory implements Subcomponent17.Builder
    {
        private final AppComponentImpl appComponent;

        private HistoryFragmentSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent17 createSubcomponent(HistoryFragment fragment)
        {
            Preconditions.checkNotNull(fragment);
            return new HistoryFragmentSubcomponentImpl(appComponent, fragment);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((HistoryFragment) instance);
        }
    }

    /**
     * Factory for ClearBrowsingDataActivity subcomponents; these set nothing, but creating one
     * still checks the activity for null.
     */
    private static final class ClearBrowsingDataActivitySubcomponentFactory implements Subcomponent16.Builder
    {
        private final AppComponentImpl appComponent;

        private ClearBrowsingDataActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent16 createSubcomponent(ClearBrowsingDataActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new ClearBrowsingDataActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((ClearBrowsingDataActivity) instance);
        }
    }

    /**
     * Factory for SplashActivityNew subcomponents.
     */
    private static final class SplashActivityNewSubcomponentFactory implements Subcomponent15.Builder
    {
        private final AppComponentImpl appComponent;

        private SplashActivityNewSubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent15 createSubcomponent(SplashActivityNew activity)
        {
            Preconditions.checkNotNull(activity);
            return new SplashActivityNewSubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((SplashActivityNew) instance);
        }
    }

    /**
     * Factory for TabletCustomTabsActivity subcomponents.
     */
    private static final class TabletCustomTabsActivitySubcomponentFactory implements Subcomponent14.Builder
    {
        private final AppComponentImpl appComponent;

        private TabletCustomTabsActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent14 createSubcomponent(TabletCustomTabsActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new TabletCustomTabsActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((TabletCustomTabsActivity) instance);
        }
    }

    /**
     * Factory for PhoneCustomTabsActivity subcomponents.
     */
    private static final class PhoneCustomTabsActivitySubcomponentFactory implements Subcomponent13.Builder
    {
        private final AppComponentImpl appComponent;

        private PhoneCustomTabsActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent13 createSubcomponent(PhoneCustomTabsActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new PhoneCustomTabsActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((PhoneCustomTabsActivity) instance);
        }
    }

    /**
     * Factory for AddBookmarkActivity subcomponents.
     */
    private static final class AddBookmarkActivitySubcomponentFactory implements Subcomponent12.Builder
    {
        private final AppComponentImpl appComponent;

        private AddBookmarkActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent12 createSubcomponent(AddBookmarkActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new AddBookmarkActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((AddBookmarkActivity) instance);
        }
    }

    /**
     * Factory for KioskPdfViewerActivity subcomponents.
     */
    private static final class KioskPdfViewerActivitySubcomponentFactory implements Subcomponent11.Builder
    {
        private final AppComponentImpl appComponent;

        private KioskPdfViewerActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent11 createSubcomponent(KioskPdfViewerActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new KioskPdfViewerActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((KioskPdfViewerActivity) instance);
        }
    }

    /**
     * Factory for PdfViewerActivity subcomponents.
     */
    private static final class PdfViewerActivitySubcomponentFactory implements Subcomponent10.Builder
    {
        private final AppComponentImpl appComponent;

        private PdfViewerActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent10 createSubcomponent(PdfViewerActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new PdfViewerActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((PdfViewerActivity) instance);
        }
    }

    /**
     * Factory for EditLandingFragmentActivity subcomponents, which set nothing.
     */
    private static final class EditLandingFragmentActivitySubcomponentFactory implements Subcomponent9.Builder
    {
        private final AppComponentImpl appComponent;

        private EditLandingFragmentActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent9 createSubcomponent(EditLandingFragmentActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new EditLandingFragmentActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((EditLandingFragmentActivity) instance);
        }
    }

    /**
     * Factory for TabletBrowserActivity subcomponents.
     */
    private static final class TabletBrowserActivitySubcomponentFactory implements Subcomponent8.Builder
    {
        private final AppComponentImpl appComponent;

        private TabletBrowserActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent8 createSubcomponent(TabletBrowserActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new TabletBrowserActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((TabletBrowserActivity) instance);
        }
    }

    /**
     * Factory for PhoneBrowserActivity subcomponents.
     */
    private static final class PhoneBrowserActivitySubcomponentFactory implements Subcomponent7.Builder
    {
        private final AppComponentImpl appComponent;

        private PhoneBrowserActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent7 createSubcomponent(PhoneBrowserActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new PhoneBrowserActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((PhoneBrowserActivity) instance);
        }
    }

    /**
     * Factory for FeaturesActivity subcomponents.
     */
    private static final class FeaturesActivitySubcomponentFactory implements Subcomponent6.Builder
    {
        private final AppComponentImpl appComponent;

        private FeaturesActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent6 createSubcomponent(FeaturesActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new FeaturesActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((FeaturesActivity) instance);
        }
    }

    /**
     * Factory for EditBookmarkActivity subcomponents.
     */
    private static final class EditBookmarkActivitySubcomponentFactory implements Subcomponent5.Builder
    {
        private final AppComponentImpl appComponent;

        private EditBookmarkActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent5 createSubcomponent(EditBookmarkActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new EditBookmarkActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((EditBookmarkActivity) instance);
        }
    }

    /**
     * Factory for AddEditBookmarkActivity subcomponents.
     */
    private static final class AddEditBookmarkActivitySubcomponentFactory implements Subcomponent4.Builder
    {
        private final AppComponentImpl appComponent;

        private AddEditBookmarkActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent4 createSubcomponent(AddEditBookmarkActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new AddEditBookmarkActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((AddEditBookmarkActivity) instance);
        }
    }

    /**
     * Factory for BookmarkListActivity subcomponents, which set nothing.
     */
    private static final class BookmarkListActivitySubcomponentFactory implements Subcomponent3.Builder
    {
        private final AppComponentImpl appComponent;

        private BookmarkListActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent3 createSubcomponent(BookmarkListActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new BookmarkListActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((BookmarkListActivity) instance);
        }
    }

    /**
     * Factory for HistoryActivity subcomponents, which set nothing.
     */
    private static final class HistoryActivitySubcomponentFactory implements Subcomponent2.Builder
    {
        private final AppComponentImpl appComponent;

        private HistoryActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        public Subcomponent2 createSubcomponent(HistoryActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new HistoryActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((HistoryActivity) instance);
        }
    }

    /**
     * Factory for DownloadActivity subcomponents, the first entry in injectorMapping.
     */
    private static final class DownloadActivitySubcomponentFactory implements Subcomponent1.Builder
    {
        private final AppComponentImpl appComponent;

        private DownloadActivitySubcomponentFactory(AppComponentImpl appComponent)
        {
            this.appComponent = appComponent;
        }

        /**
         * Null check first, then a new subcomponent bound to the parent component; the activity
         * itself is not retained.
         */
        public Subcomponent1 createSubcomponent(DownloadActivity activity)
        {
            Preconditions.checkNotNull(activity);
            return new DownloadActivitySubcomponentImpl(appComponent, activity);
        }

        @Override
        public AndroidInjector create(Object instance)
        {
            return createSubcomponent((DownloadActivity) instance);
        }
    }

}
