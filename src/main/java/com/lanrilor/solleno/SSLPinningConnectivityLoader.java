/*
 * Loads a list from a connectivity check for an androidx Loader. onStartLoading starts the check
 * through ReportingContext and keeps its future. The shared callback passes a successful result to
 * deliverResult, or logs a failure and delivers a cancellation. Stopping, resetting or cancelling
 * cancels the stored future only while it is still pending. onForceLoad is empty, so forceLoad
 * starts no check.
 */
package com.lanrilor.solleno;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.loader.content.Loader;

import java.util.List;

import logging.AppLog;
import task.CallbackFuture;
import task.queue.ResultCallback;

@Keep
public class SSLPinningConnectivityLoader extends Loader {


    private static final String TAG = "SSLPinningConectLdr";

    private final ReportingContext connectivity;

    private CallbackFuture future;

    private final ResultCallback callback;

    public SSLPinningConnectivityLoader(Context context) throws Throwable {
        super(context);
        this.connectivity = new ReportingContext(context);
        this.callback = new ResultCallback() {
            public void deliver(List result) {
                SSLPinningConnectivityLoader.this.deliverResult(result);
            }

            @Override
            public void onFailure(Exception e) {
                AppLog.error(TAG, "SSL pinning connectivity loader is being cancelled due to exception", e);
                SSLPinningConnectivityLoader.this.deliverCancellation();
            }

            @Override
            public void onSuccess(Object o) {
                // A success value that is not a List throws ClassCastException here, inside the
                // callback.
                deliver((List) o);
            }
        };
    }

    /**
     * Attaches the one shared callback to the new future, so every check reports through
     * deliverResult or deliverCancellation.
     */
    private CallbackFuture check() {
        return connectivity.startCheck(TAG).addCallback(callback);
    }

    /**
     * Returns true only if a pending future was really cancelled, and false when none was started
     * or it had already finished or been cancelled.
     */
    private boolean doIfCancel() {
        boolean cancelled;
        if (future == null || future.isCancelled() || future.isDone()) {
            cancelled = false;
        } else {
            cancelled = future.cancel(true);
        }
        return cancelled;
    }

    @Override
    protected boolean onCancelLoad() {
        return doIfCancel();
    }

    @Override
    protected void onForceLoad() {
    }

    @Override
    protected void onReset() {
        doIfCancel();
    }

    @Override
    protected void onStartLoading() {
        // Overwrites any earlier future, so later cancels reach only the newest check.
        future = check();
    }

    @Override
    protected void onStopLoading() {
        doIfCancel();
    }
}
