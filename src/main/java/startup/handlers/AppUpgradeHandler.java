/*
 * Startup chain step that refreshes the HubService, logs how long the refresh took, and always
 * passes the model to the next handler.
 */
package startup.handlers;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.state.HubService;

import app.timing.StopwatchRegistry;

import app.browser.util2.Logger2;

/**
 * Checks and/or performs any state upgrade.
 */
public class AppUpgradeHandler extends SDKBaseHandler
{
    @Override
    public void handle(SDKDataModel sdkDataModel)
    {
        reportProgress(sdkDataModel);
        // App-level timing for the whole step, closed by markTime before the chain continues.
        LanriLorBrowserApp.getInstance().logTimingStart("APP UPGRADE HANDLER");

        Logger2.logDebug(AppUpgradeHandler.class.getSimpleName(), "Upgrading...");
        // The mark is set just before refresh and the elapsed time is read right after it, so the
        // logged figure covers the refresh.
        StopwatchRegistry.getInstance().mark(AppUpgradeHandler.class.getSimpleName());
        HubService.getInstance().refresh();

        long elapsed = StopwatchRegistry.getInstance().getElapsed(AppUpgradeHandler.class.getSimpleName());
        Logger2.logInfo(AppUpgradeHandler.class.getSimpleName(), "Time to upgrade / check upgrade: " + elapsed);

        LanriLorBrowserApp.getInstance().markTime("APP UPGRADE HANDLER");
        handleNextHandler(sdkDataModel);
    }
}
