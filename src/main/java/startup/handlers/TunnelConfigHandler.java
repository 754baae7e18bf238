/*
 * Startup chain step that removes the stored tunnel configuration when an active HubService exists
 * and the SDK context is not idle, then continues the chain.
 */
package startup.handlers;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.state.HubService;

/**
 * Removes the stored tunnel SDK configuration when the hub service is active.
 */
public class TunnelConfigHandler extends SDKBaseHandler {

    public void clearTunnelConfig(){
        // In the IDLE state the entry is kept; apply makes the removal asynchronous.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            SDKContextHolder.getInstance().getSecurePreferences().edit().remove("tunnel_sdk_config").apply();
        }
    }

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        reportProgress(sdkDataModel);

        // A null or inactive service skips clearing, but the chain still continues.
        HubService hubService = HubService.Companion.getInstanceOrNull();
        if(hubService != null && hubService.isActive()) {
            clearTunnelConfig();
        }
        handleNextHandler(sdkDataModel);
    }
}
