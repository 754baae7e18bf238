/*
 * Decides whether the user should be told that their passcode is close to expiry. If so, it asks
 * the details requester for request 778 and does not go on with the chain. Before deciding, it
 * asks the P2P channel, when one is registered, to discover data. The decision reads the passcode
 * set time and the last reminder time from shared preferences, and the passcode policy from the
 * SDK configuration. The callbacks here only log and do not call the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.SharedPreferences;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.p2p.AbstractP2PClient;

import app.enroll.BaseDetailsHandler;
import app.identity.ChannelRegistry;
import app.identity.ChainValidator;
import app.util.Logger2;

/**
 * This handler will start the passcode expiry notification activity if the passcode is approaching expiry.
 */
public final class PasscodeExpiryHandler extends BaseDetailsHandler implements AwSdkContextImpl.KeyStoreCallback {

    private final String logTag = "PCExpiryIntimateH";
    private final String thresholdKey = "passcodeExpiryNotificationThreshold";

    /**
     * Measured in days and compared with MaximumPasscodeAge. A maximum age of 5 days or less turns
     * reminders off.
     */
    private final byte minimumPasscodeAge = 5;
    /**
     * One day in milliseconds. It turns the day-based policy values into time spans and also sets
     * the smallest gap between two reminders.
     */
    private final long millisPerDay = 86400000;

    private final ChannelRegistry p2pContext;

    public PasscodeExpiryHandler(ChannelRegistry p2pContext, DetailsRequester detailsRequester) {
        super(detailsRequester);
        this.p2pContext = p2pContext;
    }

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        Logger2.log(logTag, "Processing Passcode Expiry Intimation Details!");
        reportProgress(sdkDataModel);
        // Runs on every pass, whether or not a reminder follows.
        pullData();
        if (needsPasscodeExpiryIntimation()) {
            Logger2.log(logTag, "start Passcode expiry intimation activity!");
            // This handler is passed as the callback for request 778. The chain is not moved on
            // from here.
            detailsRequester.getDetails(778, this);
        } else {
            Logger2.log(logTag, "Passcode expiry intimation is not needed, processing next handler!");
            handleNextHandler(sdkDataModel);
        }
    }

    private boolean needsPasscodeExpiryIntimation() {
        SharedPreferences preferences = SDKContextHolder.getInstance().getPreferences();
        // Shared preference stores the stamp for when the passcode was set.
        long passcodeSetTimeMillis = preferences.getLong("passcode_set_time", 0L);
        Logger2.log(this.logTag, "passcodeSetTimeMillis is " + passcodeSetTimeMillis);
        // A missing preference reads as 0, so a passcode with no recorded set time never triggers
        // a reminder.
        if (passcodeSetTimeMillis <= 0) {
            Logger2.log(this.logTag, "passcodeSetTimeMillis is not valid! " + passcodeSetTimeMillis);
            return false;
        }
        // Don't proceed if the auth type is not passcode.
        ExtendedConfiguration extendedConfiguration = SDKContextHolder.getInstance().getConfiguration();
        int authType = extendedConfiguration.getInt("PasscodePoliciesV2", "AuthenticationType");
        Logger2.log(this.logTag, "authType is " + authType);
        if (authType != 1) {
            Logger2.log(this.logTag, "auth type is not passcode! auth type is " + authType);
            return false;
        }
        // Don't proceed if no notification threshold is set.
        long passcodeExpiryNotificationThreshold = (long) ((Number) extendedConfiguration.getCustomValue(this.thresholdKey, 0.0)).doubleValue();
        Logger2.log(this.logTag, "passcodeExpiryNotificationThreshold is " + passcodeExpiryNotificationThreshold);
        // The threshold was cut to whole days when read, so 2.9 becomes 2 and 0.5 becomes 0, and 0
        // stops here.
        if (passcodeExpiryNotificationThreshold <= 0) {
            Logger2.log(this.logTag, "passcodeExpiryNotificationThreshold value is not valid! " + passcodeExpiryNotificationThreshold);
            return false;
        }
        // Don't proceed if the maximum passcode age is at or below the minimum.
        long maximumPasscodeAge = extendedConfiguration.getLong("PasscodePoliciesV2", "MaximumPasscodeAge");
        Logger2.log(this.logTag, "maximumPasscodeAge is " + maximumPasscodeAge);
        // Example: a maximum age of 5 stops here, while 6 goes on.
        if (maximumPasscodeAge <= this.minimumPasscodeAge) {
            Logger2.log(this.logTag, "maximumPasscodeAge is below threshold! " + maximumPasscodeAge);
            return false;
        }
        // Don't proceed if the threshold is not below the maximum passcode age.
        if (passcodeExpiryNotificationThreshold >= maximumPasscodeAge) {
            // Equal values also stop here, for example a threshold of 30 with a maximum age of 30.
            Logger2.log(this.logTag, "passcode expiry notification threshold is greater than maximumPasscodeAge passcodeExpiryNotificationThreshold is " + passcodeExpiryNotificationThreshold + " maximumPasscodeAge is " + maximumPasscodeAge);
            return false;
        }
        // Get the actual stamps calculated for passcode expiry time, intimation threshold, etc.
        long passcodeExpiryTimeMillis = passcodeSetTimeMillis + (maximumPasscodeAge * this.millisPerDay);
        // Example: set time T with a maximum age of 90 days gives expiry at T + 90 × 86,400,000 =
        // T + 7,776,000,000 ms.
        Logger2.log(this.logTag, "passcodeExpiryTimeMillis is " + passcodeExpiryTimeMillis);
        // Example: a threshold of 7 days becomes 604,800,000 ms.
        long passcodeExpiryNotificationThresholdMillis = passcodeExpiryNotificationThreshold * this.millisPerDay;
        Logger2.log(this.logTag, "passcodeExpiryNotificationThresholdMillis is " + passcodeExpiryNotificationThresholdMillis);
        boolean enableSingleSignOn = extendedConfiguration.getBoolean("PasscodePoliciesV2", "EnableSingleSignOn");
        Logger2.log(this.logTag, "singleSignOn is " + enableSingleSignOn);
        // A missing value reads as 0, which the check below treats as never reminded.
        long lastIntimatedTimeMillis = preferences.getLong("passcode_expiry_intimated_time", 0L);
        Logger2.log(this.logTag, "lastIntimatedTimeMillis is " + lastIntimatedTimeMillis);
        long currentTimeMillis = System.currentTimeMillis();
        Logger2.log(this.logTag, "currentTimeMillis is " + currentTimeMillis);
        // The passcode is nearing expiry when now plus the threshold reaches the expiry time.
        long passcodeExpiryCheckValue = currentTimeMillis + passcodeExpiryNotificationThresholdMillis;
        Logger2.log(this.logTag, "passcodeExpiryCheckValue= is " + passcodeExpiryCheckValue);
        boolean needsIntimation = false;
        // Example: with expiry at day 90 and a threshold of 7 days, the test holds from day 83 on.
        // It also holds after the passcode has expired, because there is no upper bound.
        if (passcodeExpiryCheckValue >= passcodeExpiryTimeMillis) {
            Logger2.log(this.logTag, "Nearing expiry!");
            // If we haven't intimated the user before, do so.
            if (lastIntimatedTimeMillis > 0) {
                Logger2.log(this.logTag, "Previously intimated!");
                // If more than 1 day has passed since the last time we intimated the user, remind them again.
                needsIntimation = (currentTimeMillis - lastIntimatedTimeMillis) > this.millisPerDay;
                // The test is strict, so a gap of exactly 86,400,000 ms since the last reminder
                // gives no reminder.
                if (needsIntimation) {
                    Logger2.log(this.logTag, "Previously intimated more than 1 day over!");
                }
            } else {
                Logger2.log(this.logTag, "Not previously intimated!");
                // Intimate the user about passcode expiry.
                needsIntimation = true;
            }
        }
        Logger2.log(this.logTag, "needsToIntimate is " + needsIntimation);
        return needsIntimation;
    }

    private void pullData() {
        // The registry entry for ChainValidator's channel id is cast to ChainValidator. When
        // nothing is registered, the pull is skipped and only logged.
        AbstractP2PClient p2pClient = (ChainValidator) this.p2pContext.getChannel(ChainValidator.getChannelId());
        if (p2pClient != null) {
            Logger2.log(this.logTag, "Pulling P2P channel data!");
            p2pClient.discover();
            return;
        }
        Logger2.log(this.logTag, "P2P channel is null, not able to pull data!");
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.KeyStoreCallback
    public void onFailed(LanriLorSDKException exception) {
        // Only logs. The chain is not moved on from this callback.
        Logger2.log(this.logTag, "onFailed! exception is " + exception);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.KeyStoreCallback
    public void onSuccess(int requestCode, Object result) {
        // Only logs the code and result. The chain is not moved on from this callback.
        Logger2.log(this.logTag, "onSuccess! requestCode is " + requestCode + ", result is " + result);
    }
}
