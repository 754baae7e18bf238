/*
 * Client that never connects. Its single shared instance reports DISCONNECTED and returns no
 * config. Each transmit answers with an Unknown status, a null, an empty set and the DISCONNECTED
 * state's error. Apart from this, methods only run Kotlin Intrinsics non-null checks on arguments
 * and otherwise ignore them.
 */
package com.ws1.hubservices;

import com.ws1.hubservices.model.HttpStatusCode;
import com.ws1.wha.HubServicesTokenProviderHelper;

import app.hubclient.info.ClientInfo;
import app.hubclient.info.Environment2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class DisconnectedClient implements Client {
    public static final DisconnectedClient INSTANCE = new DisconnectedClient();

    /**
     * The private constructor leaves INSTANCE as the only object.
     */
    private DisconnectedClient(){};

    @Override
    public Client.State getState(){
        return State.DISCONNECTED;
    }

    @Override
    public ClientInfo getConfig(){
        return null;
    }

    @Override
    public void setTokenProvider(Client.TokenProvider token){
        // The provider is checked for null and then discarded, so it is never called.
        Intrinsics.checkNotNullParameter(token, "token");
    }

    /**
     * Never connects: the arguments are passed to Intrinsics.checkNotNullParameter and the result is always DISCONNECTED.
     */
    @Override
    public Client.State connect(Environment2 environment, ClientInfo clientInfo, HubServicesTokenProviderHelper hubServicesTokenProviderHelper){
        Intrinsics.checkNotNullParameter(environment, "environment");
        Intrinsics.checkNotNullParameter(clientInfo, "clientInfo");
        return getState();
    }

    @Override
    public void disconnect(){
    }

    @Override
    public HubServiceResponse transmit(HubServicesRequest request, Client.RequestOption... flags){
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(flags, "flags");
        // The error comes from the DISCONNECTED state, so callers see the same failure on every
        // request.
        return new HubServiceResponse(HttpStatusCode.Unknown, null, java.util.Collections.emptySet(), getState().getError());
    }

    @Override
    public void addStateListener(Function1 listener){
        // The listener is not stored, so it is never notified and removeStateListener has nothing
        // to remove.
        Intrinsics.checkNotNullParameter(listener, "listener");
    }

    @Override
    public void removeStateListener(Function1 listener){
        Intrinsics.checkNotNullParameter(listener, "listener");
    }
}
