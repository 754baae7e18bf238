/*
 * Chain step that authenticates the user and continues the chain only on success. handle stores
 * the model and calls authenticate with this object as the callback, and a LanriLorSDKException
 * thrown at once takes the same path as a later failure. onFailed may raise the retry count and
 * then forwards the error to the listener without calling the next handler. onSuccess stores the
 * token, user id and user attributes in the model, may reset the session, marks the model
 * initialized and then passes it on.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import app.di2.KoinSetup;
import app.util.PreferenceErrorReporter;
import app.util.ReflectionInvoker;

import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.PreferenceErrorListener;

public class CredentialAuthHandler extends ConditionalHandler implements AwSdkContextImpl.KeyStoreCallback
{
    /**
     * Receives every failure; success is not reported to it and instead continues the chain.
     */
    private AwSdkContextImpl.KeyStoreCallback listener;
    private AwSdkContextImpl.UserInfo userInfo;

    public CredentialAuthHandler(AwSdkContextImpl.KeyStoreCallback listener, AwSdkContextImpl.UserInfo userInfo)
    {
        this.listener = listener;
        this.userInfo = userInfo;
    }

    private SDKDataModel dataModel;

    @Override
    public void handle(SDKDataModel dataContainer)
    {
        dataModel = dataContainer;
        try
        {
            mSdkContextHelper.authenticate(1, userInfo, this);
        }
        catch (LanriLorSDKException ex)
        {
            onFailed(ex);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        // Failures are counted only when the model allows retries and the status is not a server
        // communication failure; for example, maxRetries 3, retryCount 1 and any other status
        // gives retryCount 2. This handler only counts and does not retry itself.
        if (dataModel.getMaxRetries() > 0 && exception.getStatus() != SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED)
        {
            int retryCount = dataModel.getRetryCount();
            dataModel.setRetryCount(retryCount + 1);
        }

        // The listener hears every failure, counted or not, and the chain stops here because
        // handleNextHandler is not called.
        listener.onFailed(exception);
    }

    @Override
    public void onSuccess(int reqId, Object responseData)
    {
        // A response of any other type skips token and user storage but still runs the steps
        // below.
        if (responseData instanceof AuthenticationResponse)
        {
            AuthenticationResponse response = ((AuthenticationResponse) responseData);
            // String.getBytes() encodes with the platform default charset.
            byte[] authTokenBytes = response.getAuthToken().getBytes();
            dataModel.storeTokenBytes(authTokenBytes);
            /*
             * Check if Token bytes are zero
             */
            if(ReflectionInvoker.isAllZero(authTokenBytes))
            {
                // An all-zero token is reported as an HMAC reset error using the Context taken
                // from the DI container; the token has already been stored and the flow goes on.
                Context context = KoinSetup.get(Context.class);
                PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.HMAC_RESET,"Error resetting HMAC - Credential validation Service");
            }
            dataModel.setUserId(response.getUserId());
            // Anonymous users get no username or group user id attributes; the group user id is
            // stored in its string form.
            if (!userInfo.isAnonymous())
            {
                dataModel.putAttribute("username", this.userInfo.getDetails().getUsername());
                dataModel.putAttribute("groupuserid", this.userInfo.getDetails().getGroupUserId() + "");
            }
        }

        // With auth required and auth type 2, a successful login resets the retry counter to 0 and
        // clears the session.
        if(dataModel.isAuthRequired() && dataModel.getAuthType() == 2)
        {
            dataModel.setRetryCount(0);
            dataModel.clearSession();
        }

        dataModel.setInitialized(true);

        // State listeners are notified only once the SDK context has left IDLE.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE)
        {
            dataModel.notifyStateChanged();
        }

        // Continues with the shared model, not the container passed to handle, though both are the
        // same object.
        handleNextHandler(dataModel);
    }
}
