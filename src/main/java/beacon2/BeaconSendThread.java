/*
 * Sends one beacon message as a background task. submit queues a Callable, and call runs
 * sendBeacon, turning any exception into false. sendBeacon builds a BeaconMessage from the entity
 * and the listener's URL, sends it over the secure channel and reports the status to the listener.
 * On success it records the server's version and Date headers through the listener. On failure it
 * files an error report, and a precondition-failed status makes the listener reinitialise the
 * channel.
 */
package beacon2;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.bizlib.beacon.BeaconMessage;
import com.lanrilor.bizlib.beacon.BeaconResponseStatusCode;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import app.securechannel.SecureChannelConfig;

import app.util.DateUtils2;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import beacon.BeaconListener;

import task.queue.BackgroundTasks;

import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class BeaconSendThread implements Callable {
    private static final String TAG;
    private final Context context;
    private final String deviceUid;
    private final BeaconListener callback;
    private final BeaconEntity beaconEntity;
    private SecureChannelConfig connection;

    public BeaconSendThread(final Context context, final String deviceUid, final BeaconListener callback, final BeaconEntity beaconEntity, final SecureChannelConfig connection) {
        this.context = context;
        this.deviceUid = deviceUid;
        this.callback = callback;
        this.beaconEntity = beaconEntity;
        this.connection = connection;
    }

    private String shortenVersion(final String version) {
        String result = "";
        String[] split;
        int length;
        String prefix;
        String shortened;
        if ((split = version.split("\\.")) != null) {
            length = split.length;
            switch (length) {
                case 3: {
                    prefix = split[0] + "." + split[1] + ".";
                    break;
                }
                case 2: {
                    prefix = split[0] + ".";
                    break;
                }
                case 4: {
                    prefix = split[0] + "." + split[1] + "." + split[2] + ".";
                    break;
                }
                default: {
                    return "";
                }
            }
            shortened = prefix + split[length - 1];
        } else {
            shortened = "";
        }
        if (shortened.length() > 0) {
            result = shortened;
        }
        return result;
    }

    /**
     * Returns the first value of the header, or "" when there is no message or no value. Callers
     * rely on "" meaning absent.
     */
    private String getHeaderValue(final HttpPostMessage httpPostMessage, final String s) {
        if (httpPostMessage != null) {
            final List<String> headerValue = httpPostMessage.getHeaderValue(s);
            if (!headerValue.isEmpty()) {
                return headerValue.get(0);
            }
        }
        return "";
    }

    /**
     * The Future's result is the Boolean from call(), true only when the server reported success.
     */
    public static Future submit(final Context context, final String deviceUid, final BeaconListener beaconListener, final BeaconEntity beaconEntity, SecureChannelConfig config) {
        return BackgroundTasks.submitToBackground(new BeaconSendThread(context, deviceUid, beaconListener, beaconEntity, config));
    }

    private boolean sendBeacon() {
        // The URL is asked of the listener on each send, so changes to the stored path or
        // operation take effect on the next beacon.
        final BeaconMessage beaconMessage = new BeaconMessage(deviceUid, beaconEntity, callback.getBeaconUrl());
        final SecureMessage secureMessage = new SecureMessage(connection, beaconMessage);
        try {
            Logger2.info(BeaconSendThread.TAG, "Sending beacon message..");
            secureMessage.send();
            // The status is reported before the success check, so the listener sees both failures
            // and successes.
            callback.onStatusReceived(beaconMessage.getBeaconStatus());
            if (beaconMessage.isSuccess()) {
                Logger2.debug(BeaconSendThread.TAG, "Beacon sent successfully to server");
                final String shortenVersion = shortenVersion(getHeaderValue(secureMessage, "x-aw-version"));
                Logger2.debug(BeaconSendThread.TAG, "consoleVersion from beacon response=" + shortenVersion);
                // An unparseable or missing version header gives "", and then nothing is stored.
                if (shortenVersion.length() > 0) {
                    callback.setConsoleVersion(shortenVersion);
                    saveConsoleVersion(shortenVersion);
                }
                // The Date header is parsed in the HTTP date format and handed over as epoch
                // milliseconds. If parsing throws, the exception reaches call(), which logs it and
                // returns false even though the send itself succeeded.
                final long time = DateUtils2.parseDate(getHeaderValue(secureMessage, "Date"), "EEE, dd MMM yyyy HH:mm:ss z").getTime();
                callback.setRetryInterval(time);
            } else {
                Logger2.warn(BeaconSendThread.TAG, "Beacon sending failed");
                PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.BEACON_SEND_FAILURE, "Beacon status: " + beaconMessage.getBeaconStatus().name() + ", http-response: " + secureMessage.getResponseStatusCode());
                // A precondition-failed status makes the listener rebuild its secure-channel
                // setup, so a later send can use fresh settings.
                if (beaconMessage.getBeaconStatus() == BeaconResponseStatusCode.HTTP_PRECON_FAILED) {
                    callback.init(context);
                }
            }
            return beaconMessage.isSuccess();
        } catch (MalformedURLException ex) {
            Logger2.error(BeaconSendThread.TAG, "Malformed URL, check settings." + " " + ex.getMessage());
            PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.BEACON_SEND_FAILURE, "Malformed url " + ex.getMessage());
            return false;
        }
    }

    @Override
    public Boolean call() {
        try {
            return sendBeacon();
        } catch (Exception ex) {
            Logger2.error(BeaconSendThread.TAG, "Exception in sending Beacon.", ex);
            return false;
        }
    }


    /**
     * SdkBeaconImpl already committed the version in setConsoleVersion, so only other listeners'
     * versions are written here. This write uses apply, which saves asynchronously.
     */
    void saveConsoleVersion(final String s) {
        if (TextUtils.isEmpty(s)) {
            Logger2.error(BeaconSendThread.TAG, "Console version is empty!");
        } else if (callback instanceof SdkBeaconImpl) {
            Logger2.info(BeaconSendThread.TAG, "Callback is within SDK, version is already updated via callback!");
        } else {
            Logger2.info(BeaconSendThread.TAG, "Callback from outside SDK, setting console version as " + s);
            SDKContextHolder.getInstance().getSecurePreferences().edit().putString("console_version", s).apply();
        }
    }

    static {
        TAG = "BeaconSendThread";
    }

}
