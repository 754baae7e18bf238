package com.lanrilor.gateway.clients;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ClientCertRequestHandler;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import certificate.CertAuthHelper;
import certificate.CertificateFetchCallback;
import certificate.CertificateFetcher;
import certificate.CertificateModule;

import com.lanrilor.gateway.auth.GatewayAuthenticator;
import com.lanrilor.gateway.clients.integrated_auth_handlers.BasicProxyHandler;
import com.lanrilor.gateway.clients.integrated_auth_handlers.EnrollmentCredentialHandler;
import com.lanrilor.gateway.clients.integrated_auth_handlers.IHttpHandler;
import com.lanrilor.gateway.clients.utils.DuplicateAuthHandler;
import com.lanrilor.gateway.clients.utils.IAAuthDialog;
import com.lanrilor.gateway.clients.utils.IACredentialsManagerFactory;
import com.lanrilor.gateway.clients.utils.UpdateCredentialsResult;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.login.Credentials2;
import com.lanrilor.proxy.ProxyUtility;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.certificate.CertificateFetchResult;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.google.android.material.snackbar.Snackbar;

import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import app.landerel.LandeRelDataModel;
import app.landerel.LandeRelDataModelImpl;
import org.koin.java.KoinJavaComponent;
import app.res.ResourceIds;
import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.UrlUtils;

import geofence.GeofenceManager;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import task.queue.ResultCallback;
import task.queue.Result2;
import task.queue.TaskRunner;

/**
 * Handlers are built by initHandlers from the constructor, so a subclass that overrides
 * initHandlers decides which handlers the auth chain uses.
 */
public class AWWebViewDelegate implements IHttpHandler {

    /**
     * Answers, per host, whether it is LandeRel enabled, and gives the cached credentials and the
     * proxy setup type that choose the handler chain.
     */
    private LandeRelDataModel credentialStore;
    private EnrollmentCredentialHandler enrollmentHandler;
    private BasicProxyHandler basicProxyHandler;
    private IAAuthDialog authDialog;
    /**
     * Shared across the certificate flow: handleClientCertRequest shows it, and both outcomes of
     * the fetch callback dismiss it. Each new fetch replaces the reference.
     */
    private ProgressDialog progressDialog = null;

    //we hold on to the cert request object if we are waiting on SCEP to complete an operation
    //this will be null if we are not waiting on a cert request
    private Object pendingCertRequest = null;
    /**
     * Resolved from Koin when the instance is built. It supplies the keystore checked for the
     * saved alias and the secure preferences that hold that alias.
     */
    private SDKContext sdkContext = KoinJavaComponent.get(SDKContext.class);
    /**
     * Only used to register and unregister certFetchCallback while a SCEP operation is pending.
     */
    private CertificateFetcher certificateManager = CertificateModule.getInstance().getCertificateFetcher();

    /**
     * Registered only after a fetch fails with SCEP pending. On a successful result it answers the
     * stored request, clears it and unregisters itself, so a later SCEP wait registers it again. A
     * non-success result leaves it registered and the request still waiting.
     */
    private final CertificateFetchCallback certFetchCallback = new CertificateFetchCallback() {
        @Override
        public void onCertificateFetched(CertificateFetchResult certificateFetchResult) {
            if(pendingCertRequest != null &&
            certificateFetchResult.getStatus() == CertificateFetchResult.Status.SUCCESS) {
                CertAuthHelper.proceedWithCertificate(CertAuthHelper.getKeyStore(), pendingCertRequest);
                pendingCertRequest = null;
                certificateManager.unregisterCallback(certFetchCallback);
            }
        }
    };

    /**
     * Both overloads pass the request as a plain Object, so the rest of the certificate flow and
     * CertAuthHelper handle either request type the same way.
     */
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        Logger2.debug("AWWebViewDelegate","Cert auth request called.");
        handleClientCertRequest(request, view);
    }

    public void onReceivedClientCertRequest(WebView view, ClientCertRequestHandler handler, String host) {
        Logger2.debug("AWWebViewDelegate","Cert auth request (<API 21) called for Host: " + host);
        handleClientCertRequest(handler, view);
    }

    public AWWebViewDelegate(){
        initHandlers();
    }

    /**
     * Asynchronous. Each outcome dismisses the progress dialog that handleClientCertRequest opened
     * just before this call, then either answers certRequest or decides how the failure reaches
     * the user.
     */
    private void fetchClientCertificate(final Context context, final WebView view, final Object certRequest) {
        CertAuthHelper.fetchCertificate(context, new AwSdkContextImpl.KeyStoreCallback(){
                    @Override
                    public void onSuccess(int sdkStatusCode, Object obj) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // On success the callback object is the keystore holding the fetched
                        // certificate, and it is used directly to answer the request.
                        KeyStore keyStore = (KeyStore)obj;
                        CertAuthHelper.proceedWithCertificate(keyStore, certRequest);
                    }

                    @Override
                    public void onFailed(LanriLorSDKException sdkException) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        SDKStatusCode statusCode = sdkException.getStatus();
                        PackageManager packageManager = context.getPackageManager();
                        // Null when the pivd app is not installed. The activation branch needs it
                        // to be non-null, and the install branch replaces it with a store intent.
                        Intent intentActivity = packageManager.getLaunchIntentForPackage("com.lanrilor.pivd");
                        String title;
                        String message;
                        String buttonText;

                        // Status codes other than the four handled here only dismiss the progress
                        // dialog.
                        if(SDKStatusCode.SDK_CERT_FETCH_FAILED == statusCode){
                            Logger2.warn("AWWebViewDelegate", "CertAuth: failed to retrieve cert from console for IA ", sdkException);
                            CertAuthHelper.handleCertFetchFailure(context, certRequest);
                        }
                        else if(SDKStatusCode.SDK_ERROR_SCEP_PENDING == statusCode) {
                            // Keeps the request so that certFetchCallback can answer it once SCEP
                            // completes. The progress dialog is already dismissed at this point.
                            pendingCertRequest = certRequest;
                            certificateManager.registerCallback(certFetchCallback);
                        } else if(SDKStatusCode.SDK_DERIVED_CREDENTIALS_ACTIVATION_FAILURE == statusCode && intentActivity != null) {
                            // The current page URL goes to the pivd app as an extra, so that app
                            // can hand back the page to reload after activation.
                            String urlReload = view.getUrl();
                            if(urlReload != null) {
                                intentActivity.putExtra("pivd_browser_reload_url", urlReload);
                            }
                            title = context.getString(ResourceIds.pivdActivationTitle);
                            message = context.getString(ResourceIds.pivdActivationMessage);
                            buttonText = context.getString(ResourceIds.pivdActivationButton);
                            showLaunchPromptDialog(view, intentActivity, title, message, buttonText);
                        } else if(SDKStatusCode.SDK_DERIVED_CREDENTIALS_FAILURE ==  statusCode){
                            // Derived-credentials failure means the pivd app is needed, so the
                            // prompt opens its store listing instead of launching it.
                            intentActivity = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanrilor.pivd"));
                            title = context.getString(ResourceIds.pivdInstallTitle);
                            message = context.getString(ResourceIds.pivdInstallMessage);
                            buttonText = context.getString(ResourceIds.pivdInstallButton);
                            showLaunchPromptDialog(view, intentActivity, title, message, buttonText);
                        }
                    }
                },
                SDKContextHolder.getInstance().getSdkConfiguration());
    }


    /**
     * Chooses one of three paths. When cert auth is off, the request is cancelled. When the saved
     * alias is present, the request goes ahead with the existing keystore. Otherwise a certificate
     * is fetched behind a progress dialog.
     */
    private void handleClientCertRequest(Object certRequestObject, WebView view) {
        if (!CertAuthHelper.isCertAuthEnabled()) {
            Logger2.debug("AWWebViewDelegate","Cert auth not enabled");
            CertAuthHelper.cancelRequest(certRequestObject);
            Logger2.debug("AWWebViewDelegate","Cert auth request cancelled.");
            return;
        }

        KeyStore androidKeyStore = CertAuthHelper.getKeyStore();

        // The alias is read from secure preferences under awIACertAuthAlias and checked against
        // the SDK context keystore. The request is then answered with the keystore from
        // CertAuthHelper.
        if (androidKeyStore != null && sdkContext.getKeyStore().containsAlias(
                sdkContext.getSecurePreferences().getString("awIACertAuthAlias", ""))) {
            CertAuthHelper.proceedWithCertificate(androidKeyStore, certRequestObject);
            return;
        }
        Context context = view.getContext();
        // Indeterminate and shown before the fetch starts. The fetch callbacks are what dismiss
        // it.
        progressDialog = ProgressDialog.show(context, null, (context.getString(ResourceIds.progressMessage)), true);
        fetchClientCertificate(context, view, certRequestObject);
    }

    /**
     * The view's context must be a FragmentActivity; the cast on the show call throws
     * ClassCastException for any other context. The confirm button starts the given intent and
     * then dismisses the dialog. Cancel only dismisses.
     */
    private void showLaunchPromptDialog(View view, final Intent intentActivity, String title, String message, String buttonText) {
        final Context context = view.getContext();
        DialogInterface.OnClickListener onPivDInstallClickListener = (dialog, which) -> {
            context.startActivity(intentActivity);
            dialog.dismiss();
        };
        DialogInterface.OnClickListener onPivDInstallCancelListener = (dialog, which) -> dialog.dismiss();

        String cancelButton = view.getContext().getResources().getString(ResourceIds.cancelButton);
        DialogFragment confirmDialogFragment =
                new SDKErrorDialog(title, message,
                        onPivDInstallClickListener,
                        buttonText, onPivDInstallCancelListener, cancelButton);
        confirmDialogFragment.setCancelable(true);
        confirmDialogFragment
                .show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "AWWebView");
    }

    private void displaySnackbar(WebView view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Runs the credentials update on the TaskRunner under the "IA" key while a progress dialog
     * blocks the page. Both callbacks dismiss the dialog first. Only SUCCESS records the username
     * for the host in the LandeRel cache. Every other outcome only reports through a snackbar.
     */
    private void updateCredentialsWithProgress(final WebView webView, final String username, final char[] password, final String host) {
        Result2<UpdateCredentialsResult> result = TaskRunner.getInstance().submit("IA",
                () -> IACredentialsManagerFactory.INSTANCE.getIaCredentialsManager().updateCredentials(username, password));
        final ProgressDialog progress = ProgressDialog.show(webView.getContext(), null, (webView.getContext().getString(ResourceIds.progressMessage)), true);
        result.addCallback(new ResultCallback<UpdateCredentialsResult>() {
            @Override public void onSuccess(UpdateCredentialsResult result) {
                progress.dismiss();
                switch (result) {
                    case SUCCESS:
                        credentialStore.addLandeRelCache(host, username);
                        displaySnackbar(webView, "Updating credentials succeeded.");
                        break;
                    case FAILED_USERNAME_DIFFERENT:
                        displaySnackbar(webView, "Updating credentials failed. Incorrect username entered.");
                        break;
                    case FAILED_INCORRECT_PASSWORD:
                        displaySnackbar(webView, "Updating credentials failed. Incorrect password entered.");
                        break;
                    case FAILED_NETWORK_ERROR_DURING_VERIFICATION:
                        displaySnackbar(webView, "Updating credentials failed due to a network error.");
                        break;
                    case PARTIAL_SUCCESS_APP_LEVEL_SUCCESS_ANCHOR_APP_FAILED:
                        displaySnackbar(webView, "Credentials updated in this app. Failed to update credentials across all apps.");
                        break;
                }
            }

            @Override public void onFailure(Exception e) {
                progress.dismiss();
                displaySnackbar(webView, "Updating credentials failed due to unexpected error.");
                Logger2.error(AWWebViewDelegate.class.getSimpleName(), "Updating credentials failed.", e);
            }
        });
    }

    /**
     * Proceeds with cached credentials if the host is not integrated-auth enabled.
     * Otherwise queues the handler for the host and shows the credentials dialog.
     */
    @Override
    public void handleRequest(final WebView view, HttpAuthHandler handler, final String hostName, final String host, final String realm) {
        // Fast path: a host that is not LandeRel enabled, with cached credentials, is answered at
        // once when the WebView permits stored username and password, and no dialog is shown.
        Credentials2 credentials = credentialStore.getNonLandeRelCache(hostName);
        if (!credentialStore.isHostLandeRelEnabled(hostName) && credentials != null && handler.useHttpAuthUsernamePassword()) {
            handler.proceed(credentials.getUsername(), new String(credentials.getPassword()));
            return;
        }

        // Handlers are queued per host. The first challenge for a host starts a new list, and
        // later ones append to it. For example, three challenges for one host before the dialog is
        // answered leave three handlers, and all of them are answered by a single save or cancel.
        List<HttpAuthHandler> duplicateHandlers = DuplicateAuthHandler.getInstance().get(hostName);
        if (duplicateHandlers != null && !duplicateHandlers.isEmpty()) {
            Logger2.debug("AWWebViewDelegate", String.format("Received duplicate auth request for %s. Handler : %s", hostName, handler));
            duplicateHandlers.add(handler);
            DuplicateAuthHandler.getInstance().add(hostName, duplicateHandlers);
        } else {
            duplicateHandlers = new ArrayList<>();
            duplicateHandlers.add(handler);
            DuplicateAuthHandler.getInstance().add(hostName, duplicateHandlers);
        }

        AuthDialogListener authDialogListener = new AuthDialogListener(view, hostName, realm, handler);
        // Created again whenever none is showing, so it carries this challenge's listener. While
        // one is showing, later calls reuse it.
        if (authDialog == null || !authDialog.isShowing()) {
            authDialog = new IAAuthDialog(view.getContext(), hostName, authDialogListener);
        }
        if (!authDialog.isShowing()) {
            authDialog.show();
        }
    }

    /**
     * Only proceed on local proxy auth if proxy authenticator was set and when realm equals "LocalProxyAuth"
     */
    protected void handleLocalProxyAuth(HttpAuthHandler handler, String realm) {
        // A fixed client username is sent with the gateway auth token as the password. Any realm
        // other than LocalProxyAuth is cancelled.
        if (ProxyUtility.isWithProxyAuthenticator() && "LocalProxyAuth".equals(realm)) {
            Logger2.debug("AWWebViewDelegate", "Add Auth Data for AWWebView");
            handler.proceed("sdk_internal_client", GatewayAuthenticator.INSTANCE.getAuthToken());
        } else if (!"LocalProxyAuth".equals(realm)) {
            handler.cancel();
        }
    }

    protected void initHandlers(){
        credentialStore = new LandeRelDataModelImpl();
        enrollmentHandler = new EnrollmentCredentialHandler();
        basicProxyHandler = new BasicProxyHandler();
    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Geofencing starts only when the EnableGeofencing flag is set in the GeofencingSettingsV2
        // configuration and the view is hosted directly in an Activity, because startGeofencing
        // needs an Activity.
        if (SDKContextHolder.getInstance().getSdkConfiguration().getBoolean(
                "GeofencingSettingsV2",
                "EnableGeofencing")) {
            GeofenceManager geofenceManager = GeofenceManager.getInstance();
            if (view.getContext() instanceof Activity) {
                geofenceManager.startGeofencing((Activity)view.getContext());
            }
        }
    }

    /**
     * Returning false leaves error handling to the caller.
     */
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        return false;
    }

    /**
     * Requests from the local proxy are answered directly; all others go through the handler chain.
     */
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String unsanitizedHost, String realm) {
        Logger2.debug("AWWebViewDelegate", "onReceivedHttpAuthRequest called for host " + unsanitizedHost + "realm " + realm);
        GatewayConfigManager.getInstance();
        String host = UrlUtils.sanitize(unsanitizedHost);
        host = UrlUtils.removePortSuffix(host);
        if("127.0.0.1".equals(host)) {
            handleLocalProxyAuth(handler, realm);
            return;
        }

        // The chain order is enrollment, then basic proxy, then this delegate when the proxy uses
        // basic username and password. Otherwise it is enrollment, then this delegate. The last
        // argument passed is an empty string.
        if (credentialStore.getProxyType() == ProxySetupType.BASIC_USERNAME_PASSWORD) {
            enrollmentHandler.setNextHandler(basicProxyHandler.setNextHandler(this)).handleRequest(view, handler, host, realm, "");
        } else {
            enrollmentHandler.setNextHandler(this).handleRequest(view, handler, host, realm, "");
        }
    }

    /**
     * The host it holds is the key used to find and clear the queued handlers. Only the listener
     * of the dialog actually shown is ever called, so the host that listener holds decides which
     * queue gets answered.
     */
    private class AuthDialogListener implements IAAuthDialog.IADialogActionListener {
        private WebView webView;
        private String host, realm;
        private HttpAuthHandler authHandler;

        public AuthDialogListener(WebView webView, String host, String realm, HttpAuthHandler authHandler) {
            this.webView = webView;
            this.host = host;
            this.realm = realm;
            this.authHandler = authHandler;
        }

        /**
         * Cancels every handler queued for the host and then removes the entry, so the next
         * challenge for that host starts a new queue.
         */
        @Override public void onCancel() {
            List<HttpAuthHandler> httpAuthHandlers = DuplicateAuthHandler.getInstance().get(host);
            for (HttpAuthHandler httpAuthHandler : httpAuthHandlers) {
                String.format("Cancelling authentication for : %s for host : %s", httpAuthHandler, host);
                httpAuthHandler.cancel();
            }
            DuplicateAuthHandler.getInstance().remove(host);
        }

        /**
         * Credentials are stored only when both username and password are non-empty. A
         * LandeRel-enabled host goes through the background update, and any other host is cached
         * locally. In every case the queued handlers proceed at once with the values entered,
         * without waiting for the update result.
         */
        @Override public void onSave(String username, char[] password) {
            if (!(TextUtils.isEmpty(username) || ArrayUtils.isEmptyChars(password))) {
                if (credentialStore.isHostLandeRelEnabled(host)) {
                    updateCredentialsWithProgress(webView, username, password, host);
                } else {
                    credentialStore.addNonLandeRelCache(host, username, password);
                }
            }
            Logger2.debug("AWWebViewDelegate", "Proceeding with new user entered credentials.");
            List<HttpAuthHandler> httpAuthHandlers = DuplicateAuthHandler.getInstance().get(host);
            for (HttpAuthHandler httpAuthHandler : httpAuthHandlers) {
                String.format("Authenticating : %s for host : %s", httpAuthHandler, host);
                httpAuthHandler.proceed(username, new String(password));
            }
            // Removing the entry after answering means a later challenge for this host queues
            // again and opens a new dialog.
            DuplicateAuthHandler.getInstance().remove(host);
        }
    };
}
