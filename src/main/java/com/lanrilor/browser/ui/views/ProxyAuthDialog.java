/*
 * Title-less dialog that asks for credentials for a host and answers each HttpAuthHandler that
 * ListCache holds under that host. Submitting saves the trimmed username and password to the
 * download auth cache and to ConfigurationManager, lets each handler proceed with them, removes
 * the host's entry and dismisses. Cancelling instead cancels each handler and removes the entry.
 * Touching outside the dialog does not cancel it.
 */
package com.lanrilor.browser.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.ui.widget.AWEditText;

import java.util.List;

import app.authcache.DownloadAuthCacheStore;
import app.browser.BrowserView;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.UrlUtils;
import app.settings.TabManager;
import browser.webview.ListCache;

public class ProxyAuthDialog extends Dialog {
    private final static String TAG = LogTagBuilder.tagFor("ProxyAuthDialog");
    private final ConfigurationManager configManager = ConfigurationManager.getInstance();
    private final Context context;
    private final String host;

    public ProxyAuthDialog(final Context context, final String host) {
        super(context);
        this.context = context;
        this.host = host;
        // Views are built in the constructor, so the views that show looks up already exist before
        // the first show.
        setupViews(host);
        setCanceledOnTouchOutside(false);
    }

    private void setupViews(final String host) {
        // The window feature has to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.proxy_auth_dialog);

        // setting the listener on cancellation
        setOnCancelListener(dialog -> {
            // The host's list is read when the dialog is cancelled, not when it is built, so
            // handlers added in between are cancelled too.
            final List<HttpAuthHandler> handlers = (List<HttpAuthHandler>) ListCache.getInstance().get(host);
            for (final HttpAuthHandler handler : handlers) {
                Logger2.logVerbose(TAG, "Cancelling authentication");
                handler.cancel();
            }
            // Once the entry is removed, a later submit or cancel for this host no longer reaches
            // these handlers.
            ListCache.getInstance().remove(host);
        });
        final Button saveButton = (Button) findViewById(R.id.btn_proxy_save_proceed);
        final AWEditText userNameAwEditText =
                (AWEditText) findViewById(R.id.edt_proxy_username);
        final AWEditText passwordAwEditText =
                (AWEditText) findViewById(R.id.edt_proxy_password);
        saveButton.setOnClickListener(view -> submitCredentials(userNameAwEditText, passwordAwEditText, host, view));
    }

    private void submitCredentials(final AWEditText userNameAwEditText, final AWEditText passwordAwEditText,
                                   final String host, final View view) {
        final String userName = userNameAwEditText.getText().toString().trim();
        final String password = passwordAwEditText.getText().toString().trim();
        // The credentials are cached for downloads before any waiting handler proceeds.
        DownloadAuthCacheStore.getInstance().saveCredentials(host, userName,
                password);
        // Host-keyed storage is used only when the feature is enabled and UrlUtils accepts the
        // host. Every other host's credentials go to saveSiteCredentials, which gets no host.
        if (configManager.isLandeRelEnabled() && UrlUtils.isLandeRelHost(host)) {
            configManager.saveCredentials(userName, password, host);
        } else {
            configManager.saveSiteCredentials(userName, password);
        }
        Logger2.logDebug(TAG, "Proceeding with new user entered credentials.");
        final List<HttpAuthHandler> handlers = (List<HttpAuthHandler>) ListCache.getInstance().get(host);
        for (final HttpAuthHandler handler : handlers) {
            Logger2.logVerbose(TAG, "Authenticating");
            handler.proceed(userName, password);
        }
        ListCache.getInstance().remove(host);
        final BrowserView browserView = TabManager.getInstance().getCurrentTab();
        if (null != browserView) {
            browserView.showDialog(null);
        }
        dismiss();
    }

    @Override
    public void show() {
        final String message;
        // The loopback address gets the generic message, and any other host is named in the text
        // through the format string.
        if ("127.0.0.1".equals(host)) {
            message = context.getString(R.string.proxy_auth_required);
        } else {
            message = String.format(context.getString(R.string.proxy_auth_for_server_required), this.host);
        }
        ((TextView) findViewById(R.id.tv_proxy_creds_incorrect)).setText(message);
        ((EditText) findViewById(R.id.edt_proxy_username)).setText("");
        ((EditText) findViewById(R.id.edt_proxy_password)).setText("");
        // The message is set and both fields are emptied before super.show, so a reopened dialog
        // never shows earlier input.
        super.show();
    }
}
