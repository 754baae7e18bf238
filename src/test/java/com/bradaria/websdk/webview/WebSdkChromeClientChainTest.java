package com.bradaria.websdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bradaria.websdk.dialogcontroller.DialogManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activity.FullscreenTabListener;
import app.browser.BrowserView;
import app.browser.util2.NoOpPermissionHandler;
import app.di.DaggerAppComponent;
import app.di.InjectionTargets;
import app.gartatra.WebChromeClientHandlersCreator2;
import app.settings.TabManager;
import app.state.AppState;
import com.lanrilor.browser.ui.PhoneBrowserActivity;

/**
 * The web SDK's chrome client with the handlers the browser tab's WebViewFactory gives it: each page
 * event reaches the tab (a recording BrowserView) or is answered by the handler.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSdkChromeClientChainTest {

    private final List<String> calls = new ArrayList<>();
    private BrowserSDKWebChromeClient client;
    private WebView view;
    private Context savedContext;
    private InjectionTargets savedSettings;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        savedContext = AppState.getInstance().getContext();
        savedSettings = AppState.getInstance().getSettings();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        PhoneBrowserActivity screen = Robolectric.buildActivity(PhoneBrowserActivity.class).get();
        BrowserView tab = (BrowserView) Proxy.newProxyInstance(BrowserView.class.getClassLoader(),
                new Class<?>[] {BrowserView.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                });
        DialogManagerImpl dialogs = new DialogManagerImpl(true, screen.getLifecycle());
        client = new BrowserSDKWebChromeClient(screen, dialogs, new NoOpPermissionHandler(),
                new WebChromeClientHandlersCreator2(screen, dialogs, tab));
        view = new WebView(app);
    }

    @After
    public void tearDown() {
        TabManager.createInstance();
        AppState.getInstance().setContext(savedContext);
        AppState.getInstance().setSettings(savedSettings);
    }

    @Test
    public void progressNewWindowsAndFullscreenViewsReachTheTab() {
        client.onProgressChanged(view, 70);
        Message open = Message.obtain();
        assertTrue(client.onCreateWindow(view, false, true, open));
        client.onCloseWindow(view);
        View video = new View(view.getContext());
        client.onShowCustomView(video, () -> { });
        client.onHideCustomView();
        assertEquals("selectTab[70]", calls.get(0));
        assertTrue(calls.get(1).startsWith("onCreateWindowRequest[true, " + open));
        assertEquals("hideKeyboard", calls.get(2));
        assertTrue(calls.get(3).startsWith("showCustomView[" + video));
        assertEquals("stopLoading", calls.get(4));
    }

    @Test
    public void fileChooserIsHandedToTheTab() {
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
        assertTrue(client.onShowFileChooser(view, uris -> { }, params));
        assertTrue(calls.get(0), calls.get(0).startsWith("startFileChooserActivity["));
    }

    @Test
    public void dialogsOfAPageOutsideTheCurrentTabAreCancelled() {
        JsResult confirm = new JsResult(null);
        JsPromptResult prompt = new JsPromptResult(null);
        assertTrue(client.onJsConfirm(view, "https://a.example", "sure?", confirm));
        assertTrue(client.onJsPrompt(view, "https://a.example", "name?", "", prompt));
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    public void titleOfTheCurrentTabsPageBecomesItsTitle() {
        FullscreenTabListener tab = new FullscreenTabListener();
        tab.addWebView(view);
        TabManager.createInstance().addTab(tab, true);
        view.loadUrl("https://intranet.example.com/home");
        // The history step after it reads the remember-history policy from the SDK settings, whose
        // context can't be made here (SDKStateManager's hidden class name).
        assertThrows(LinkageError.class, () -> client.onReceivedTitle(view, "Intranet home"));
        assertEquals("Intranet home", tab.getTitle());
    }
}
