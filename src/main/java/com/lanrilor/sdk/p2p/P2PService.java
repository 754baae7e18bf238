package com.lanrilor.sdk.p2p;

import android.app.IntentService;
import android.content.Intent;

import app.util.Logger2;

/**
 * Service that only logs the intents it receives.
 *
 * @deprecated
 */
@Deprecated
public class P2PService extends IntentService {

    public P2PService() {
        super("P2PService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger2.info("Channel", "onHandleIntent");
    }

}
