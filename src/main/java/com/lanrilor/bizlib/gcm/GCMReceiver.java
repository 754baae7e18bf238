package com.lanrilor.bizlib.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts from GCM and hands them to GCMReceiverService, which holds a wake lock
 * while the intent is handled.
 */

public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The app's callback is passed only when the application context implements GcmProvider.
        // Otherwise null is passed and no callback runs.
        GCMReceiverService.startWakeful(
                context,
                intent,
                context.getApplicationContext() instanceof GcmProvider ? ((GcmProvider) context.getApplicationContext()).getGcmCallback() : null
        );

        setResult(Activity.RESULT_OK, null, null);
    }

}
