/*
 * On every network change broadcast, checks network access through the SDK network utility unless
 * the SDK context is idle. Any reported error type raises the shared error dialog.
 */
package com.lanrilor.browser.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.browser.config.ConfigurationManager;
import com.bradaria.websdk.net.NetworkAccessValidator;
import com.bradaria.websdk.net.NetworkErrorType;
import com.bradaria.websdk.net.NetworkUtility;
import app.browser.util2.NetworkErrorDialog;
import app.util.Logger2;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;

/**
 * On a connectivity broadcast, reads the current network error type and passes any error to
 * the network error dialog.
 */
public class AWNetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = AWNetworkChangeReceiver.class.getSimpleName();
    ConfigurationManager config = ConfigurationManager.getInstance();

    @Override
    public void onReceive(Context context, Intent intent){
        Logger2.info(TAG, "AWNetworkChangeReceiver - Network connectivity change");
        // While the SDK context state is IDLE the broadcast is only logged: no check runs and no
        // dialog appears.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE){
            NetworkErrorType type = NetworkUtility.Companion.getInstance(context, new NetworkAccessValidator()).isNetworkAccessValid(context);
            // NO_ERROR leaves the dialog untouched, so a restored connection shows nothing here.
            if(type != NetworkErrorType.NO_ERROR)
                NetworkErrorDialog.getSharedInstance().showNetworkError(type);
        }
    }

}
