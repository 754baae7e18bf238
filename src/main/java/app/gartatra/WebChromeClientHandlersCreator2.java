/*
 * Supplies the app's own web chrome client handlers in place of the library defaults. The
 * superclass receives the activity, the dialog manager and a no-op permission handler, and each
 * getter then returns a handler held in a kotlin Lazy. Each handler is therefore built on its
 * first request and the same instance is returned after that. The custom-view, progress, title,
 * upload and window handlers share the BrowserView passed in, while the permission and title
 * handlers take their context from the inherited getContext when first built.
 */
package app.gartatra;

import com.lanrilor.browser.ui.BaseActivity;
import com.bradaria.websdk.dialogcontroller.DialogManager;
import com.bradaria.websdk.webview.webchromeclienthandlers.CustomViewHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.JavascriptHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.PermissionHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.ProgressHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.TitleHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.UploadHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.WindowHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.defaults.DefaultWebChromeClientHandlersCreator;

import app.browser.BrowserView;
import app.browser.util2.NoOpPermissionHandler;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class WebChromeClientHandlersCreator2 extends DefaultWebChromeClientHandlersCreator {

    private final BrowserView callbacks;

    private final BaseActivity activity;

    /**
     * One lazy holder per handler type; the Lazy values are untyped, so each getter casts back to
     * the interface it returns.
     */
    private final Lazy customViewLazy;
    private final Lazy javascriptLazy;
    private final Lazy permissionLazy;
    private final Lazy progressLazy;
    private final Lazy titleLazy;
    private final Lazy uploadLazy;
    private final Lazy windowLazy;

    public WebChromeClientHandlersCreator2(BaseActivity baseActivity, DialogManager dialogManager, BrowserView callbacks) {
        // The superclass gets a NoOpPermissionHandler, but getPermissionHandler is overridden
        // below to return PermissionChromeHandler from permissionLazy instead.
        super(baseActivity, dialogManager, new NoOpPermissionHandler());
        this.activity = baseActivity;
        this.callbacks = callbacks;
        // The lambdas only capture the constructor arguments; no handler is constructed here, and
        // getContext inside a lambda runs at first use rather than now.
        this.customViewLazy = LazyKt.lazy(() -> new CustomViewChromeHandler(callbacks));
        this.javascriptLazy = LazyKt.lazy(() -> new JsAlertHandler());
        this.permissionLazy = LazyKt.lazy(() -> new PermissionChromeHandler(getContext()));
        this.progressLazy = LazyKt.lazy(() -> new ProgressChangeHandler(callbacks));
        this.titleLazy = LazyKt.lazy(() -> new TitleChangeHandler(getContext(), callbacks));
        this.uploadLazy = LazyKt.lazy(() -> new FileUploadHandler(baseActivity, callbacks));
        this.windowLazy = LazyKt.lazy(() -> new WindowChromeHandler(baseActivity, callbacks));
    }

    @Override
    public CustomViewHandler getCustomViewHandler() {
        // The cast matches the CustomViewChromeHandler that customViewLazy builds; the other
        // getters pair with their own lazies the same way.
        return (CustomViewHandler)customViewLazy.getValue();
    }

    @Override
    public JavascriptHandler getJavascriptHandler() {
        return (JavascriptHandler)javascriptLazy.getValue();
    }

    @Override
    public PermissionHandler getPermissionHandler() {
        return (PermissionHandler)permissionLazy.getValue();
    }

    @Override
    public ProgressHandler getProgressHandler() {
        return (ProgressHandler)progressLazy.getValue();
    }

    @Override
    public TitleHandler getTitleHandler() {
        return (TitleHandler)titleLazy.getValue();
    }

    @Override
    public UploadHandler getUploadHandler() {
        return (UploadHandler)uploadLazy.getValue();
    }

    @Override
    public WindowHandler getWindowHandler() {
        return (WindowHandler)windowLazy.getValue();
    }

}
