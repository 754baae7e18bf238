/*
 * Base for chain handlers whose step depends on session state: shouldProceed is true whenever the
 * host context is not an SdkComponents, and otherwise only while the session is unlocked and the
 * auth-required and token-valid flags are not both set.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import androidx.annotation.NonNull;

import auth.core.SdkComponents;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public abstract class ConditionalHandler extends SDKBaseHandler
{
    protected Context context;

    private boolean hasSessionFlags(@NonNull SDKDataModel dataModel)
    {
        return dataModel.isAuthRequired() && dataModel.isTokenValid();
    }

    protected boolean shouldProceed(@NonNull SDKDataModel dataModel)
    {
        // For example, with a valid host context, an unlocked session, auth required and an
        // invalid token, the result is true; setting the token valid makes it false.
        return !isHostContextValid() || (!dataModel.isSessionLocked() && !hasSessionFlags(dataModel));
    }

    protected boolean isHostContextValid()
    {
        return context != null && context instanceof SdkComponents;
    }
}
