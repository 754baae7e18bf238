/*
 * Supplies the browser's own WebView client handlers to the SDK in place of the defaults from
 * DefaultWebViewClientHandlersCreator. Each handler is built by a static factory on first request,
 * from the activity, tab, BrowserWebViewClient and AppConfig captured in the constructor. Later
 * calls return that same instance. The public getters read the lazy values, most through a
 * protected internal getter. The cache manager and URL formatter need none of the stored state,
 * while the other factories read it through the creator reference.
 */
package app.ssl;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.BrowserView;
import app.browser.controller.AppConfig;

import browser.webview.BrowserProtocolHandler;
import browser.webview.ConfigWebViewCacheManager;

import com.lanrilor.browser.config.ConfigurationManager;
import com.bradaria.websdk.dialogcontroller.DialogManager;
import com.bradaria.websdk.webview.webviewclienthandlers.AllowedUrlVerifier;
import com.bradaria.websdk.webview.webviewclienthandlers.BaseCustomProtocolHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.BaseSdkCertManager;
import com.bradaria.websdk.webview.webviewclienthandlers.BaseUrlFormatter;
import com.bradaria.websdk.webview.webviewclienthandlers.NetworkErrorHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.OverrideUrlLoadHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSitesHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.UrlLoadingHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewCacheManager;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultWebViewClientHandlersCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class WebViewClientHandlersCreator2
  extends DefaultWebViewClientHandlersCreator
{
  private final AppCompatActivity activity;
  private final BrowserView tabManager;
  /**
   * Passed as the dialog helper to the cert manager and the untrusted-site handler, and as the
   * page-started listener of the network error handler.
   */
  private final BrowserWebViewClient dialogHelper;
  /**
   * Used only as the certificate source of SslCertManager.
   */
  private final AppConfig sdkCertSource;
  /**
   * Each Lazy below holds one handler. LazyKt.lazy without a mode is synchronized, so concurrent
   * first calls still build a single instance.
   */
  private final Lazy sdkCertManagerLazy;
  private final Lazy cacheManagerLazy;
  private final Lazy urlFormatterLazy;
  private final Lazy allowedUrlVerifierLazy;
  private final Lazy customProtocolHandlerLazy;
  private final Lazy networkErrorHandlerLazy;
  private final Lazy urlLoadingHandlerLazy;
  private final Lazy untrustedSitesHandlerLazy;
  private final Lazy overrideUrlLoadHandlerLazy;
  
  public WebViewClientHandlersCreator2(AppCompatActivity activity, DialogManager dialogManager, BrowserView tabManager, BrowserWebViewClient dialogHelper, AppConfig sdkCertSource)
  {
    // The parent receives the activity and dialog manager. The dialog manager is not stored here;
    // it is captured only by the untrusted-sites lambda.
    super(activity,dialogManager);
    this.activity = activity;
    this.tabManager = tabManager;
    this.dialogHelper = dialogHelper;
    this.sdkCertSource = sdkCertSource;
    
    // creator lets the static factories read this instance's fields. The lambdas run only on the
    // first getValue, after the constructor has set every field.
    WebViewClientHandlersCreator2 creator = this;
    sdkCertManagerLazy = LazyKt.lazy(() -> createSdkCertManager(creator));
    cacheManagerLazy = LazyKt.lazy(() -> createCacheManager());
    urlFormatterLazy = LazyKt.lazy(() -> createUrlFormatter());
    allowedUrlVerifierLazy = LazyKt.lazy(() -> createAllowedUrlVerifier(creator));
    customProtocolHandlerLazy = LazyKt.lazy(() -> createCustomProtocolHandler(creator));
    networkErrorHandlerLazy = LazyKt.lazy(() -> createNetworkErrorHandler(creator));
    urlLoadingHandlerLazy = LazyKt.lazy(() -> createUrlLoadingHandler(creator));
    untrustedSitesHandlerLazy = LazyKt.lazy(() -> createUntrustedSitesHandler(creator,dialogManager));
    overrideUrlLoadHandlerLazy = LazyKt.lazy(() -> createOverrideUrlLoadHandler(creator));
  }
  
  private static final UrlOverrideHandler createOverrideUrlLoadHandler(WebViewClientHandlersCreator2 creator)
  {
    return new UrlOverrideHandler(creator.activity);
  }
  
  private static final BlockedUrlVerifier createAllowedUrlVerifier(WebViewClientHandlersCreator2 creator)
  {
    // The verifier is built for the tab held here; its blocked-page handling acts only when that
    // tab is a WebViewTab.
    return new BlockedUrlVerifier(creator.activity, creator.tabManager);
  }
  
  private static final ConfigWebViewCacheManager createCacheManager()
  {
    // Uses the shared ConfigurationManager rather than any constructor argument.
    return new ConfigWebViewCacheManager(ConfigurationManager.getInstance());
  }
  
  private static final SslCertManager createSdkCertManager(WebViewClientHandlersCreator2 creator)
  {
    return new SslCertManager(creator.tabManager, creator.dialogHelper, creator.sdkCertSource);
  }
  
  private static final BrowserProtocolHandler createCustomProtocolHandler(WebViewClientHandlersCreator2 creator)
  {
    return new BrowserProtocolHandler(creator.tabManager);
  }
  
  private static final NetworkErrorHandler2 createNetworkErrorHandler(WebViewClientHandlersCreator2 creator)
  {
    // Takes its context from the parent class rather than from the stored activity.
    return new NetworkErrorHandler2(creator.getContext(), creator.dialogHelper);
  }
  
  private static final ActivityUrlLoadingHandler createUrlLoadingHandler(WebViewClientHandlersCreator2 creator)
  {
    return new ActivityUrlLoadingHandler(creator.activity, creator.tabManager);
  }
  
  private static final AboutBlankUrlFormatter createUrlFormatter()
  {
    return new AboutBlankUrlFormatter();
  }
  
  private static final UntrustedSiteHandler createUntrustedSitesHandler(WebViewClientHandlersCreator2 creator, DialogManager dialogManager)
  {
    // Also passes a fixed true flag and the shared ConfigurationManager.
    return new UntrustedSiteHandler(creator.activity, dialogManager, true, creator.dialogHelper, creator.tabManager, ConfigurationManager.getInstance());
  }
  
  /**
   * The casts are needed because the Lazy fields are raw types; each internal getter returns the
   * cached handler.
   */
  protected final UrlLoadingHandler getUrlLoadingHandlerInternal()
  {
    return (UrlLoadingHandler)urlLoadingHandlerLazy.getValue();
  }
  
  protected final BaseUrlFormatter getUrlFormatterInternal()
  {
    return (BaseUrlFormatter)urlFormatterLazy.getValue();
  }
  
  protected final UntrustedSitesHandler getUntrustedSitesHandlerInternal()
  {
    return (UntrustedSitesHandler)untrustedSitesHandlerLazy.getValue();
  }
  
  @Override
  public AllowedUrlVerifier getAllowedUrlVerifier()
  {
    // Returns the BlockedUrlVerifier created for this creator's tab.
    return getAllowedUrlVerifierInternal();
  }
  
  @Override
  public BaseCustomProtocolHandler getCustomProtocolHandler()
  {
    return getCustomProtocolHandlerInternal();
  }
  
  @Override
  public NetworkErrorHandler getNetworkErrorHandler()
  {
    // Returns the NetworkErrorHandler2, which the SDK sees as a plain NetworkErrorHandler.
    return getNetworkErrorHandlerInternal();
  }
  
  @Override
  public OverrideUrlLoadHandler getOverrideUrlLoadHandler()
  {
    // Unlike the other getters, this one reads the lazy value directly, because there is no
    // internal getter for the override handler.
    return (OverrideUrlLoadHandler)overrideUrlLoadHandlerLazy.getValue();
  }
  
  @Override
  public BaseSdkCertManager getSdkCertManager()
  {
    // Returns the SslCertManager built from the tab, the client and AppConfig.
    return getSdkCertManagerInternal();
  }
  
  @Override
  public UntrustedSitesHandler getUntrustedSiteHandler()
  {
    return getUntrustedSitesHandlerInternal();
  }
  
  @Override
  public BaseUrlFormatter getUrlFormatter()
  {
    return getUrlFormatterInternal();
  }
  
  @Override
  public UrlLoadingHandler getUrlLoadingHandler()
  {
    return getUrlLoadingHandlerInternal();
  }
  
  @Override
  public WebViewCacheManager getWebViewCacheManager()
  {
    return getCacheManagerInternal();
  }
  
  protected final AllowedUrlVerifier getAllowedUrlVerifierInternal()
  {
    return (AllowedUrlVerifier)allowedUrlVerifierLazy.getValue();
  }
  
  protected final WebViewCacheManager getCacheManagerInternal()
  {
    return (WebViewCacheManager)cacheManagerLazy.getValue();
  }
  
  protected final BaseSdkCertManager getSdkCertManagerInternal()
  {
    return (BaseSdkCertManager)sdkCertManagerLazy.getValue();
  }
  
  protected final BaseCustomProtocolHandler getCustomProtocolHandlerInternal()
  {
    return (BaseCustomProtocolHandler)customProtocolHandlerLazy.getValue();
  }
  
  protected final NetworkErrorHandler getNetworkErrorHandlerInternal()
  {
    return (NetworkErrorHandler)networkErrorHandlerLazy.getValue();
  }
}
