/*
 * Connects the host app to a service exported by a separately installed anchor app and forwards
 * requests to it. connect picks the anchor package: the last enrolled one, else the first entry of
 * LanriLorPackages.PACKAGE_NAMES whose first signing certificate matches ANCHOR_APP_SIGNATURES. It
 * binds to the service answering the ILanriLorSDKService action in that package and blocks on a
 * latch until SDKServiceConnection stores the binder in sService. Instance methods then call
 * sService and turn integer codes, JSON strings and Bundles into booleans or model objects,
 * raising failures through throwAptLanriLorSDKException. init must run first because connect needs
 * sContext; deinit unbinds and clears the shared static state.
 */
package com.lanrilor.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.log.SDKLogManager;
import com.lanrilor.sdk.mtd.ContentSecurityStatus;
import com.lanrilor.sdk.profile.AnalyticsEventQueue;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.storage.PreferenceErrorListener;

import app.logging2.LogProviderHolder;
import app.logging2.SdkLogInfoProvider;

import app.logging3.AppLogger2;

import profiles.AnchorAppStatus;
import profiles.ApplicationProfile;
import profiles.IntegratedAuthenticationProfile;
import app.logs3.LogFolderManager;
import profiles.PasscodePolicy;
import app.logs3.ProfileUpdateListener;
import profiles.RestrictionPolicy;

import app.eula.EulaResponse;
import checkout.SharedDeviceStatus;

import operational.OperationalDataReporter;

import appinfo.ClientAppInfoConverter;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import util.SignatureVerifier;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade over the anchor app's bound SDK service. All state is static and shared by the
 * process. Almost every public method calls connect first and turns service failures into
 * LanriLorSDKException.
 */
public final class SDKManager {
    /**
     * Log text used by the SSO launch helpers when the resolved anchor package is not installed.
     */
    private static final String ANCHORNOTFOUNDMSG = "Anchor app not found. Returning BROKER_APP_NOT_AVAILABLE!!!";
    /**
     * Dialog type for the end-SSO-and-prompt-passcode screen; getSsoSessionReturnCode also uses it
     * as its request code, which has the same value as LOGIN_PASSCODE_REQUEST.
     */
    private static final int DIALOG_ENDSSO_LOGIN_PASSCODE = 12;
    /**
     * Dialog type sent by validatePackage and validateSSOAuthentication.
     */
    private static final int DIALOG_SDK_AUTHENTICATION = 20;
    /**
     * Intent extra key telling the SSO login activity which dialog to show; FROM_PACKAGE,
     * FROM_SDK, VALIDATE_CREDENTIALS and REQUIRED_AUTHENTICATION_TYPE are the other extra keys
     * sent with it.
     */
    private static final String DIALOG_TYPE = "dialog_type";
    /**
     * Action of the anchor app's SSO login activity; every launch also calls setPackage, so only
     * the binding package can resolve it.
     */
    private static final String DISPLAY_SSO_LOGIN_ACTIVITY = "com.lanrilor.workspace.sso.ui.SSOLoginActivity.action.DISPLAY_SSO_LOGIN_ACTIVITY";
    private static final String FROM_PACKAGE = "PackageName";
    private static final String FROM_SDK = "from_SDK";
    /**
     * Public request codes a host Activity can match in onActivityResult; launches from
     * getSsoSessionReturnCode come back with 12, those from startActivityResolver with
     * VALIDATE_AUTHENTICATION_REQUEST (13).
     */
    public static final int LOGIN_PASSCODE_REQUEST = 12;
    private static final String REQUIRED_AUTHENTICATION_TYPE = "authenticationType";
    public static final int SET_PASSCODE_REQUEST = 10;
    private static final String SSOLAUNCHEXCEPTIONMSG = "Caught exception when trying to launch SSOLoginActivity. Returning BROKER_APP_NOT_AVAILABLE!!!";
    public static final int SSO_AUTHENTICATION_REQUEST = 11;
    private static final String TAG = "SDKManager";
    public static final int VALIDATE_AUTHENTICATION_REQUEST = 13;
    private static final String VALIDATE_CREDENTIALS = "validateCredentialsOnly";
    /**
     * Encoded signing certificates accepted for an anchor app. isAnchorAppPackageValid and
     * isEnrolledPackageValid hand the bytes of a package's first signature and this array to
     * SignatureVerifier.matches, and connect never binds to a package that fails that test.
     */
    public static final String[] ANCHOR_APP_SIGNATURES = {"MIICUTCCAbqgAwIBAgIES2IHpTANBgkqhkiG9w0BAQUFADBtMRAwDgYDVQQGEwdVbmtub3duMRAwDgYDVQQIEwdVbmtub3duMRAwDgYDVQQHEwdVbmtub3duMREwDwYDVQQKEwhBaXJXYXRjaDEQMA4GA1UECxMHVW5rbm93bjEQMA4GA1UEAxMHVW5rbm93bjAeFw0xMDAxMjgyMTU0NDVaFw0zNzA2MTUyMTU0NDVaMG0xEDAOBgNVBAYTB1Vua25vd24xEDAOBgNVBAgTB1Vua25vd24xEDAOBgNVBAcTB1Vua25vd24xETAPBgNVBAoTCEFpcldhdGNoMRAwDgYDVQQLEwdVbmtub3duMRAwDgYDVQQDEwdVbmtub3duMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCb6dXyXFztqu+0UJrhhQ5JejJokKxntGLeJ/IiTxJzXYMqe13slO8bh5bSvOOCfHTTSakOeaI5E1jBAgs0+5v0s90VGKBkAHk+85/XpfuJarf8q66w7aIAc5FtB12SYONLLdCJXSVooOwmWY8bL16OWFH+RHm/gDf1hwXX4dEMjQIDAQABMA0GCSqGSIb3DQEBBQUAA4GBAFeiL6z869Z8JVJvdNGOLC05GnozgceBbxdL9gAIJvW5jZ/J9wRYQiJijhiXG3mhDluhXkncqaT0IA8gjFyoYRosKL3S6FN6cT+o4XdfwXjWNGzfJ88jiOd12QaUOC8WAhxOMPr5jYYg72f1+a2jcNu9CawhsDWt4HEjSccI7t/M", "MIIDVTCCAj2gAwIBAgIEWsP6ujANBgkqhkiG9w0BAQsFADBbMQswCQYDVQQGEwJ1czELMAkGA1UECBMCZ2ExDDAKBgNVBAcTA2F0bDERMA8GA1UEChMIYWlyd2F0Y2gxDDAKBgNVBAsTA2RldjEQMA4GA1UEAxMHYW5kcm9pZDAeFw0xNTA1MDEyMDIzMjJaFw00MjA5MTYyMDIzMjJaMFsxCzAJBgNVBAYTAnVzMQswCQYDVQQIEwJnYTEMMAoGA1UEBxMDYXRsMREwDwYDVQQKEwhhaXJ3YXRjaDEMMAoGA1UECxMDZGV2MRAwDgYDVQQDEwdhbmRyb2lkMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvBxFngKwo5Mjeoj3V7Z3pfplXL/TGIfy0b3en9WefnPG/WMgOPA1pHWpZWeVLezB1YNvlVtZKAEt/3GJffOnrH78T8o6TmWek4BUpRllJpWCb1igzhjlIVXCkBRea4r4EHlDsKvrLZYR+NrisZWtkb7UJVgIr3qn2RAraHVP82uPDj9twVvto1ICNao0znCGNlGbZbnlTTNzHMEUSzbJS/dwk2FLl+8bh9xDwvT6O2DguvbssZHxi1LmAdsXGiV53oSFEYj1rdYzJXPy36t5ozb9LTukcVo3LKwwqx8lZoXWT3IDk2Lm7A9sP09pt05TjutfxRIhY51mhxsnV4zYmQIDAQABoyEwHzAdBgNVHQ4EFgQUxYhKWryVx5HUALSLxmYJWNdhMk4wDQYJKoZIhvcNAQELBQADggEBAKm9NVEH2O0pTFG0ODGZAvqBcOZ5eKArJaGa/VEXjBVXMoQL5ahyftpHAbha89YA8fMOi/pivHq0vAhpqr9pJaeXnyDQtDN4NkzVLCeEqor9H/XKA2PJt9Q2I1yUbhK6Mj3xqie6oHvuz0ObaZ41ivz+3QsIoPRBNmxVolox73yc3okxnRIon6K1v8bpRqanzwcYVoPRBfAXqZuFbwandEvMrf1dM9d80BX//C7OVdCpagMX+oHCOD3XIoRQWenTMFW7A1y19YVHDmpkP7iXV3ihnHsXoqmDheudEe0XonfjVJQ1nuYYhZJbg6+dUxB7h7Hl8x88yXRtY3f7fAZPICg=", "MIICtDCCAZygAwIBAgIET1opTDANBgkqhkiG9w0BAQUFADAcMRowGAYDVQQDExFBaXJXYXRjaCBBaXJXYXRjaDAeFw0xMjAzMDkxNjAxMTZaFw0zOTA3MjYxNjAxMTZaMBwxGjAYBgNVBAMTEUFpcldhdGNoIEFpcldhdGNoMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhyHNobIB9VU45Eu/MoL/Hq6M7kyBueeaxy5qXdSRyemY38DiPDoMo2gZaw5+O7keHfWMDYcb2pxPoG0aDwho30X/qhtxYYffY30/OSJN/bXSOTMZOGXxahgsNyWcmvYX2LG+K12Bqybn8eGBLxUKR2O9aItZ79JBkXYBs69Ow3S143WA4AUfx7nwf29nOTVBW0m4vANS1gSpLJdhTxm+xUY17yrqsRAjnqFMHRAmRV+HWLfatc2gpTkFCYR33ih8zFHJcDynHNQlAzNdmS/gcjZShzSL8NO9Wayins4oMl2AE1PsubnzlQrxx8D5A5Bkp0vMFPn0NQHVPd6Ce2fDOwIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQAx7/dj+fMc7q39FrqfeeliTxT9gh0byX0U5aIVYryTuKVZAHczS6hTppax3XLAM/IRD78aQjgJPdYz+i3+/xxnvgWTU+d7Q9oHMfmsvXdObwN80oYF2mNnAbGh6S0g+DPxDG9xbthWS9RGvQwwAk/RCJq9yDo5B2hlj2hw+o8Gz4jP9gZZBdQCQlLIQ9Tr92DAa/NkeOHVkM11uTlLYKpcdLkklTe/nzHDSyDw8N94iW2kMaw0NTiiFdsdu3geC6+OkXjcsvynL+vxcm70+QjLiTI6wceW1UcLa4WA41c9OrV9pljCrS4M5cELcbWm5raCbw/nEhTrebdsGTn9Qgzn", "MIID4TCCAsmgAwIBAgIJANY0gxgn9TnyMA0GCSqGSIb3DQEBBQUAMIGGMQswCQYDVQQGEwJVUzETMBEGA1UECAwKQ2FsaWZvcm5pYTEWMBQGA1UEBwwNTW91bnRhaW4gVmlldzEUMBIGA1UECgwLR29vZ2xlIEluYy4xEDAOBgNVBAsMB0FuZHJvaWQxIjAgBgNVBAMMGWFuZHJvaWRfZm9yX3dvcmtfY2xvdWRkcGMwHhcNMTUwODAzMTgxNjI2WhcNNDIxMjE5MTgxNjI2WjCBhjELMAkGA1UEBhMCVVMxEzARBgNVBAgMCkNhbGlmb3JuaWExFjAUBgNVBAcMDU1vdW50YWluIFZpZXcxFDASBgNVBAoMC0dvb2dsZSBJbmMuMRAwDgYDVQQLDAdBbmRyb2lkMSIwIAYDVQQDDBlhbmRyb2lkX2Zvcl93b3JrX2Nsb3VkZHBjMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyXVlDtoAw0PSuSJ89BjU//CclQ96BDNCbgEvq0Qe/z2af5mfO0d+HCg5JSVLxnhlpYSnioawBe8w2wc7mJUPWYPx4jasEBnHg+DKgLooEA2B5QkF1yoOcTXuCVkO/4wv6RW2zvGkawCyZ5DqDBccEclleqNiWIuLImPVNFfVBSFGvGAjlZkoOcdmHvIgga4pAl7fZejL7WGPNYDB5JpfbJDkitKJhQomna9OLGW8WkzBdJU3kfg8pPO8mtfFq2CLJEIBBwVortMFos763SkU2RK/gohvF6vTItyJHtnMbn3LqDvz4usyvZN8ytle0IDLmPZEObHJ/kxa11AEpUtSFQIDAQABo1AwTjAdBgNVHQ4EFgQUlNe25i7fNDL9F6pVtlN5uH7axmIwHwYDVR0jBBgwFoAUlNe25i7fNDL9F6pVtlN5uH7axmIwDAYDVR0TBAUwAwEB/zANBgkqhkiG9w0BAQUFAAOCAQEABKdXOfInRTpuBTNbKnYCWBCSWvBOMMmJ1Hbfsmdz0EWmwaITQiKu7bdBnm0G5RsXSFW/qBPK/oL40NytIlUeb9DU6jiEp0V6ujU9AScZ5Bi/IPxQmnClj+OatG7xpr/WsDBDNXuyHIhRgv50o95JZhD+n8RNCYJkJh6xdrCp1IyGSiNVJZTfNlu7nGNyAeEbSQyE8AmyhIstEptdsECklx6D8RGhLumVp2lve9y5OHT6pdBOpq+EOPKYUsMx7nkxhGHU38LJjf0+iOyGsEnTnPHjMLLHmPAR4qm9Hma+BYYFMfJTPsdhPSByCGkpqUDCYNaAJQs7/JjMgtPSr25noQ=="};
    /**
     * Bound service proxy, null until onConnected stores it and reset to null by clearService or
     * deinit. connect returns early whenever it is non-null, so a fresh bind happens only after it
     * has been cleared.
     */
    static LanriLorSDKService sService = null;
    /**
     * Singleton returned by init; created by getInstance or getLanriLorSDKServiceInstance only
     * while both sContext and sService are set, and dropped by deinit.
     */
    private static SDKManager sInstance = null;
    /**
     * Interface version the service reported in onConnected; 0 before the first connection and
     * after clearService. Every version gate below compares against it, for example
     * checkAuthHealthStatus needs at least 11.
     */
    private static int sVersion = 0;
    /**
     * Context from init used for binding, package lookups and preferences; null means not
     * initialised, and connect then throws SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT.
     */
    private static Context sContext = null;
    /**
     * Count-one latch created by connect before binding and cleared after the wait; onConnected
     * counts it down on success and on failure, so the waiting thread wakes without sitting out
     * the timeout.
     */
    private static CountDownLatch sLatch = null;
    /**
     * Package chosen by the latest connect; onConnected saves it as the enrolled package when the
     * service reports enrolment.
     */
    private static String sBindingPackageName = null;
    /**
     * One shared connection object, so unbindService passes the same instance that bindService was
     * given.
     */
    private static ServiceConnection mConnection = new SDKServiceConnection();
    /**
     * Death handler linked to the service binder at the end of onConnected.
     */
    private static final IBinder.DeathRecipient mDeathRecipient = new BinderDeathHandler();

    /**
     * Order matters: connect binds and fills sService, then getInstance builds the singleton
     * (throwing SDK_BINDING_SERVICE_ERROR if sService is still null), and initLogging needs
     * sInstance for the logging profile and listener. Synchronized on the class like connect, so
     * concurrent init calls run one after the other.
     */
    public static synchronized SDKManager init(Context context) throws LanriLorSDKException {
        sContext = context;
        connect();
        getInstance();
        LogProviderHolder.INSTANCE.setProvider(SdkLogInfoProvider.INSTANCE);
        initLogging(sContext);
        return sInstance;
    }

    /**
     * Throws only for codes of zero or below; a positive status code returns silently, and the
     * caller goes on to its own fallback return. Every failure path in this class ends in this
     * check.
     */
    protected static void throwAptLanriLorSDKException(SDKStatusCode statusCode) throws LanriLorSDKException {
        if (statusCode.getCode() <= 0) {
            Log.e("LanriLorSDK", statusCode.getMessage());
            throw new LanriLorSDKException(statusCode);
        }
    }
    /**
     * Maps the request result in bands: SDK_RES_SUCCESS gives true, SDK_RES_FAIL gives false, a
     * code below SDK_RES_FAIL is looked up with SDKStatusCode.fromCode and thrown, and any other
     * code falls through to false. An exception from building or running the CertificateRequest
     * becomes SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE. The one-argument overload passes null type and
     * thumbprint.
     */
    public boolean requestCertificates(String typeOfCertificate, String thumbprint, CertificateCallback certificateCallback) throws LanriLorSDKException {
        connect();
        // Starts at the FAIL code so that, if the request throws and the mapped status does not
        // throw, the band check below sees FAIL and the method returns false.
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();
        try {
            CertificateRequest request = new CertificateRequest(typeOfCertificate, thumbprint, certificateCallback);
            res = request.requestCertificate();

            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }
        return false;
    }

    /**
     * Starts SDKLogManager's timed logging and returns true as soon as connect has succeeded; the
     * result says nothing about whether logs were actually delivered.
     */
    public boolean uploadApplicationLogs() throws LanriLorSDKException {
        connect();

        Log.i("LanriLorSDK", "Fetching the application logs");
        SDKLogManager.INSTANCE.startTimedLogging(sContext, 0, 0, true);

        return true;
    }

    /**
     * Logs the stack trace under TAG before the status check, so the cause is still recorded when
     * a positive status does not throw.
     */
    protected static void throwAptLanriLorSDKException(Exception e, SDKStatusCode statusCode) throws LanriLorSDKException {
        Log.e(TAG, "", e);
        throwAptLanriLorSDKException(statusCode);
    }

    /**
     * Only the last path in encryptedFileSet is opened read-only and passed to the service; for
     * ["a.enc", "b.enc"] just b.enc is sent. A null or empty list never calls the service, leaves
     * res at FAIL and returns false.
     */
    public boolean uploadApplicationLogs(List<String> encryptedFileSet) throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();
        ParcelFileDescriptor pfd = null;

        try {
              if (encryptedFileSet != null && !encryptedFileSet.isEmpty()) {
                pfd = ParcelFileDescriptor.open(new File(encryptedFileSet.get(encryptedFileSet.size() - 1)), ParcelFileDescriptor.MODE_READ_ONLY);

                if (pfd != null) {
                    res = sService.uploadApplicationLogs(pfd);
                }
            }

            Logger2.info("LanriLorSDK", "Result of uploading the application logs to anchor app : " + ((res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) ? "SUCCESS!!!" :  "FAIL!!"));
            if(res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) return true;
            else if(res == SDKStatusCode.SDK_RES_FAIL.getCode()) return false;
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        } finally {
            if(pfd != null){
                try {
                    pfd.close();
                } catch (IOException e) {
                    Log.e("LanriLorSDK", "Exception while closing pfd during upload application logs");
                }
            }
        }

        if(res < SDKStatusCode.SDK_RES_FAIL.getCode()) throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        return false;
    }

    /**
     * Uses an already-obtained service and skips binding, the latch wait and initLogging; only the
     * log provider is installed. The catch rethrows a new exception carrying just the status, so
     * the original stack trace is not kept.
     */
    public static SDKManager init(Context context, LanriLorSDKService service) throws LanriLorSDKException {
        sService = service;
        sContext = context;
        try {
            LogProviderHolder.INSTANCE.setProvider(SdkLogInfoProvider.INSTANCE);
            return getInstance();
        } catch (LanriLorSDKException lanriLorSDKException) {
            throw new LanriLorSDKException(lanriLorSDKException.getStatus());
        }
    }

    /**
     * Certificate request with no type and no thumbprint.
     */
    public boolean requestCertificates(CertificateCallback certificateCallback) throws LanriLorSDKException {
        return requestCertificates(null, null, certificateCallback);
    }

    /**
     * Private: instances come only from getInstance or getLanriLorSDKServiceInstance, and each
     * construction decides whether to register the launch observer.
     */
    private SDKManager() {
        initOperationalDataReporting();
    }

    /**
     * ProcessLifecycleOwner observers have to be added on the main thread, so the registration is
     * posted to the main looper; it runs after this method has returned.
     */
    private static void attachLaunchEventCallback(SDKManager sdkManager) {
        Logger2.debug(TAG, "Registering app lifecycle observer for operational " +
                "data reporting.");
        // Observer is registered on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(
                new AppLaunchObserver(sdkManager)));
    }

    /**
     * Accessors below let the nested connection and death-handler classes reach the private static
     * state.
     */
    static IBinder.DeathRecipient getDeathRecipient() {
        return mDeathRecipient;
    }

    static String getBindingPackage() {
        return sBindingPackageName;
    }
    /**
     * Returns at once when sService is set. Otherwise it resolves the package with
     * getBindingPackageName, finds that package's exported service class, binds with
     * BIND_AUTO_CREATE, then waits up to 30000 ms (30 s) on sLatch for onConnected. A timed-out
     * wait returns normally with sService still null; the caller's next sService call then throws
     * and is mapped to SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.
     */
    private static synchronized void connect() throws LanriLorSDKException {
        if (sContext == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT);
        }
        if (sService != null) {
            return;
        }
        // The latch must exist before bindService, because onServiceConnected may count it down as
        // soon as the bind completes.
        sLatch = new CountDownLatch(1);

        sBindingPackageName = getBindingPackageName(sContext);
        // An empty name means no installed package passed the signature check.
        if (sBindingPackageName == null || sBindingPackageName.isEmpty()) {
            Logger2.warn("LanriLorSDK", "Error in retrieving the AnchorApp. Binding Failed!!");
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        String bindingClassName = getBindingClassnameForPackage(sBindingPackageName);
        if (bindingClassName == null || bindingClassName.isEmpty()) {
            Logger2.warn("LanriLorSDK", "Error in retrieving the Classname for binding. Binding Failed!!");
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        ComponentName component = new ComponentName(sBindingPackageName, bindingClassName);
        Intent serviceIntent = new Intent().setComponent(component);
        boolean bound = false;
        try {
            bound = sContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Logger2.error("LanriLorSDK", "This application does not have permission to bind to AnchorSDK Service.", e);
        }
        if (!bound) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        } else {
            try {
                sLatch.await(30000L, TimeUnit.MILLISECONDS);
                // Cleared after waiting, so a later onConnected, for example after the service
                // restarts, finds no latch to count down.
                sLatch = null;
            } catch (InterruptedException e) {
                // An interrupted wait maps to SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE like a failed
                // bind.
                throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            }
        }
    }

    static Context getContext() {
        return sContext;
    }

    /**
     * Unbinds any binding made by connect, then clears context, service and instance. Until init
     * runs again, connect throws SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT. Always returns true.
     */
    public static boolean deinit() {
        synchronized (SDKManager.class) {
            // Unbinds while sContext is still set, since unbindService does nothing once sContext
            // is null.
            unbindService();
            sContext = null;
            sService = null;
            sInstance = null;
        }
        return true;
    }

    /**
     * Runs the disconnect callback on a throwaway connection object; because clearService is
     * static this clears sService and sVersion but does not unbind.
     */
    static void disconnectService(ComponentName componentName) {
        SDKServiceConnection sdkServiceConnection = new SDKServiceConnection();
        sdkServiceConnection.onServiceDisconnected(componentName);
    }

    /**
     * Read by onConnected; null outside a connect wait.
     */
    static CountDownLatch getLatch() {
        return sLatch;
    }

    /**
     * Launches the anchor app's SSO login screen with dialog type 12, credential validation off
     * and authentication type 0, sending this app's package name. Returns AUTH_IN_PROGRESS when
     * the intent resolved and started; a missing package, an unresolved intent or any exception
     * gives BROKER_APP_NOT_AVAILABLE. No bound service is needed, but the installed check looks up
     * the package through sContext while setPackage uses the argument.
     */
    public static SsoSessionReturnCode endSSOSessionAndPromptPasscod(Context context) {
        SsoSessionReturnCode ret;
        try {
            String packageName = getBindingPackageName(sContext);
            if (isPackageInstalled(packageName, context.getPackageManager())) {
                // Start the SSO login activity
                Intent resolveIntent = new Intent(DISPLAY_SSO_LOGIN_ACTIVITY);
                resolveIntent.putExtra(DIALOG_TYPE, DIALOG_ENDSSO_LOGIN_PASSCODE); // set the dialog type
                resolveIntent.putExtra(FROM_SDK, true); // set the type of request
                resolveIntent.putExtra(FROM_PACKAGE, context.getPackageName());
                resolveIntent.putExtra(VALIDATE_CREDENTIALS, false);
                resolveIntent.putExtra(REQUIRED_AUTHENTICATION_TYPE,0);

                // Restricting resolution to the anchor package keeps any other app that declares
                // the same action from receiving the prompt.
                resolveIntent.setPackage(getBindingPackageName(context));
                boolean intentResolved = startActivityResolver(context, resolveIntent);
                if(intentResolved) {
                    return SsoSessionReturnCode.AUTH_IN_PROGRESS;
                }
            } else {
                Log.i("LanriLorSDK", ANCHORNOTFOUNDMSG);
            }
        } catch (Exception e) {
            Log.i("LanriLorSDK", SSOLAUNCHEXCEPTIONMSG, e);
        }
        ret = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
        Log.i("LanriLorSDK", "Reached the end of endSSOSessionAndPromptPasscod. Returning BROKER_APP_NOT_AVAILABLE!!!");
        return ret;
    }

    /**
     * Written only by the connection callbacks; 0 marks the version as unknown.
     */
    static void setVersion(int version) {
        sVersion = version;
    }

    /**
     * Walks LanriLorPackages.PACKAGE_NAMES in array order and returns the first package whose
     * signature is accepted, so an earlier entry wins when several are installed; returns an empty
     * string if none passes.
     */
    private static String findValidAnchorAppPackage(Context context) {
        String packageName = "";
        for (int i = 0; i < LanriLorPackages.PACKAGE_NAMES.length; i++) {
            packageName = LanriLorPackages.PACKAGE_NAMES[i];
            if (isAnchorAppPackageValid(context, packageName)) {
                return packageName;
            }
        }
        Logger2.debug("LanriLorSDK", "Agent and Workspace, neither is installed." +
                " Returning empty string as the binding Package");
        return "";
    }

    /**
     * Entry point for BinderDeathHandler; it binds again only if sService has already been
     * cleared, otherwise connect returns at once.
     */
    static void reconnect() throws LanriLorSDKException {
        connect();
    }

    /**
     * Applies the same checks as getInstance, also creating the singleton when it is missing, but
     * returns the raw service proxy.
     */
    static synchronized LanriLorSDKService getLanriLorSDKServiceInstance() throws LanriLorSDKException {
        if (sContext == null || sService == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_BINDING_SERVICE_ERROR);
        }
        if (sInstance == null) {
            sInstance = new SDKManager();
        }
        return sService;
    }

    /**
     * Asks the PackageManager for every service answering the ILanriLorSDKService action and
     * returns the class name of the first one whose package equals bindingPackageName, ignoring
     * case. Returns null when nothing answers or no package matches. It reads sContext, so init
     * must have run, and a null bindingPackageName would throw.
     */
    static String getBindingClassnameForPackage(String bindingPackageName) {
        Intent sdkIntent = new Intent().setAction("com.lanrilor.sdk.ILanriLorSDKService");
        PackageManager pm = sContext.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(sdkIntent, PackageManager.GET_META_DATA);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            Logger2.warn("LanriLorSDK", "resolveInfo is null or empty! No Anchor package found!!");
            return null;
        }

        for (ResolveInfo element : resolveInfos) {
            String packageName = element.serviceInfo.packageName;
            if(!(bindingPackageName.equalsIgnoreCase(element.serviceInfo.packageName))) continue;
            Log.d("LanriLorSDK","Anchor package matches the bindingPackageName.");
            return element.serviceInfo.name;
        }
        return null;
    }

    /**
     * Prefers the package stored at the last enrolled binding, provided its signature still
     * matches. Otherwise it falls back to the first valid entry of LanriLorPackages.PACKAGE_NAMES.
     * Returns an empty string when nothing matches, which connect treats as service not available.
     */
    public static String getBindingPackageName(Context context) {
        String enrolledPackage = getCurrentEnrolledAnchorAppPackage(context);
        if (isEnrolledPackageValid(context, enrolledPackage)) {
            return enrolledPackage;
        }

        String bindingPackage = findValidAnchorAppPackage(context);

        return bindingPackage;
    }

    static ServiceConnection getConnection() {
        return mConnection;
    }

    /**
     * Returns the package onConnected saved when the service reported enrolment, or an empty
     * string if nothing was saved or it was blanked after a non-enrolled connection.
     */
    public static String getCurrentEnrolledAnchorAppPackage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("awSdkEnrolledAnchorAppPkgName", "");
    }

    /**
     * Turns an array of {"name": ..., "value": ...} objects into a map. An entry missing either
     * key is logged and skipped, and a repeated name keeps the later value:
     * [{"name":"a","value":"1"},{"name":"a","value":"2"}] gives {a=2}.
     */
    static Map<String, String> getHashMapOutOfArray(JSONArray jsonarray) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                map.put(jsonarray.getJSONObject(i).getString("name"), jsonarray.getJSONObject(i).getString("value"));
            } catch (JSONException e) {
                Logger2.error(TAG, "Exception is : ", e);
            }
        }
        return map;
    }

    /**
     * Never returns null: with no context or no service it throws SDK_BINDING_SERVICE_ERROR,
     * otherwise it creates the singleton once and keeps returning it.
     */
    private static synchronized SDKManager getInstance() throws LanriLorSDKException {
        if (sContext == null || sService == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_BINDING_SERVICE_ERROR);
        }

        if (sInstance == null) {
            sInstance = new SDKManager();
        }

        return sInstance;
    }

    @SuppressWarnings("deprecation")
    static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }

            PackageInfo pkg = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);

            if (pkg != null && pkg.signingInfo != null) {
                Logger2.info("LanriLorSDK", "Package " + packageName + "has multiple signs " + pkg.signingInfo.hasMultipleSigners());
                return pkg.signingInfo.hasMultipleSigners() ? pkg.signingInfo.getApkContentsSigners() : pkg.signingInfo.getSigningCertificateHistory();
            } else {
                Logger2.info("LanriLorSDK", "Signing info is null for package: " + packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("LanriLorSDK", "Package not found: " + packageName, e);

            return new Signature[0];
        }

        Logger2.warn("LanriLorSDK", "No signatures found for package: " + packageName);
        return new Signature[0];
    }

    /**
     * Starts the SSO activity for a result with request code 12 when the intent resolves. An
     * unresolved intent or a failed launch returns FAIL, unlike the BROKER_APP_NOT_AVAILABLE the
     * callers use when the package itself is missing.
     */
    static SsoSessionReturnCode getSsoSessionReturnCode(Activity context, Intent resolveIntent) {
        try {
            boolean isResolved = context.getPackageManager().resolveActivity(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;
            if (isResolved) {
                // Start the SSO login activity
                context.startActivityForResult(resolveIntent, DIALOG_ENDSSO_LOGIN_PASSCODE);
                Logger2.info("LanriLorSDK", "Starting SSOLoginActivity. Returning AUTH_IN_PROGRESS!!!");
                return SsoSessionReturnCode.AUTH_IN_PROGRESS;
            } else {
                Logger2.info("LanriLorSDK", "SSOLoginActivity not found. Please check the Anchor App version!!!");
            }
        } catch (Exception e) {
            Logger2.warn("LanriLorSDK", "Failed to start SSOLoginActivity. Please check the Anchor App version!!!", e);
        }
        return SsoSessionReturnCode.FAIL;
    }

    /**
     * Unbinds only; sService and sVersion stay as they are until onServiceDisconnected or deinit
     * clears them.
     */
    static void releaseService() {
        unbindService();
    }
    /**
     * Initialises SDK logging, then applies the logging profile's level code when the profile is
     * enabled, or level code 4 when it is not, and registers the "LoggingSettingsV2" profile
     * listener through the service. A LanriLorSDKException from either step is only logged, so
     * init still returns with whatever level was set.
     */
    private static void initLogging(final Context context) {
        SDKLogManager.INSTANCE.initLogger(context);

        try {
            LogFolderManager loggingProfile =  LogProviderHolder.INSTANCE.getProvider().getLoggingProfile(context, sInstance);
            if (loggingProfile.getEnabled()) {
                SDKLogManager.INSTANCE.updateLogLevel(loggingProfile.getLogLevelCode());
            } else {
                SDKLogManager.INSTANCE.updateLogLevel(4);
            }

            sInstance.registerProfileListener("LoggingSettingsV2");
        } catch (LanriLorSDKException exception) {
            Logger2.warn("LanriLorSDK", "LanriLorSDKException during initialising logging PG");
        }
    }

    /**
     * Framework-integrated apps skip registration; apps with only the client SDK register the
     * AppLaunchObserver for operational data.
     */
    private void initOperationalDataReporting() {
        if (OperationalDataReporter.INSTANCE.isFrameworkIntegrated()) {
            Logger2.debug(TAG, "Framework integrated application. " +
                    "Disabling operational data reporting to Anchor app.");
        } else {
            // Client SDK only integration
            Logger2.debug(TAG, "Client SDK only integration. Enabling operational " +
                    "data reporting to Anchor app.");
            attachLaunchEventCallback(this);
        }
    }

    /**
     * Accepts a package only when it has at least one signature and the bytes of its first
     * signature match an entry of ANCHOR_APP_SIGNATURES.
     */
    static boolean isAnchorAppPackageValid(Context context, String anchorPackage) {
        Signature[] signatures = getSignatures(context, anchorPackage);
        if (isSignatureValid(signatures)) {
            byte[] signature = signatures[0].toByteArray();
            if ((SignatureVerifier.matches(signature, ANCHOR_APP_SIGNATURES))) {
                Logger2.info("LanriLorSDK", anchorPackage + " is installed. Returning " + anchorPackage + " as the Binding Package");
                return true;
            }
        }
        return false;
    }

    /**
     * Case-insensitive comparison with the stored enrolled package; anchorPackage must not be null
     * because equalsIgnoreCase is called on it, and an empty argument matches when nothing is
     * stored.
     */
    public static boolean isEnrolledAnchorAppPackage(Context context, String anchorPackage) {
        return anchorPackage.equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("awSdkEnrolledAnchorAppPkgName", ""));
    }

    /**
     * Same signature test as isAnchorAppPackageValid, skipped for an empty name, so a device with
     * no saved enrolment goes straight to the package list.
     */
    private static boolean isEnrolledPackageValid(Context context, String anchorPackage) {
        if (!TextUtils.isEmpty(anchorPackage)) {
            Signature[] signatures = getSignatures(context, anchorPackage);
            if (isSignatureValid(signatures)) {
                Logger2.info("LanriLorSDK", "Enrolled anchor app is present, using same package: " + anchorPackage + " for service binding");
                byte[] signature = signatures[0].toByteArray();
                return SignatureVerifier.matches(signature, ANCHOR_APP_SIGNATURES);
            }
        }

        return false;
    }

    /**
     * getPackageInfo with no flags serves only as an existence test; NameNotFoundException means
     * not installed.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reports only whether a proxy is held, not whether the remote process is alive; it stays true
     * until clearService or deinit clears sService.
     */
    public static boolean isServiceConnected() {
        return sService != null;
    }

    /**
     * Null and empty arrays both count as having no signature.
     */
    static boolean isSignatureValid(Signature[] signatures) {
        return signatures != null && signatures.length > 0;
    }

    /**
     * Full rebind: deinit unbinds and clears everything, then init picks the package again, binds
     * and creates a new singleton.
     */
    public synchronized static SDKManager refreshBinding(Context context) throws LanriLorSDKException {
        SDKManager.deinit();
        return init(context);
    }

    /**
     * An Activity gets startActivityForResult with VALIDATE_AUTHENTICATION_REQUEST so the result
     * comes back to it; any other context just starts the activity. Returns true only when the
     * intent resolved and the start call did not throw.
     */
    private static boolean startActivityResolver(Context context, Intent resolveIntent) {
        try {
            boolean isResolved = context.getPackageManager().resolveActivity(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;
            if (isResolved) {
                if(context instanceof Activity){
                    ((Activity)context).startActivityForResult(resolveIntent, VALIDATE_AUTHENTICATION_REQUEST);
                }else {
                    context.startActivity(resolveIntent);
                }

                Logger2.info("LanriLorSDK", "Starting SSOLoginActivity. Returning AUTH_IN_PROGRESS!!!");
                return true;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "", e);
        }
        return false;
    }

    /**
     * An exception from unbinding, such as for a connection that is not bound, is logged and
     * ignored, so deinit can be called more than once.
     */
    private static synchronized void unbindService() {
        if (sContext != null) {
            try {
                sContext.unbindService(mConnection);
                Logger2.info("SDKManager", "unbind service");
            } catch (Exception e) {
                Logger2.warn("SDKManager", "Failed to unbind" + e.getMessage());
            }
        }
    }

    /**
     * Like endSSOSessionAndPromptPasscod but with dialog type 20, no credential or
     * authentication-type extras, and a launch through getSsoSessionReturnCode, so an unresolved
     * intent yields FAIL.
     */
    private static SsoSessionReturnCode validatePackage(Activity context) {
        SsoSessionReturnCode ret;
        try {
            String packageName = getBindingPackageName(sContext);
            if (isPackageInstalled(packageName, context.getPackageManager())) {
                // Start the SSO login activity
                Intent resolveTestPassIntent = new Intent(DISPLAY_SSO_LOGIN_ACTIVITY);
                resolveTestPassIntent.putExtra(DIALOG_TYPE, DIALOG_SDK_AUTHENTICATION); // set the dialog type
                resolveTestPassIntent.putExtra(FROM_SDK, true); // set the type of request
                resolveTestPassIntent.putExtra(FROM_PACKAGE, context.getPackageName());
                resolveTestPassIntent.setPackage(getBindingPackageName(context));
                return getSsoSessionReturnCode(context, resolveTestPassIntent);
            } else {
                Log.i("LanriLorSDK", ANCHORNOTFOUNDMSG);
            }
        } catch (Exception e) {
            Log.i("LanriLorSDK", SSOLAUNCHEXCEPTIONMSG, e);
        }
        ret = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
        return ret;
    }

    /**
     * The existence test is getPackageInfo with GET_ACTIVITIES; a missing package throws
     * NameNotFoundException, which the catch turns into BROKER_APP_NOT_AVAILABLE. The intent asks
     * the anchor app only to validate credentials, for the caller's authenticationType.
     */
    public static SsoSessionReturnCode validateSSOAuthentication(Context context, int authenticationType) {
        try {
            String packageName = getBindingPackageName(context);
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // Start the SSO login activity
                Intent resolveTestPassIntent = new Intent(DISPLAY_SSO_LOGIN_ACTIVITY);
                resolveTestPassIntent.putExtra(DIALOG_TYPE, DIALOG_SDK_AUTHENTICATION); // set the dialog type
                resolveTestPassIntent.putExtra(FROM_SDK, true); // set the type of request
                resolveTestPassIntent.putExtra(FROM_PACKAGE, context.getPackageName());
                resolveTestPassIntent.putExtra(VALIDATE_CREDENTIALS, true);
                resolveTestPassIntent.putExtra(REQUIRED_AUTHENTICATION_TYPE,authenticationType);

                resolveTestPassIntent.setPackage(getBindingPackageName(context));
                boolean intentResolved = startActivityResolver(context, resolveTestPassIntent);
                if(intentResolved) {
                    return SsoSessionReturnCode.AUTH_IN_PROGRESS;
                }
            } else {
                Log.i("LanriLorSDK", ANCHORNOTFOUNDMSG);
            }
        } catch (Exception e) {
            Log.i("LanriLorSDK", SSOLAUNCHEXCEPTIONMSG, e);
        }
        SsoSessionReturnCode ret = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
        Log.i("LanriLorSDK", "Reached the end of validateSSOAuthentication. Returning BROKER_APP_NOT_AVAILABLE!!!");
        return ret;
    }

    /**
     * SSO disabled gives SSO_MODE_DISABLED; enabled with a valid session gives SUCCESS; enabled
     * with an invalid session falls through to validatePackage, which shows the authentication
     * screen. A status failure maps SERVICE_NOT_AVAILABLE to BROKER_APP_NOT_AVAILABLE,
     * NOT_ENROLLED to BROKER_APP_NOT_ENROLLED and INIT_WITHOUT_CONTEXT to FAIL; any other status
     * also goes on to validatePackage.
     */
    public static SsoSessionReturnCode validateSSOSession(final Activity context) {
        try {
            connect();

            SDKManager instance = sInstance;
            if(instance == null) {
                Logger2.info("LanriLorSDK", "Instance is NULL. Returning FAIL!");
                return SsoSessionReturnCode.FAIL;
            }
            if (instance.isSSOEnabled()) {
                if (sInstance.isSSOSessionValid()) {
                    Logger2.info("LanriLorSDK", "Session is valid. Returning SUCCESS!!!");
                    return SsoSessionReturnCode.SUCCESS;
                }
                Logger2.info("LanriLorSDK", "Session is invalid. Showing the App Authentication!!!");
            } else {
                Logger2.info("LanriLorSDK", "SSO Mode is Disabled. Returning SSO_MODE_DISABLED!!!");
                return SsoSessionReturnCode.SSO_MODE_DISABLED;
            }
        } catch (LanriLorSDKException e) {
            int statusCode = e.getStatus().getCode();
            Logger2.error("LanriLorSDK", "Caught Exception in validateSSOSession(). Error code : "
                    + statusCode + ". Message is " + e.getMessage(), e);
            if(statusCode == SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.getCode()) {
                return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
            }else if(statusCode == SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getCode()) {
                return SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED;
            } else if(statusCode == SDKStatusCode.SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT.getCode()){
                return SsoSessionReturnCode.FAIL;
            }
        }
        return validatePackage(context);
    }

    /**
     * Receives the platform's callbacks for the binding made in connect; every change it makes
     * lands in SDKManager's static fields.
     */
    private static class SDKServiceConnection implements ServiceConnection {
        /**
         * Resetting the version to 0 makes every version-gated method treat the anchor as unknown
         * until the next connection.
         */
        static void clearService() {
            SDKManager.sService = null;
            SDKManager.setVersion(0);
        }

        /**
         * Wraps the binder, reads its version and, from version 4 up, tells the service the
         * calling package: version 3 skips that call, version 4 makes it. sService and sVersion
         * are set before the latch is released, so the thread in connect sees a usable service
         * when it wakes. Any exception also releases the latch so connect does not wait the full
         * 30 seconds.
         */
        private static void onConnected(IBinder iBinder) {
                LanriLorSDKService serviceBinder = LanriLorSDKService.Stub.asInterface(iBinder);
                try {
                    int version = serviceBinder.getVersion();
                    if (version > 3) {
                        serviceBinder.setCallingPackage(SDKManager.getContext().getPackageName());
                    }
                    SDKManager.sService = serviceBinder;
                    SDKManager.setVersion(version);
                    if (SDKManager.getLatch() != null) {
                        SDKManager.getLatch().countDown();
                    }
                    /*
                     * Need to store the Anchor app package on which service is bound, for
                     * later use during SDK binding - to explicitly bind to the same package.
                     */
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SDKManager.getContext()).edit();
                    if (sService.isEnrolled() == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                        editor.putString("awSdkEnrolledAnchorAppPkgName", SDKManager.getBindingPackage()).commit();
                    } else {
                        // A non-enrolled result blanks both stored keys, so the next connect
                        // ignores the old package and goes back to the package list.
                        editor.putString("awSdkEnrolledAnchorAppPkgName", "").commit();
                        editor.putString("awSdkEnrolledAnchorAppPkgNameVersion", "").commit();
                    }

                    Logger2.info("LanriLorSDK", "Registering the DeathRecipient!!");
                    // The death recipient is linked only after the steps above succeeded.
                    iBinder.linkToDeath(getDeathRecipient(), 0);
                } catch (Exception e) {
                    if (SDKManager.getLatch() != null) {
                        SDKManager.getLatch().countDown();
                    }
                    Logger2.error("LanriLorSDK", "Exception on service connection", e);
                }
        }

        /**
         * Unbinds the dead binding and reports the event through PreferenceErrorReporter; sService
         * itself is not cleared here.
         */
        @Override
        public void onBindingDied(ComponentName name) {
            ServiceConnection.super.onBindingDied(name);
            Logger2.warn("SDKManager", "Binder component died");
            SDKManager.releaseService();
            PreferenceErrorReporter.reportMessages(SDKManager.getContext(), PreferenceErrorListener.PreferenceErrorCode.SDK_MANAGER_EVENT, "Binder component died");
        }

        /**
         * The service returned no binder, so onServiceConnected will not follow; the binding is
         * released and the event reported as in onBindingDied.
         */
        @Override
        public void onNullBinding(ComponentName name) {
            ServiceConnection.super.onNullBinding(name);
            Logger2.warn("SDKManager", "Null Binding is returned");
            SDKManager.releaseService();
            PreferenceErrorReporter.reportMessages(SDKManager.getContext(), PreferenceErrorListener.PreferenceErrorCode.SDK_MANAGER_EVENT, "Null Binding is returned");
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            onConnected(iBinder);
        }

        /**
         * Clears the proxy and version; the binding itself stays registered, so the platform may
         * deliver onServiceConnected again when the service comes back.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger2.warn("LanriLorSDK", "service disconnected");
            clearService();
        }
    }

    /**
     * Unlinks itself from the dead binder and calls reconnect, which binds afresh only if sService
     * has already been cleared and otherwise returns at once. NoSuchElementException is what
     * unlinkToDeath throws for a recipient that is not linked; it and LanriLorSDKException are
     * logged rather than propagated.
     */
    private static class BinderDeathHandler implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            try {
                Logger2.info("LanriLorSDK", "Binder process is killed!! De-Registering the DeathRecipient!!");
                boolean isUnLinked = sService.asBinder().unlinkToDeath(getDeathRecipient(), 0);
                Logger2.info(TAG, "Is unLinked : " + isUnLinked);
                Logger2.info("LanriLorSDK", "binderDied - Called 'connect' to try and bind again!!");
                reconnect();
            } catch (LanriLorSDKException | NoSuchElementException e) {
                Logger2.error("LanriLorSDK", "Exception when trying to bind again in binderDied() callback!!!", e);
            }
        }
    }

    /**
     * Needs interface version 2. The service answers with JSON that Gson parses into EulaResponse;
     * a null answer or a null parse result gives SDK_SERVICE_EMPTY_RESPONSE, and remote or parse
     * exceptions give SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.
     */
    public EulaResponse acceptCheckoutEULA(String eulaId, boolean isAccepted) throws LanriLorSDKException {
        connect();
        if (sVersion < 2) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_VERSION_NOT_SUPPORT);
        }
        String checkout = null;
        EulaResponse eulaObject = null;
        try {
            checkout = sService.acceptCheckoutEula(eulaId, isAccepted);
            if (checkout != null) {
                eulaObject = (new Gson()).fromJson(checkout, EulaResponse.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (checkout == null || eulaObject == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        }

        return eulaObject;
    }

    /**
     * Same bands as requestCertificates: SUCCESS is true, FAIL is false, lower codes are thrown as
     * their status, any other code is false.
     */
    public boolean authenticateUser(String passcode, String PIV) throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();
        try {
            res = sService.authenticateUser(passcode, PIV);

            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Passes the four strings unchanged to the service and applies the same success, fail and
     * lower-code bands.
     */
    public boolean autoEnroll(String serverUrl, String UUID, String groupID, String username) throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();
        try {
            res = sService.autoEnroll(serverUrl, UUID, groupID, username);
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * No arguments; same success, fail and lower-code bands.
     */
    public boolean autoUnenroll() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();
        try {
            res = sService.autoUnenroll();
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }
        return false;
    }

    /**
     * Needs version 11. Only RemoteException is mapped here, so any other runtime exception from
     * the service call reaches the caller unchanged.
     */
    public void checkAuthHealthStatus(Bundle data, ResultReceiver resultReceiver) throws LanriLorSDKException {
        connect();
        if (sVersion < 11) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }
        try {
            sService.checkAuthHealthStatus(data, resultReceiver);
        } catch (RemoteException e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);

        }
    }

    /**
     * Needs version 2 and returns the service's integer without interpreting it; -100 is returned
     * only when the call throws and the mapped status does not throw.
     */
    public int checkInDevice() throws LanriLorSDKException {
        connect();
        if (sVersion < 2) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_VERSION_NOT_SUPPORT);
        }

        int result = -100;
        try {
            result = sService.checkInDevice();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return result;
    }

    /**
     * Needs version 2; JSON parsing and empty-response handling match acceptCheckoutEULA.
     */
    public EulaResponse checkOutDevice(String checkoutType, String userName, String password) throws LanriLorSDKException {
        connect();
        if (sVersion < 2) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_VERSION_NOT_SUPPORT);
        }

        String checkout = null;
        EulaResponse eulaObject = null;
        try {
            checkout = sService.checkOutDevice(checkoutType, userName, password);
            if (checkout != null) {
                eulaObject = (new Gson()).fromJson(checkout, EulaResponse.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (checkout == null || eulaObject == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        }

        return eulaObject;
    }

    /**
     * Only codes below FAIL throw; every code at or above FAIL other than SUCCESS simply gives
     * false.
     */
    public boolean createSSOSession() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();
        try {
            res = sService.createSsoSession();
            Logger2.info(TAG, "Is SSO session created? " + res);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return res == SDKStatusCode.SDK_RES_SUCCESS.getCode() ? true : false;
    }

    /**
     * Needs version 14. The separate LanriLorSDKException catch keeps the version error's own
     * status instead of letting the general catch replace it; UNEXPECTED_ERROR is returned only
     * when a mapped status does not throw.
     */
    public ContentSecurityStatus enableContentSecurity() throws LanriLorSDKException {
        connect();
        try {
            if (sVersion < 14) {
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
            }

            return sService.enableContentSecurity();
        } catch (LanriLorSDKException e) {
            throw e;
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return ContentSecurityStatus.UNEXPECTED_ERROR;
    }

    /**
     * Returns the cached sVersion without a service call; a value at or below the FAIL code counts
     * as unset and raises SDK_VERSION_ERROR.
     */
    public int getAPIVersion() throws LanriLorSDKException {
        connect();

        if (sVersion <= SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_VERSION_ERROR);
        }

        return sVersion;
    }

    /**
     * The fallback is the immutable Collections.EMPTY_LIST, reached only when the call throws with
     * a status that does not throw.
     */
    public List<String> getAllProfileGroups() throws LanriLorSDKException {
        List<String> profileGroup = Collections.EMPTY_LIST;
        connect();

        try {
            profileGroup = sService.getAllProfileGroups();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return profileGroup;
    }

    /**
     * Needs version 11. The service's string is matched by exact enum constant name, and a name
     * with no matching constant gives UNKNOWN rather than an error.
     */
    public AnchorAppEnrollmentState getAnchorAppEnrollmentStatus() throws LanriLorSDKException {
        connect();
        if (sVersion < 11) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }
        try {
            return AnchorAppEnrollmentState.valueOf(sService.getAnchorAppEnrollmentStatus());
        } catch (IllegalArgumentException e) {
            return AnchorAppEnrollmentState.UNKNOWN;
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return AnchorAppEnrollmentState.UNKNOWN;
    }

    /**
     * Anchors below version 6 get -1 instead of an exception.
     */
    public int getAnchorAppState() throws LanriLorSDKException {
        connect();
        if (sVersion < 6) {
            return -1;
        }
        try {
            return sService.getAnchorAppState();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return -1;
    }

    /**
     * Gson parses the JSON status; a null string falls through to SDK_SERVICE_EMPTY_RESPONSE.
     */
    public AnchorAppStatus getAnchorAppStatus() throws LanriLorSDKException {
        connect();
        try {
            String anchorAppStatus = sService.getAnchorAppStatus();
            if (anchorAppStatus != null) {
                return new Gson().fromJson(anchorAppStatus, AnchorAppStatus.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        return null;
    }

    /**
     * Returns the service's JSON string unchanged, null included.
     */
    public String getAppConfigJSONbyPkgId(String appPkgId) throws LanriLorSDKException {
        connect();

        try {
            return sService.getAppConfigJsonByPkgId(appPkgId);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return null;
    }

    /**
     * Expects an object whose "configuration" array is flattened by getHashMapOutOfArray:
     * {"configuration":[{"name":"k","value":"v"}]} becomes {k=v}. A null or empty response gives
     * the immutable EMPTY_MAP; malformed JSON or a missing array maps to
     * SDK_FETCH_APP_CONFIG_FAILED.
     */
    public Map<String, String> getApplicationConfigSetting() throws LanriLorSDKException {
        connect();

        try {
            String serviceResponse = sService.getApplicationConfigSetting();
            if (!TextUtils.isEmpty(serviceResponse)) {
                JSONObject responseObject = new JSONObject(serviceResponse);
                JSONArray configurations = responseObject.getJSONArray("configuration");

                return getHashMapOutOfArray(configurations);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_FETCH_APP_CONFIG_FAILED);
        }

        return Collections.EMPTY_MAP;
    }

    /**
     * The fallback Bundle.EMPTY is immutable and is returned only when a failed call maps to a
     * status that does not throw.
     */
    public Bundle getApplicationConfiguration() throws LanriLorSDKException {
        Bundle applicationConfig = Bundle.EMPTY;
        connect();
        try {
            applicationConfig = sService.getApplicationConfiguration();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return applicationConfig;
    }

    /**
     * Gson parses the profile JSON; a null string falls through to SDK_SERVICE_EMPTY_RESPONSE.
     */
    public ApplicationProfile getApplicationProfile() throws LanriLorSDKException {
        connect();
        try {
            String applicationProfile = sService.getApplicationProfile();
            if (applicationProfile != null) {
                return new Gson().fromJson(applicationProfile, ApplicationProfile.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        return null;
    }

    /**
     * Loads a PKCS12 KeyStore from the bytes decodeCertificate returns, unlocked with the
     * definition's password. A null definition, unreadable data or a wrong password all end as
     * SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.
     */
    @Deprecated
    public KeyStore getAuthCertificate(String thumbprint) throws LanriLorSDKException {
        connect();
        KeyStore clientCert = null;
        try {
            clientCert = KeyStore.getInstance("PKCS12");
            CertificateDefinition certDefinition = sService.getAuthCertificate(thumbprint);
            byte[] data =  certDefinition.decodeCertificate();
            clientCert.load(new ByteArrayInputStream(data), certDefinition.getPassword().toCharArray());
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return clientCert;
    }

    /**
     * Returns the raw type code; only values below FAIL are treated as errors.
     */
    public int getAuthenticationType() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();
        try {
            res = sService.getAuthenticationType();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        Logger2.info(TAG, "Authentication type " + res);
        return res;
    }

    /**
     * Needs version 8; the service's result is converted with ClientAppInfoConverter.
     */
    public ClientAppInfo getClientAppInfo(String packageName) throws LanriLorSDKException {
        connect();
        if (sVersion < 8) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }
        try {
            return ClientAppInfoConverter.convert(sService.getClientAppInfo(packageName));
        }
        catch(Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return null;
    }

    /**
     * floatToRawIntBits is 0 only for +0.0f, so 0.0 counts as an empty response while -0.0f (bits
     * 0x80000000) and NaN are returned as they are.
     */
    public float getConsoleVersion() throws LanriLorSDKException {
        connect();
        float consoleVer = 0;

        try {
            consoleVer = sService.getConsoleVersion();
            Logger2.info(TAG, "Console version " + consoleVer);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (Float.floatToRawIntBits(consoleVer) == 0) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        }

        return consoleVer;
    }

    /**
     * Needs version 14; returns the URL string unchanged.
     */
    public String getContentSecuritySecureDnsSessionUrl() throws LanriLorSDKException {
        connect();

        try {
            if (sVersion < 14) {
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
            }
            return sService.getContentSecuritySecureDnsSessionUrl();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return null;
    }

    /**
     * Needs version 14; the fallback is a new mutable ArrayList rather than an immutable empty
     * list.
     */
    public List<String> getContentSecuritySkippedUrlsList() throws LanriLorSDKException {
        List urlList = new ArrayList();
        connect();

        try {
            if (sVersion < 14) {
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
            }
            return sService.getContentSecuritySkippedUrlsList();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return urlList;
    }

    /**
     * Only null counts as empty; any non-null string, including "", is returned.
     */
    public String getCustomSettings() throws LanriLorSDKException {
        connect();
        String setting = null;
        try {
            setting = sService.getCustomSettings();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (setting == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        }

        return setting;
    }

    /**
     * Values below FAIL are treated as errors; the (int) cast keeps only the low 32 bits of the
     * long before fromCode looks it up.
     */
    public long getDeviceLastCheckinTime() throws LanriLorSDKException {
        connect();
        long result = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            result = sService.getDeviceLastCheckinTime();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (result < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode((int) result));
        }

        return result;
    }

    /**
     * Needs version 10; "" is the fallback when the mapped status does not throw.
     */
    public String getDeviceSerialId() throws LanriLorSDKException {
        connect();
        if (sVersion < 10) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }

        try {
            return sService.getDeviceSerialId();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return "";
    }

    /**
     * Null counts as an empty response; the ID is written to the info log.
     */
    public String getDeviceUid() throws LanriLorSDKException {
        connect();
        String deviceId = null;

        try {
            deviceId = sService.getDeviceUid();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (deviceId == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        }

        Logger2.info(TAG, "Has deviceID " + deviceId);
        return deviceId;
    }

    /**
     * A non-enrolled device is signalled by the NOT_ENROLLED status message returned in place of a
     * username; that text, compared ignoring case, becomes SDK_RES_DEVICE_NOT_ENROLLED. The
     * service receives null as its argument.
     */
    public String getEnrollmentUsername() throws LanriLorSDKException {
        connect();

        String username = null;
        try {
            username = sService.getEnrollmentUsername(null);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (username == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (username.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getMessage())) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return username;
    }

    /**
     * Uses the same null and not-enrolled message checks as getEnrollmentUsername.
     */
    public String getGroupId() throws LanriLorSDKException {
        connect();
        String groupId = null;

        try {
            groupId = sService.getGroupId();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (groupId == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (groupId.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getMessage())) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return groupId;
    }

    /**
     * Needs version 9; 2 is returned only when the call fails and the mapped status does not
     * throw.
     */
    public int getHubAuthenticationMode() throws LanriLorSDKException {
        connect();
        if (sVersion < 9) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }
        try {
            return sService.getHubAuthenticationMode();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return 2;
    }

    /**
     * Gson parses the profile JSON; a null string falls through to SDK_SERVICE_EMPTY_RESPONSE.
     */
    public IntegratedAuthenticationProfile getIntegratedAuthenticationProfile() throws LanriLorSDKException {
        connect();
        try {
            String profileJson = sService.getIntegratedAuthenticationProfile();
            if (profileJson != null) {
                return (new Gson()).fromJson(profileJson, IntegratedAuthenticationProfile.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        return null;
    }

    /**
     * A null string or a null parse result gives SDK_SERVICE_EMPTY_RESPONSE.
     */
    public LogFolderManager getLoggingSettings() throws LanriLorSDKException {
        connect();

        String profileJson = null;
        LogFolderManager result = null;
        try {
            profileJson = sService.getLoggingSettings();
            if (profileJson != null) {
                result = (new Gson()).fromJson(profileJson, LogFolderManager.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (profileJson == null || result == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        }

        return result;
    }

    /**
     * Gson parses the service's JSON into PasscodePolicy; remote or parse failures map to
     * SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.
     */
    public PasscodePolicy getPasscodePolicy() throws LanriLorSDKException {
        connect();
        try {
            String passcodePolicy = sService.getPasscodePolicy();
            return (new Gson()).fromJson(passcodePolicy, PasscodePolicy.class);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        return null;
    }

    /**
     * The fallback is the immutable Collections.EMPTY_LIST.
     */
    public List<String> getProfileJSONByType(String type) throws LanriLorSDKException {
        connect();
        List<String> profiles = Collections.EMPTY_LIST;
        try {
            profiles = sService.getProfileJsonByType(type);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return profiles;
    }

    /**
     * Returns the service's JSON string unchanged, null included.
     */
    public String getProfileJSONbyUUID(String uuid) throws LanriLorSDKException {
        connect();
        try {
            return sService.getProfileJsonByUuid(uuid);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return null;
    }

    /**
     * Gson parses the policy JSON; a null string falls through to SDK_SERVICE_EMPTY_RESPONSE.
     */
    public RestrictionPolicy getRestrictionPolicy() throws LanriLorSDKException {
        connect();
        try {
            String restrictionPolicy = sService.getRestrictionPolicy();
            if (restrictionPolicy != null) {
                return (new Gson()).fromJson(restrictionPolicy, RestrictionPolicy.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        return null;
    }

    /**
     * Does not call connect; ProfileUpdateManager is handed this instance.
     */
    public ProfileUpdateListener getSDKProfile() throws LanriLorSDKException {
        return ProfileUpdateManager.getInstance(this);
    }

    /**
     * Writes the whole profile JSON to the info log. Only RemoteException is mapped, and "" is
     * returned when that mapping does not throw.
     */
    public String getSDKProfileJSONString() throws LanriLorSDKException {
        connect();
        String profileJson = "";

        try {
            profileJson = sService.getSdkProfileJsonString();
            Logger2.info("LanriLorSDK", "SDK Profile: " + profileJson);
        } catch (RemoteException e) {
            Logger2.error("LanriLorSDK", "Error fetching SDK profile: ", e);
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return profileJson;
    }

    /**
     * Any value at or above the FAIL code is a real period and is returned at once; only lower
     * values are looked up as status codes.
     */
    public int getSSOGracePeriod() throws LanriLorSDKException {
        connect();
        int gracePeriod = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            gracePeriod = sService.getSsoGracePeriod();
            if (SDKStatusCode.SDK_RES_FAIL.getCode() <= gracePeriod) {
                return gracePeriod;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (gracePeriod < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(gracePeriod));
        }

        return gracePeriod;
    }

    /**
     * Same split as getSSOGracePeriod: values at or above FAIL are returned, lower ones are thrown
     * as their status.
     */
    public int getSSORemainingGracePeriod() throws LanriLorSDKException {
        connect();
        int graceRemainingTime = SDKStatusCode.SDK_RES_FAIL.getCode();
        try {
            graceRemainingTime = sService.getSsoRemainingGracePeriod();
            if (SDKStatusCode.SDK_RES_FAIL.getCode() <= graceRemainingTime) {
                return graceRemainingTime;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (graceRemainingTime < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(graceRemainingTime));
        }

        return graceRemainingTime;
    }

    /**
     * Reports only whether SSO is enabled, not whether a session is valid: SUCCESS when enabled,
     * SSO_MODE_DISABLED otherwise. Failures map to BROKER_APP_NOT_AVAILABLE or
     * BROKER_APP_NOT_ENROLLED, and any other status is logged and gives FAIL.
     */
    public SsoSessionReturnCode getSSOStatus() {
        try {
            connect();

            if (getInstance() == null) {
                Logger2.info("LanriLorSDK", "SDK service instance is NULL. Returning FAIL!");
                return SsoSessionReturnCode.FAIL;
            } else {
                if(sInstance.isSSOEnabled()){
                    Logger2.info("LanriLorSDK", "SSO Mode is Enabled. Returning SUCCESS");
                    return SsoSessionReturnCode.SUCCESS;
                } else {
                    Logger2.info("LanriLorSDK", "SSO Mode is Disabled. Returning SSO_MODE_DISABLED");
                    return SsoSessionReturnCode.SSO_MODE_DISABLED;
                }
            }
        } catch (LanriLorSDKException e) {
            int statusCode = e.getStatus().getCode();
            if(statusCode == SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.getCode()) {
                Logger2.info("LanriLorSDK", "Broker App is not available. Returning BROKER_APP_NOT_AVAILABLE");
                return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
            } else if(statusCode == SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getCode()){
                Logger2.info("LanriLorSDK", "Broker App is not enrolled. Returning BROKER_APP_NOT_ENROLLED");
                return SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED;
            } else {
                Logger2.error("LanriLorSDK", "Caught Exception in getSSOStatus(). Error code : " + statusCode + ". Message is " + e.getMessage(), e);
            }
        }
        return SsoSessionReturnCode.FAIL;
    }

    /**
     * Makes sure the binding exists before handing out SdkServiceClient's shared instance.
     */
    public SdkServiceClient getSecureAppInfo() throws LanriLorSDKException {
        connect();
        return SdkServiceClient.getInstance();
    }

    /**
     * Uses the same null and not-enrolled message checks as getEnrollmentUsername.
     */
    public String getServerName() throws LanriLorSDKException {
        connect();
        String serverName = null;
        try {
            serverName = sService.getServerName();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (serverName == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        } else if (serverName.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getMessage())) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return serverName;
    }

    /**
     * Non-positive ports collapse to -1: 0 or -5 gives -1, 443 gives 443.
     */
    public int getServerPort() throws LanriLorSDKException {
        connect();
        int serverPort = -1;

        try {
            serverPort = sService.getServerPort();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return serverPort > 0 ? serverPort : -1;
    }

    /**
     * A null proxyType throws inside the try and is mapped like a service failure.
     */
    public String getSessionToken(ProxyType proxyType) throws LanriLorSDKException {
        connect();

        try {
            return sService.getSessionToken(proxyType.getCode());
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return null;
    }

    /**
     * Needs version 2; JSON is parsed into SharedDeviceStatus, and a null string gives
     * SDK_SERVICE_EMPTY_RESPONSE.
     */
    public SharedDeviceStatus getSharedDeviceStatus() throws LanriLorSDKException {
        connect();
        if (sVersion < 2) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_VERSION_NOT_SUPPORT);
        }
        try {
            String checkoutInfo = sService.getSharedDeviceStatus();
            if (checkoutInfo != null) {
                return (new Gson()).fromJson(checkoutInfo, SharedDeviceStatus.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        throwAptLanriLorSDKException(SDKStatusCode.SDK_SERVICE_EMPTY_RESPONSE);
        return null;
    }

    /**
     * The fallback is the immutable Collections.EMPTY_LIST.
     */
    public List<String> getWhitelistedAppsForVPNProfile(String profileName) throws LanriLorSDKException {
        connect();
        List<String> appList = Collections.EMPTY_LIST;
        try {
            appList = sService.getWhitelistedAppsForVpnProfile(profileName);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return appList;
    }

    /**
     * Returns false when the call fails and the mapped status does not throw.
     */
    public boolean hasAPIPermission() throws LanriLorSDKException {
        connect();
        boolean hasPermission = false;

        try {
            hasPermission = sService.hasApiPermission();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        Logger2.info(TAG, "Has interface permission " + hasPermission);
        return hasPermission;
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean isAllowedWiFiSSID() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isAllowedWiFiSsid();
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }
        return false;
    }

    /**
     * Needs version 11; the service's answer is returned directly.
     */
    public boolean isApplicationSignatureOrSourceValid(String sourcePackageName) throws LanriLorSDKException {
        connect();
        if (sVersion < 11) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }

        try {
            return sService.isApplicationSignatureOrSourceValid(sourcePackageName);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return true;
    }

    /**
     * A null token counts as valid when the service returns 0; otherwise only a result of 1 is
     * valid. Service failures are logged at verbose level and give false instead of throwing,
     * while connect failures still throw.
     */
    public boolean isBroadcastTokenValid(String broadCastToken) throws LanriLorSDKException {
        connect();
        try {
            int result = sService.isBroadcastTokenValid(broadCastToken);
            if (broadCastToken == null && result == 0) {
                return true;
            }
            return result == 1;
        } catch (Exception e) {
            AppLogger2.logVerboseDefault(e.getMessage(), e);
        }

        return false;
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean isCompliant() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isCompliant();
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Only codes below FAIL throw; every code at or above FAIL other than SUCCESS gives false.
     */
    public boolean isCompromised() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isCompromised();
            Logger2.info(TAG, "Is compromised " + res);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return res == SDKStatusCode.SDK_RES_SUCCESS.getCode() ? true : false;
    }

    /**
     * Needs version 15; the service's boolean is returned directly.
     */
    public boolean isContentSecurityEntitled() throws LanriLorSDKException {
        connect();
        if (sVersion < 15) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }

        try {
            return sService.isContentSecurityEntitled();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return false;
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean isDNDEnabled() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isDndEnabled();
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean isDNDStatusSet() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isDndStatusSet();
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Only codes below FAIL throw; SUCCESS gives true and anything else at or above FAIL gives
     * false.
     */
    public boolean isEnrolled() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isEnrolled();
            Logger2.info(TAG, "Enrolment result " + res);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return res == SDKStatusCode.SDK_RES_SUCCESS.getCode() ? true : false;
    }

    /**
     * Only codes below FAIL throw; SUCCESS gives true and anything else at or above FAIL gives
     * false.
     */
    public boolean isEnterprise() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isEnterprise();
            Logger2.info(TAG, "Enterprise " + res);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return res == SDKStatusCode.SDK_RES_SUCCESS.getCode() ? true : false;
    }

    /**
     * Anchors below version 13 get false without a service call.
     */
    public boolean isHubConfigurationStepRequired(String awPackageName) throws LanriLorSDKException {
        connect();
        try {
            if (sVersion < 13) {
                return false;
            }
            return sService.isHubConfigurationStepRequired(awPackageName);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return false;
    }

    /**
     * Needs version 5 and throws for older anchors instead of returning a default.
     */
    public boolean isPasscodePromptRequired() throws LanriLorSDKException {
        connect();
        if (sVersion < 5) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }
        try {
            return sService.isPasscodePromptRequired();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return false;
    }

    /**
     * Always false; never contacts the service.
     */
    @Deprecated
    public boolean isSSOActivated() throws LanriLorSDKException {
        return false;
    }

    /**
     * validateSSOSession and getSSOStatus rely on this; only codes below FAIL throw, SUCCESS gives
     * true and anything else gives false.
     */
    public boolean isSSOEnabled() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isSsoEnabled();
            Logger2.info(TAG, "Is SSO enabled? " + res);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return res == SDKStatusCode.SDK_RES_SUCCESS.getCode() ? true : false;
    }

    /**
     * Only codes below FAIL throw; SUCCESS gives true and anything else gives false.
     */
    public boolean isSSOSessionValid() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.isSsoSessionValid();
            Logger2.info(TAG, "SSO session valid? " + res);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return res == SDKStatusCode.SDK_RES_SUCCESS.getCode() ? true : false;
    }

    /**
     * Forwards both arguments; false is the fallback after a failure whose status does not throw.
     */
    public boolean notifyServerMigrationStatus(String UUID, boolean shouldUnenroll) throws LanriLorSDKException {
        connect();
        try {
            return sService.notifyServerMigrationStatus(UUID, shouldUnenroll);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return false;
    }

    /**
     * Needs version 14 before the threat string is forwarded.
     */
    public void onContentThreatDetected(String threat) throws LanriLorSDKException {
        connect();
        try {
            if (sVersion < 14) {
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
            }
            sService.onContentThreatDetected(threat);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Needs version 14 before the notification is forwarded.
     */
    public void onVpnProviderRevoked() throws LanriLorSDKException {
        connect();
        try {
            if (sVersion < 14) {
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
            }
            sService.onVpnProviderRevoked();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Anchors below version 7 get false without a call; failures map to
     * SDK_RES_UNEXPECTED_EXCEPTION rather than to service-not-available.
     */
    public boolean performDirectAgentEnrollment(String deeplinkUrl, String pin, Intent statusNotifierService, Intent workflowCompletePendingIntent) throws LanriLorSDKException {
        connect();
        boolean res = false;
        if (sVersion < 7) {
            return res;
        }

        try {
            res = sService.performDirectAgentEnrollment(deeplinkUrl, pin, statusNotifierService, workflowCompletePendingIntent);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return res;
    }

    /**
     * Needs version 9 before the bundle and receiver are forwarded.
     */
    public void performSharedDeviceOperation(Bundle bundle, ResultReceiver resultReceiver) throws LanriLorSDKException {
        connect();

        if (sVersion < 9) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }

        try {
            sService.performSharedDeviceOperation(bundle, resultReceiver);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Logs the request, then forwards it; there is no result to check.
     */
    public void rebootDevice() throws LanriLorSDKException {
        connect();

        try {
            Logger2.info(TAG, "Reboot device is requested");
            sService.rebootDevice();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * initLogging uses this with "LoggingSettingsV2"; false is returned when a failure maps to a
     * status that does not throw.
     */
    public boolean registerProfileListener(String listenerName) throws LanriLorSDKException {
        connect();
        boolean profileRegistered = false;

        try {
            profileRegistered = sService.registerProfileListener(listenerName);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return profileRegistered;
    }

    /**
     * Returns the service's answer, or false when a failure maps to a status that does not throw.
     */
    public boolean registerSDKProfileUpdateListener() throws LanriLorSDKException {
        connect();
        boolean listenerRegistered = false;

        try {
            listenerRegistered = sService.registerSdkProfileUpdateListener();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return listenerRegistered;
    }

    /**
     * Returns the service's answer, or false when a failure maps to a status that does not throw.
     */
    public boolean removeProfileGroup(String groupId) throws LanriLorSDKException {
        connect();
        boolean profileRemoved = false;

        try {
            profileRemoved = sService.removeProfileGroup(groupId);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return profileRemoved;
    }

    /**
     * Needs version 15 before the renewal is forwarded.
     */
    public void renewSecureDnsUrl() throws LanriLorSDKException {
        connect();
        if (sVersion < 15) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }

        try {
            sService.renewSecureDnsUrl();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Gson serialises the whole queue to one JSON string before sending; the result uses the same
     * success, fail and lower-code bands.
     */
    public boolean reportAnalytics(AnalyticsEventQueue analyticsEventQueue) throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            String analyticsData = (new Gson()).toJson(analyticsEventQueue);

            res = sService.reportAnalytics(analyticsData);
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean reportApplicationProfile(String profileUUID, boolean isFullProfile) throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.reportApplicationProfile(profileUUID, isFullProfile);
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Skips sending when OperationalDataReporter.shouldReport says the interval has not passed.
     * Otherwise it gathers the app's package, label, version name, build number and client SDK
     * version into a six-entry Bundle for the service, then stores the current time under
     * opDataHubReportingTimeStamp. Any failure, including package lookups, maps to
     * SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.
     */
    public void reportOperationalDataEvent(String eventName) throws LanriLorSDKException {
        connect();
        OperationalDataReporter operationalDataReporter = OperationalDataReporter.INSTANCE;
        if (!operationalDataReporter.shouldReport(sContext)) {
            Logger2.debug(TAG, "Client SDK operational data interval is not " +
                    "reached. Not reporting event.");
            return;
        }

        try {
            String packageName = sContext.getPackageName();
            ApplicationInfo applicationInfo = sContext.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            String appName = sContext.getPackageManager()
                    .getApplicationLabel(applicationInfo).toString();
            PackageInfo packageInfo = sContext.getPackageManager()
                    .getPackageInfo(packageName, 0);
            String appBuildNum;
            // getLongVersionCode exists only from Android P on; older releases use the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appBuildNum = packageInfo.getLongVersionCode() + "";
            } else {
                appBuildNum = packageInfo.versionCode + "";
            }

            String clientSdkVersion = operationalDataReporter.getClientSdkVersion();

            Logger2.debug(TAG, "Reporting Client SDK operational data event: " +
                    eventName);

            Bundle operationalDataBundle = new Bundle(6);
            operationalDataBundle.putString("eventName", eventName);
            operationalDataBundle.putString("appPackageName", packageName);
            operationalDataBundle.putString("appName", appName);
            operationalDataBundle.putString("appVersion",
                    packageInfo.versionName);
            operationalDataBundle.putString("appBuildNum", appBuildNum);
            operationalDataBundle.putString("clientSDKVersion",
                    clientSdkVersion);

            sService.reportOperationalDataEvent(operationalDataBundle);

            // Written only after the service call returned, so a failed send leaves the previous
            // time in place; apply saves it in the background.
            PreferenceManager.getDefaultSharedPreferences(sContext)
                    .edit()
                    .putLong("opDataHubReportingTimeStamp",
                            System.currentTimeMillis()).apply();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Below version 12 the reason is dropped and the older enterprise wipe is requested instead.
     */
    public void requestAnchorWipe(ClearReasonCode reason) throws LanriLorSDKException {
        connect();
        try {
            if (sVersion < 12) {
                requestEnterpriseWipe();
                return;
            }

            sService.requestAnchorWipe(reason.getValue());
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Logs the request, then forwards it; there is no result to check.
     */
    public void requestEnterpriseReset() throws LanriLorSDKException {
        connect();

        try {
            Logger2.info(TAG, "Enterprise reset request sent");
            sService.requestEnterpriseReset();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Forwarded unchanged; requestAnchorWipe falls back to this on anchors below version 12.
     */
    @Deprecated
    public void requestEnterpriseWipe() throws LanriLorSDKException {
        connect();

        try {
            sService.requestEnterpriseWipe();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Logs the request, then forwards it; there is no result to check.
     */
    public void requestFactoryReset() throws LanriLorSDKException {
        connect();
        try {
            Logger2.info(TAG, "Factory reset is requested");
            sService.requestFactoryReset();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean resetPasscode() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.resetPasscode();
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Sends an empty string as the payload; exceptions map to SDK_RES_UNEXPECTED_EXCEPTION, and
     * the result uses the same success, fail and lower-code bands.
     */
    public boolean sendAppDataForDiagnosticLog() throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            Logger2.info("LanriLorSDK", "Fetching the application data for diagnostic logs");
            NullFactory.create();
            res = sService.sendAppDataForDiagnosticLog("");

            Logger2.info("LanriLorSDK", "Result of sending the application data logs to anchor app : "
                    + ((res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) ? "SUCCESS!!!" : "FAIL!!"));

            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) return true;
            else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) return false;
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean setDNDStatus(boolean dndStatus) throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.setDndStatus(dndStatus);
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Returns the service's integer unchanged; -1 is the fallback when a failure maps to a status
     * that does not throw.
     */
    public int setF5SessionToken(ProxyType proxyType, String sessionToken) throws LanriLorSDKException {
        connect();
        try {
            return sService.setF5SessionToken(proxyType.getCode(), sessionToken);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return -1;
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean setPasscode(String passcode) throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.setPasscode(passcode);
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }

    /**
     * Ignores its argument and always returns false without contacting the service.
     */
    @Deprecated
    public boolean setSSOActivated(boolean ssoActivated) throws LanriLorSDKException {
        return false;
    }

    /**
     * Overwrites the cached version that every gate reads; the next onConnected or clearService
     * replaces it.
     */
    public void setVersionForTesting(int version) {
        sVersion = version;
    }

    /**
     * Forwards the package name; there is no result to check.
     */
    public void updateAppForgroundStatus(String packageName) throws LanriLorSDKException {
        connect();
        try {
            sService.updateAppForgroundStatus(packageName);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    /**
     * Same success, fail and lower-code bands as authenticateUser.
     */
    public boolean validatePasscode(String passcode) throws LanriLorSDKException {
        connect();
        int res = SDKStatusCode.SDK_RES_FAIL.getCode();

        try {
            res = sService.validatePasscode(passcode);
            if (res == SDKStatusCode.SDK_RES_SUCCESS.getCode()) {
                return true;
            } else if (res == SDKStatusCode.SDK_RES_FAIL.getCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (res < SDKStatusCode.SDK_RES_FAIL.getCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.fromCode(res));
        }

        return false;
    }
}
