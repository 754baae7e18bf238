package com.lanrilor.browser.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.util.NetworkErrorType;
import com.lanrilor.browser.util.NetworkErrorHandler;
import app.util.Logger2;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;

/**
 * On a connectivity broadcast, reads the current network error type and passes any error to
 * NetworkErrorHandler.
 */
public class AWNetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = AWNetworkChangeReceiver.class.getSimpleName();
    ConfigurationManager config = ConfigurationManager.getInstance();

    @Override
    public void onReceive(Context context, Intent intent){
        Logger2.info(TAG, "AWNetworkChangeReceiver - Network connectivity change");
        // Nothing happens while the SDK context is IDLE. NO_ERROR is also skipped, so only a real
        // error type reaches handleNetworkError.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE){
            NetworkErrorType type = NetworkErrorHandler.getInstance().getNetworkErrorType();
            if(type != NetworkErrorType.NO_ERROR)
                NetworkErrorHandler.getInstance().handleNetworkError(type);
        }
    }

}
