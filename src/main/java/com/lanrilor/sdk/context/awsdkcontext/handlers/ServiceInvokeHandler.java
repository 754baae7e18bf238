/*
 * Gets the SslPinningFailureHandler from the Koin root scope, asks it to replay any pending
 * failure, and then moves to the next handler. A null model skips progress reporting but is still
 * passed down the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.solleno.SslPinningFailureHandler;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class ServiceInvokeHandler extends SDKBaseHandler implements KoinComponent {

    private final Context context;
    private final boolean forced;

    public ServiceInvokeHandler(Context context, boolean forced) {
        this.context = context;
        this.forced = forced;
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
    public void handle(SDKDataModel model) {
        SslPinningFailureHandler sslPinningFailureHandler;
        // Progress needs the model's listener and counter, so it is reported only when a model is
        // given.
        if (model != null) {
            reportProgress(model);
        }
        // Looked up from the root scope on every call, so the same registered instance is used
        // each time.
        sslPinningFailureHandler = ServiceInvokeHandler.getFailureHandler(this, this, forced);
        // The replay runs before the chain moves on, on the same thread as handle.
        sslPinningFailureHandler.replayPendingFailure();
        handleNextHandler(model);
    }

    private static final SslPinningFailureHandler getFailureHandler(KoinComponent koinComponent, ServiceInvokeHandler serviceInvokeHandler, boolean forced) {
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SslPinningFailureHandler.class), null, null);
    }
}
