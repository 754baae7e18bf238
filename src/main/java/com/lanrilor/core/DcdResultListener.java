/*
 * Connects the asynchronous compromise scan to a thread blocked on a CountDownLatch. onResult
 * copies the checks map and the failed reason codes into the shared DcdResult. onError only logs
 * and reports the error code, so the DcdResult keeps whatever it already held. Both callbacks
 * count the latch down as their last step, so the waiting thread resumes after either outcome.
 */
package com.lanrilor.core;

import android.content.Context;

import com.lanrilor.core.security.cdd.DeviceCompromiseChecker;
import com.lanrilor.core.security.cdd.ErrorCode;
import com.lanrilor.storage.PreferenceErrorListener;

import app.scan.ScanCallback;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Receives the outcome of the dynamic compromise detection started by
 * {@link LanriLorDevice#runDynamicCompromiseDetection(Context)}, stores it and releases the waiting latch.
 */
class DcdResultListener implements ScanCallback {
    final Context context;
    final CountDownLatch latch;
    final DeviceCompromiseChecker.DcdResult result;

    DcdResultListener(final Context context, final CountDownLatch latch, final DeviceCompromiseChecker.DcdResult result) {
        this.context = context;
        this.latch = latch;
        this.result = result;
    }

    @Override
    public void onError(ErrorCode error) {
        Logger2.info("DetailsLog", "DCD failed to complete. Error code: " + error.name());
        PreferenceErrorListener.PreferenceErrorCode errorCode = PreferenceErrorListener.PreferenceErrorCode.DCD_FAILED_TO_COMPLETE;
        PreferenceErrorReporter.reportErrors(context, errorCode, "Error code: " + error.name());
        PreferenceErrorReporter.reportMessages(context, errorCode, "DCD failed to complete");
        // Counting down after the two reports means the waiting thread resumes only once both have
        // run.
        latch.countDown();
    }

    @Override
    public void onResult(String scanId, Map checksResult, ErrorCode errorCode, List failedReasonCodes) {
        Logger2.info("DetailsLog", "runDynamicCompromiseDetection passed " + errorCode.name());
        result.setChecksResult(checksResult);
        result.setFailedReasonCodes(failedReasonCodes);
        // Counting down after both setters makes those writes visible to the thread returning from
        // await, because actions before countDown happen-before a successful await returns.
        latch.countDown();
    }
}
