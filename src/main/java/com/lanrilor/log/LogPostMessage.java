/*
 * Uploads one log entry as a JSON POST to a per-device logging path and signs it with one of three
 * header kinds. The constructor stores the log fields and a secret string read from the context by
 * reflection. getServerAddress builds the URL from the SDK data model and the device UID, and
 * getPostData turns the entry into JSON. send first tries an HMAC header built from stored key
 * material. It then tries a LUT header when a log upload token exists and the first attempt was
 * skipped or got a 403, and a default header when neither of those applied.
 */
package com.lanrilor.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import beacon.UserAgentBeaconListener;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.log.lut.LutManager;
import com.lanrilor.net.BaseHMACHeader;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.LUTHeader;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.PreferenceErrorListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.ArchiveScanner;
import app.loader.CertificateLoader;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import loader.NameCipher;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import loader.SeedSource;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.ReflectionInvoker;

import app.di2.KoinSetup;

public class LogPostMessage extends HttpPostMessage {

    private static final String DEFAULT_FALLBACK = "Default fallback is attempted";
    private static final String DEFAULT_FALLBACK_ERROR = "HMAC is empty during log upload, using default HMAC";
    private static final String HMAC_ERROR = "HMAC is empty during log upload, using LUT";
    /**
     * Format for the reported failure text: a 503 response becomes "Log upload failed with error
     * code 503".
     */
    private static final String LOG_UPLOAD_ERROR_TEXT = "Log upload failed with error code %d";

    private Context context;
    private String bundleId;
    /**
     * Set again on each getServerAddress call; it starts empty so it is not null before the URL is
     * built.
     */
    private String deviceUid = "";
    private byte logLevel;
    private String logData;
    private byte logType;
    /**
     * Secret read by reflection in the constructor and shared by the HMAC and LUT headers that
     * send builds.
     */
    private String hmacSecret = "";
    /**
     * Zero or any non-positive value makes both timeout getters fall back to the superclass
     * values.
     */
    private int connectionTimeout = 0;
    /**
     * When true, send skips the HMAC attempt and goes straight to the LUT header if a log upload
     * token exists.
     */
    private boolean useLutFallback = false;

    /**
     * Every other constructor chains to this one. A null listener gives an empty user agent, and
     * any failure in the reflective lookup propagates because the constructor declares Throwable.
     */
    public LogPostMessage(Context c, UserAgentBeaconListener aUserAgentBeaconListener, String aBundleId, byte aLogType, byte aLogLevel, String aLogData) throws Throwable {
        super(aUserAgentBeaconListener != null ? aUserAgentBeaconListener.getUserAgent() : "");

        context = c;
        bundleId = aBundleId;
        logType = aLogType;
        logLevel = aLogLevel;
        logData = aLogData;

        // reads a String property of the context through reflection
        Class<?> contextClass = Class.forName(ReflectHelper.decodeName("", (short) (LazySequence.nextInt() ^ 0xffffaabe)));
        Class[] noParams = new Class[0];
        Object[] noArgs = new Object[0];
        Method method = contextClass.getMethod(ArchiveScanner.decodeString("", (short) (SecureEntropy.nextInt2() ^ 0xfffff9e2),
                (short) (SecureEntropy.nextInt2() ^ 0xffffb6ae)), noParams);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(c, noArgs);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the exception that the invoked method
            // itself threw.
            throw e.getCause();
        }
        hmacSecret = (String) result;
    }

    /**
     * Same as the base constructor, plus an override that both timeout getters use.
     */
    public LogPostMessage(Context c, UserAgentBeaconListener aUserAgentBeaconListener, String aBundleId, byte aLogType, byte aLogLevel, String aLogData, int aConnectionTimeout) throws Throwable {
        this(c, aUserAgentBeaconListener, aBundleId, aLogType, aLogLevel, aLogData);
        connectionTimeout = aConnectionTimeout;
    }

    /**
     * isExpiredLut only sets useLutFallback; the timeout is still applied by the chained
     * constructor.
     */
    public LogPostMessage(Context c, UserAgentBeaconListener aUserAgentBeaconListener, String aBundleId, byte aLogType, byte aLogLevel, String aLogData, int aConnectionTimeout, boolean isExpiredLut) throws Throwable {
        this(c, aUserAgentBeaconListener, aBundleId, aLogType, aLogLevel, aLogData, aConnectionTimeout);
        useLutFallback = isExpiredLut;
    }

    @Override
    protected int getConnectionTimeout() {
        // A positive override wins, so 15000 is returned as is, while 0 defers to the superclass
        // default.
        if (connectionTimeout > 0) {
            return connectionTimeout;
        }
        return super.getConnectionTimeout();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BundleId", bundleId);
            jsonObject.put("AppVersion", getAppVersion());
            jsonObject.put("LogType", logType);
            jsonObject.put("LogLevel", logLevel);
            jsonObject.put("LogData", logData);
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            Logger2.error("Failed to build the custom event payload.", e);
            return new byte[0];
        } catch (OutOfMemoryError oom) {
            Logger2.error("LogMessage", "Fatal exception: Out of memory! Unable to load message payload", oom);
            return new byte[0];
        }
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public ServerUrl getServerAddress() {
        // Resolves the SDK data model through Koin on each call, so a changed server URL is used
        // on the next send.
        ServerUrl urlObject = ServerUrl.parse(((SDKDataModel) KoinSetup.resolve(SDKDataModel.class)).getServerUrl(), false);
        // Side effect: updates the cached device UID that the path uses.
        deviceUid = LanriLorDevice.getAwDeviceUid(context);
        // For example, UID abc123 gives /deviceservices/awmdmsdk/v1/platform/5/uid/abc123/logging.
        urlObject.setPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/logging", deviceUid));
        return urlObject;
    }

    @Override
    protected int getSoTimeout() {
        if (connectionTimeout > 0) {
            return connectionTimeout;
        }
        return super.getSoTimeout();
    }

    /**
     * Gets versionName with two reflective calls. First, a no-argument getter on the context
     * returns an object cast to PackageManager. Second, a two-argument method, taking a class
     * looked up by name and an int, is called with bundleId and 128, and its result is cast to
     * PackageInfo. Any Exception is logged and leaves the version null; other Throwables are
     * rethrown unchecked.
     */
    public String getAppVersion() {
        try {
            String appVersion;
            try {
                Context context = this.context;
                Class<?> contextClass = Class.forName(NameCipher.decode("", (short) (SeedSource.nextInt() ^ 0xffffbb77)));
                Class[] noParams = new Class[0];
                Object[] noArgs = new Object[0];
                Method managerGetter = contextClass.getMethod(ReflectHelper.decodeStrAlt("", (short) (SecureEntropy.nextInt2() ^ 0xffffa446),
                        (short) (SecureEntropy.nextInt2() ^ 0xffffd07b)), noParams);
                Object obj;
                try {
                    managerGetter.setAccessible(true);
                    obj = managerGetter.invoke(context, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                PackageManager packageManager = (PackageManager) obj;
                Object[] args = new Object[2];
                args[0] = bundleId;
                Class<?> packageManagerClass = Class.forName(StringTables.doubleKeyDecode("", (short) (LazySequence.nextInt() ^ 0xffff93bd)));
                Class[] params = new Class[2];
                params[0] = Class.forName(ReflectionUtil.decodeSubtract("", (short) (SecureEntropy.nextInt2() ^ 0xffff9370)));
                params[1] = int.class;
                args[1] = 128;
                Method infoGetter = packageManagerClass.getMethod(StringTables.tripleKeyDecode("", (short) (MersenneTwister.nextInt() ^ 0xfffff93d)), params);
                Object info;
                try {
                    infoGetter.setAccessible(true);
                    info = infoGetter.invoke(packageManager, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                appVersion = ((PackageInfo) info).versionName;
            } catch (Exception e) {
                String message = TextCodec.decode("", (short) (SecureSeed.nextInt3() ^ 0xffff94a1), (short) (SecureSeed.nextInt3() ^ 0xffff87ac)) + e;
                Log.e(CertificateLoader.decodeString("", (short) (EntropyGenerator.nextInt() ^ 0xffffb9b2), (short) (EntropyGenerator.nextInt() ^ 0xffffa068)), message);
                appVersion = null;
            }
            // falls back to a built-in value when the version could not be read
            if (appVersion == null) {
                // Each character's code is shifted by key XOR its index; the codes array holds at
                // most seven characters.
                short key = (short) (SecureSeed.nextInt3() ^ 0xffff9abe);
                int[] codes = new int[7];
                CharCursor cursor = new CharCursor("");
                int index = 0;
                while (cursor.hasNext()) {
                    int ch = cursor.next();
                    Transform transform = Transform.of(ch);
                    codes[index] = transform.fromCode((key ^ index) + transform.toCode(ch));
                    index++;
                }
                appVersion = new String(codes, 0, index);
            }
            return appVersion;
        } catch (Throwable thrown) {
            // rethrow always throws; the throw keyword only tells the compiler the method cannot
            // finish normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns null when ReflectionInvoker.isAllZero reports the stored key material as all zero,
     * and send treats null as no primary header. Otherwise the header combines that key,
     * hmacSecret and the device UID.
     */
    BaseHMACHeader createHmacHeader() {
        BaseHMACHeader hmacHeader = null;
        byte[] keyMaterial = ((SDKDataModel) KoinSetup.resolve(SDKDataModel.class)).getHmac();
        if (!ReflectionInvoker.isAllZero(keyMaterial)) {
            hmacHeader = new HMACHeader(keyMaterial, hmacSecret, LanriLorDevice.getAwDeviceUid(context));
        }
        return hmacHeader;
    }

    /**
     * True only when a log upload token exists, the header currently set is a LUTHeader and the
     * last response status was 200; each of the three checks is logged at debug level.
     */
    public boolean isSecondaryFallbackAvailable() {
        boolean possibleSecondaryFallback = LutManager.getLogUploadToken() != null;
        boolean availSecondaryFallbackOptions = this.mHMACHeader instanceof LUTHeader;
        boolean functionalSecondaryFallback = getResponseStatusCode() == 200;
        Logger2.debug("LogMessage", "Is secondary fallback possible? " + possibleSecondaryFallback);
        Logger2.debug("LogMessage", "Is secondary fallback config exist? " + availSecondaryFallbackOptions);
        Logger2.debug("LogMessage", "Is secondary fallback functional? " + functionalSecondaryFallback);
        return possibleSecondaryFallback && availSecondaryFallbackOptions && functionalSecondaryFallback;
    }

    @Override
    public void onResponse(byte[] responseData) {
        int statusCode = getResponseStatusCode();
        if (statusCode == 401) {
            Logger2.warn("LogMessage", "Received HTTP 401.");
        }
        if (statusCode >= 400) {
            PreferenceErrorListener.PreferenceErrorCode errorCode = PreferenceErrorListener.PreferenceErrorCode.LOG_UPLOAD_FAILED;
            String[] args = {String.format(LOG_UPLOAD_ERROR_TEXT, statusCode)};
            Context applicationContext = SDKContextHolder.getInstance().getContext();
            PreferenceErrorReporter.reportMessages(applicationContext, errorCode, args);
        }
    }

    @Override
    public void send() {
        try {
            BaseHMACHeader header = createHmacHeader();
            // Primary attempt: an HMAC header over the JSON body and content type.
            if (!useLutFallback && header != null) {
                Logger2.debug("LogMessage", "Default config is attempted");
                header.setBodyWithType(getPostData(), getContentType());
                setHMACHeader(header);
                super.send();
            }
            // With useLutFallback false, a key present, a token present and a first reply of 403
            // with no retry yet, this makes a second send with a LUT header. With no key and a
            // token, the LUT header is the first and only attempt. The LUT header is not given the
            // body.
            if (LutManager.getLogUploadToken() != null && (header == null || useLutFallback || (!isRetryAttempted() && getResponseStatusCode() == 403))) {
                header = new LUTHeader(hmacSecret, LanriLorDevice.getAwDeviceUid(context));
                // Marks the token for refresh and reports HMAC_ERROR before sending.
                LutManager.markRefreshNeeded();
                Logger2.debug("LogMessage", "Secondary fallback is attempted " + useLutFallback);
                PreferenceErrorListener.PreferenceErrorCode errorCode = PreferenceErrorListener.PreferenceErrorCode.HMAC_ERROR;
                PreferenceErrorReporter.reportErrors(SDKContextHolder.getInstance().getContext(), errorCode, HMAC_ERROR);
                setHMACHeader(header);
                super.send();
            }
            // The header can still be null here only when no HMAC header was built and the LUT
            // branch did not run, that is, when no token was available.
            if (header == null) {
                Logger2.debug("LogMessage", DEFAULT_FALLBACK);
                PreferenceErrorListener.PreferenceErrorCode errorCode = PreferenceErrorListener.PreferenceErrorCode.HMAC_ERROR;
                PreferenceErrorReporter.reportErrors(SDKContextHolder.getInstance().getContext(), errorCode, DEFAULT_FALLBACK_ERROR);
                // Fallback header with an empty key and secret, bound to the device UID.
                BaseHMACHeader defaultHeader = new HMACHeader("", "", LanriLorDevice.getAwDeviceUid(context));
                defaultHeader.setBodyWithType(getPostData(), getContentType());
                setHMACHeader(defaultHeader);
                super.send();
            }
        } catch (Exception e) {
            Logger2.error("LogMessage", "There was an error sending the Get message to the endpoint.", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
