package com.lanrilor.auth.saml;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.SdkResources;
import com.lanrilor.crypto.util.CharConverter;
import com.lanrilor.login.UserCredentials;
import com.lanrilor.login.ui.callback.TokenCallbacks;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.LoginTaskHandler;
import com.lanrilor.sdk.context.awsdkcontext.tasks.TaskQueue;
import app.util.Logger2;

public class SamlFragment extends Fragment implements LoginTaskHandler.Callback {

    /**
     * Bundle key under which newInstance stores the start URL and onViewCreated reads it back.
     */
    private static final String ARG_URL = "param1";

    /**
     * Start URL, assigned in onViewCreated; loadStartUrl does nothing while it is null or empty.
     */
    private String url;

    private WebView webView;

    ProgressBar progressBar;

    private TokenCallbacks callback;

    private final String logPrefix = "Login: Saml Fragment: ";

    public SamlFragment() {
        // Required empty public constructor
    }

    /**
     * Removes all cookies so each load of the start URL begins without a prior session. API 22 and
     * later use removeAllCookies plus flush; older versions create a CookieSyncManager first and
     * call sync afterwards so the removal is written out.
     */
    private void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager manager = CookieSyncManager.createInstance(context);
            manager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            manager.stopSync();
            manager.sync();
        }
    }

    /**
     * Must run after webView is assigned in onViewCreated; installs the client that catches the
     * enroll redirect and a chrome client that receives this fragment.
     */
    private void configureWebView() {
        webView.setWebViewClient(new AuthWebViewClient());

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The WebView keeps neither form data nor passwords typed into the page.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        webView.setWebChromeClient(new SamlWebChromeClient(this));
    }

    private void loginFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String claims = uri.getQueryParameter("token");

        char[] claimsChars = claims == null ? null : claims.toCharArray();

        // Only runs when a token was present, so convert never receives null.
        if (claimsChars != null) {
            CharConverter.convert(claimsChars, 101);
        }
        Logger2.debug(logPrefix, "Enter validateAndInitiateLoginTask()");
        // Empty user name; the converted token chars are the credential.
        LoginTaskHandler.Request request = new LoginTaskHandler.Request(new UserCredentials("", claimsChars), 3);
        // The TaskQueue reports back through onSuccess or onFailed on this fragment.
        new TaskQueue(this).execute(request);
    }

    /**
     * Shows the message through the host activity, then reloads the start page on the UI thread,
     * which clears cookies again so the user can retry from the beginning. Needs an attached
     * activity, which onFailed checks through isActive before calling.
     */
    private void reportError(String errorMessage) {
        callback.showError(errorMessage);
        getActivity().runOnUiThread(this::loadStartUrl);
    }

    /**
     * Drives the progress bar, answers HTTP authentication challenges with a dialog and intercepts
     * the enroll redirect.
     */
    private class AuthWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The dialog cannot be dismissed by tapping outside it, so the handler is settled by
         * either OK, which proceeds with the typed user name and password, or Cancel.
         */
        @Override
        public void onReceivedHttpAuthRequest(final WebView view, @NonNull final HttpAuthHandler handler, String host, String realm) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            final View dialogView = inflater.inflate(SdkResources.layout.saml_auth_dialog, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogView)
                    .setTitle(getString(SdkResources.string.awsdk_enter_credentials_heading))
                    .setCancelable(false)
                    .setPositiveButton(getString(SdkResources.string.awsdk_ok), (dialog, id) -> {
                        EditText et = dialogView.findViewById(SdkResources.id.username);
                        EditText et1 = dialogView.findViewById(SdkResources.id.password);
                        handler.proceed(et.getText().toString(), et1.getText().toString());
                        dialog.dismiss();
                    })
                    .setNegativeButton(getString(SdkResources.string.awsdk_cancel), (dialog, id) -> {
                        dialog.dismiss();
                        handler.cancel();
                    });
            builder.show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs with this exact prefix are intercepted; returning true keeps the WebView
            // from loading the custom scheme, and every other URL gets default handling.
            if (url.startsWith("lanrilor://enroll?")) {
                loginFromUrl(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Guards calls to getActivity and resources from task callbacks, which can arrive after the
     * fragment is detached.
     */
    private boolean isActive() {
        return getActivity() != null && isAdded();
    }

    private void loadStartUrl() {
        if (!TextUtils.isEmpty(url)) {
            webView.stopLoading();
            clearCookies(getActivity());
            webView.loadUrl(url);
        }
    }


    /**
     * Places the start URL in the arguments Bundle rather than a constructor parameter, so it
     * survives the fragment being recreated.
     */
    public static SamlFragment newInstance(String url) {
        SamlFragment fragment = new SamlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement TokenCallbacks.
        callback = (TokenCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as callback across configuration changes, while the views are looked
        // up again in onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(SdkResources.layout.saml_fragment_layout, container, false);
    }

    @Override
    public void onFailed(LanriLorSDKException ex) {

        if (isActive()) {
            // Puts the exception's status code into the unexpected-error string; when the fragment
            // is detached no error is shown, but the failure is still logged.
            reportError(getString(SdkResources.string.awsdk_unexpected_lanrilor_exception, String.valueOf(ex.getStatus().getCode())));
        }
        String logPrefix = "Login: Saml Fragment: ";
        Logger2.info(logPrefix, "SITHSaml authentication failed");
    }

    @Override
    public void onSuccess(int taskId, Object arg) {
        // Hands control to the host activity; the fragment does nothing further after a successful
        // login.
        callback.onAuthenticationSuccess();
        String logPrefix = "Login: Saml Fragment: ";
        Logger2.info(logPrefix, "SITHSaml authentication succeeded");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = getArguments().getString(ARG_URL);
        progressBar = view.findViewById(SdkResources.id.page_load_progress);
        webView = view.findViewById(SdkResources.id.saml_webview);

        // Excludes the WebView and everything inside it from autofill.
        ViewCompat.setImportantForAutofill(webView, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        configureWebView();
        // Runs on every view creation, so a rebuilt view clears cookies and restarts the flow.
        loadStartUrl();
    }
}
