/*
 * Decides whether a clear message carried in WorkManager input Data should wipe app data. Local
 * broadcasts are accepted as they are, while other messages need a token that SDKManager
 * validates. Once a trusted message with need_clear_appdata arrives, two anchor-app preference
 * entries are blanked and clearRequested latches true for this handler.
 */
package com.lanrilor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.Data;

import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import app.util.Logger2;

public final class ClearCommandHandler {
    private final String logTag = "ClearCommand";
    /**
     * Starts as UNKNOWN and is overwritten by ANCHOR_APP or the message's request code;
     * getClearReasonCode reports the latest value.
     */
    private int clearReasonCode = ClearReasonCode.UNKNOWN.getValue();
    /**
     * Never reset to false, so every later call returns true after one accepted clear request.
     */
    private boolean clearRequested;

    public final int getClearReasonCode() {
        return clearReasonCode;
    }

    public final boolean handleClearMessage(Context appContext, Data inputData) {
        Logger2.debug(logTag, "handleClearMessage");
        String messageType = inputData.getString("message_type");
        String messageToken = inputData.getString("message_token");
        // Without a message type nothing is processed and the previous result is returned
        // unchanged.
        if (messageType == null) {
            return clearRequested;
        }
        boolean isTrusted = inputData.getBoolean("is_local_broadcast", false);
        if (!isTrusted) {
            try {
                // A missing token is passed on as null; SDKManager decides whether that validates.
                isTrusted = SDKManager.init(appContext).isBroadcastTokenValid(messageToken);
            } catch (LanriLorSDKException e) {
                Logger2.warn("LanriLorSDK", "Invalid Clear Message " + messageType);
                // An initialization or validation failure drops the message and keeps the prior
                // state and reason code.
                return clearRequested;
            }
            // Set for every non-local message that gets this far, even when the token turned out
            // invalid.
            clearReasonCode = ClearReasonCode.ANCHOR_APP.getValue();
            Logger2.info("SDKClearApp", "app clear triggered by anchor app. Valid: " + isTrusted);
        } else {
            Logger2.info("SDKClearApp", "app clear triggered locally");
        }
        if (isTrusted) {
            Logger2.debug("LanriLorSDK", "clearData now");
            boolean needClearAppData = inputData.getBoolean("need_clear_appdata", false);
            if (needClearAppData) {
                // Defaults to the current reason code, so a message without clear_app_request_code
                // keeps UNKNOWN or whatever an earlier message set.
                int requestCode = inputData.getInt("clear_app_request_code", clearReasonCode);
                clearReasonCode = requestCode;
                Logger2.info(logTag, "clear application data received calling onClearMethod in service for reason " + requestCode);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Both keys are written as empty strings rather than removed, each through its own
                // editor with asynchronous apply.
                edit.putString("awSdkEnrolledAnchorAppPkgName", "").apply();
                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                edit2.putString("awSdkEnrolledAnchorAppPkgNameVersion", "").apply();
                Logger2.debug(logTag, "On Clear Application Data Command Received");
                clearRequested = true;
            }
        } else {
            Logger2.debug(logTag, "Intent: " + messageType + " dropped. Insufficient data to process");
        }
        return clearRequested;
    }
}
