/*
 * Extends the splash login chain when the application context supplies app settings. It adds a
 * default step and a tunnel configuration step right after the last credential authentication
 * handler, then configuration and verification handlers before login. A tunnel verifier shares one
 * tunnel configuration handler with the inserted steps. onCreate runs the parent setup, then loads
 * the dependency module.
 */
package com.lanrilor.gateway.ui;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.login.ui.activity.SDKSplashActivity;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.KeyStoreCallback;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.AppSettingsSource;
import com.lanrilor.sdk.context.awsdkcontext.handlers.FipsRotateOnUpgradeHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.GatewayConfigurationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DefaultStepHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CredentialAuthHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.TunnelConfigHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.TunnelSetupVerifier;
import com.lanrilor.sdk.context.awsdkcontext.handlers.WebPageLaunchHandler;

import app.enroll.AppConfigHandler;
import app.unenroll.SplashChain;
import app.util.Logger2;
import gateway.di.KoinModuleLoader;

import java.util.ArrayList;
import java.util.List;

public class GatewaySplashActivity extends SDKSplashActivity
{

    @Override
    protected void initLoginFlow(SplashChain chain, KeyStoreCallback callback)
    {
        Context context = getApplicationContext();
        // If the application context is not an AppSettingsSource, the chain is left unchanged.
        if (context instanceof AppSettingsSource)
        {
            Logger2.debug("GatewaySplashAct", "getAppExtraSteps called");
            TunnelConfigHandler mTunnelingStepHandler = new TunnelConfigHandler();
            // Only a result above 0 inserts the tunnel steps, so a credential handler in the very
            // first slot gets none.
            int position = chain.lastIndexOfHandler(CredentialAuthHandler.class);
            if (position > 0)
            {
                List list = new ArrayList<>();
                list.add(new DefaultStepHandler());
                list.add(mTunnelingStepHandler);
                // With the credential handler at position 3, the list goes in starting at index 4,
                // just after that handler.
                chain.insertHandlersAt(list, position + 1);
            }
            List handlerList = new ArrayList<>();
            handlerList.add(new FipsRotateOnUpgradeHandler(callback, context));
            handlerList.add(new GatewayConfigurationHandler(callback, (AppSettingsSource) getApplicationContext()));
            handlerList.add(new AppConfigHandler(context, callback));
            // The verifier gets the same TunnelConfigHandler instance created above, even when that
            // instance was not inserted into the chain.
            handlerList.add(new TunnelSetupVerifier(mTunnelingStepHandler, callback));
            handlerList.add(new WebPageLaunchHandler());
            // The list is built in this order: FIPS key rotation, gateway configuration, app
            // configuration, tunnel verification, then web page launch.
            chain.insertBeforeLogin(handlerList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        KoinModuleLoader.INSTANCE.loadModule();
    }

}
