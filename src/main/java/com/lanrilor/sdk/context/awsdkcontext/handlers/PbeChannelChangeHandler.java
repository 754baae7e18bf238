/*
 * Handles logins that are not silent, have PBE enabled, need a channel change and have a non-zero
 * authentication type. It registers channel sources, then polls for a token on a background task.
 * If the token has a salt and is either unlocked or marked user-authenticated, it is stored on the
 * app helper and the chain goes on. A null token also moves the chain on, and any other token
 * starts the remote app's flow with request 9 or 8, chosen by auth type. proceed() polls again, so
 * the same check runs after the remote flow.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.login.SDKLoginSettingsHelper;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.enroll.BaseDetailsHandler;
import app.identity.ChannelManager;
import app.identity.ChannelTimings;
import app.identity.ChannelTimingsProvider;
import app.secure.Token;
import app.unenroll.HmacRefreshCallbacks;
import app.util.Logger2;
import auth.core.SdkComponents;
import auth.core.TokenManager;
import task.queue.DefaultTasks;

import java.util.concurrent.TimeUnit;

/**
 * Handler to register for the identity notification for a channel. Pull identity
 * from channel if identity exists.
 */

public class PbeChannelChangeHandler extends BaseDetailsHandler {

    private Context context;
    public PbeChannelChangeHandler(DetailsRequester mDetailsRequester, HmacRefreshCallbacks unenrollHelper) {
        super(mDetailsRequester);

        context = unenrollHelper.getContext();
    }

    /**
     * Runs off the calling thread. The timeout, time unit and retry count all come from the
     * timings for the token manager's id. A null poll result is dealt with in handleTokenResult.
     */
    private Token fetchToken() {
        SdkComponents appContext = (SdkComponents) context;
        TokenManager mTokenManager = appContext.getTokenManager();
        ChannelTimings channelTimings = ChannelTimingsProvider.getInstance(context);
        String challengeId = mTokenManager.getId();
        int timeout = channelTimings.getTimeout(challengeId);
        TimeUnit timeUnit = channelTimings.getTimeUnit(challengeId);
        int numberOfRetry = channelTimings.getRetryLimit(challengeId);
        return mTokenManager.pollTokenStatus(timeout, timeUnit, numberOfRetry);
    }

    private void requestToken() {
        // The result callback receives the polled token as an Object and casts it back to Token.
        DefaultTasks.submitToDefault(this::fetchToken)
                .onResult(result -> handleTokenResult((Token) result));
    }

    private void launchRemoteAppInit(Token token) {
        // The auth type is worked out again from the polled token and the current configuration,
        // not read from the model.
        int authType = SDKLoginSettingsHelper.getInstance(token, SDKContextHolder.getInstance().getConfiguration(),
                context).getAuthType();

        Logger2.debug("PBEChannelChange", "SITHPBE: start other app init activity for getting the full token");

        // Type 1 uses request code 9 and any other type uses code 8. The token's auth metadata
        // goes with both.
        if (authType == 1) {
            detailsRequester.getDetailsFromRemoteApp(9, this, token.getAuthMetaData());

        } else {
            detailsRequester.getDetailsFromRemoteApp(8, this, token.getAuthMetaData());

        }
    }

    @Override
    public void proceed() {
        requestToken();
    }

    /**
     * check whether SDK can use token to unlock keystore.
     * @param result the token polled by handler
     */
    void handleTokenResult(Token result) {
        if (result == null) {
            Logger2.debug("PBEChannelChange", "SITH token is null.");
            // A null token is not treated as a failure; the chain moves on without a stored token.
            handleNextHandler(dataModel);
            return;
        }

        Logger2.debug("PBEChannelChange", "Token result validity: " + result.isLocked());

        // Example: a locked token that has a salt but no authenticated flag goes to the remote
        // app. So does any token with an empty salt.
        if (!result.isMkSaltEmpty() && (!result.isLocked() || result.getAuthMetaData().isUserAuthenticated)) {
            Context appContext = this.context;
            // The token is stored only when the context is SdkComponents, but the chain moves on
            // either way.
            if (appContext instanceof SdkComponents) {
                SdkComponents sdkComponents = (SdkComponents) appContext;
                sdkComponents.getHelper().setToken(result);
            }
            handleNextHandler(dataModel);
        } else {
            Logger2.debug("PBEChannelChange", "handleTokenResult: get a token without rs1, app will trigger other app's UI for init");
            launchRemoteAppInit(result);
        }
    }

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        dataModel = sdkDataModel;
        reportProgress(sdkDataModel);
        if (!sdkDataModel.isSilentLogin() && sdkDataModel.isPbeEnabled() && sdkDataModel.isChannelChangeRequired() &&
                sdkDataModel.getAuthenticationType() != 0) {
            Logger2.debug("PBEChannelChange", "SITHPBEChannelChangerequest token to check if there is an token exists");
            // Sources are registered on each handle call, before the first poll. proceed() polls
            // again without registering them.
            ChannelManager.registerSources(context);
            requestToken();
        } else {
            handleNextHandler(sdkDataModel);
        }
    }
}
