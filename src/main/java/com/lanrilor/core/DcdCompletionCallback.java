/*
 * Receives the outcome of a dynamic compromise detection run and hands it to a waiting thread. A
 * failure is logged and reported both as a message and as an error under the same code. A
 * completion stores the returned map and list in the shared result object. Each callback counts
 * the latch down once, releasing whoever awaits it.
 */
package com.lanrilor.core;

import android.content.Context;

import com.lanrilor.core.security.cdd.DynamicCompromiseDetection;
import com.lanrilor.core.security.cdd.ErrorCode;
import com.lanrilor.storage.PreferenceErrorListener;

import dcd.DcdListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.util.PreferenceErrorReporter;
import app.util.Logger2;

class DcdCompletionCallback implements DcdListener {
    final Context context;
    /**
     * A thread awaiting this latch resumes after either callback fires, and sees writes made
     * before countDown.
     */
    final CountDownLatch latch;
    final DynamicCompromiseDetection.DetectionResult result;

    DcdCompletionCallback(final Context context,
                          final CountDownLatch latch,
                          final DynamicCompromiseDetection.DetectionResult result) {
        this.context = context;
        this.latch = latch;
        this.result = result;
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        Logger2.warn("DetailsLog", "DCD failed to complete. Error code: " + errorCode.name());
        PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.DCD_FAILED_TO_COMPLETE, "Error code: " + errorCode.name());
        PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.DCD_FAILED_TO_COMPLETE, "DCD failed to complete");
        this.latch.countDown();
    }

    @Override
    public void onComplete(String version,
                           Map map,
                           ErrorCode errorCode,
                           List list) {
        Logger2.warn("DetailsLog", "runDynamicCompromiseDetection passed " + errorCode.name());

        // Stored before the countdown so the waiting thread sees them; onFailure leaves the result
        // untouched.
        this.result.setResults(map);
        this.result.setDetails(list);
        this.latch.countDown();
    }
}
