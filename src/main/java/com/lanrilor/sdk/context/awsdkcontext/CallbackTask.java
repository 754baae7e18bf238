package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request run off the calling thread: its result, a pair of request code and value, goes to the
 * callback's onSuccess, its failure to onFailed.
 */
public abstract class CallbackTask implements Callable<Pair> {

    private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();

    private final AwSdkContextImpl.KeyStoreCallback callback;

    protected CallbackTask(AwSdkContextImpl.KeyStoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public abstract Pair call() throws LanriLorSDKException;

    protected Pair createResult(int requestCode, Object result) {
        return new Pair<>(requestCode, result);
    }

    public static void submit(final CallbackTask task) {
        TASKS.execute(() -> {
            Pair result;
            try {
                result = task.call();
            } catch (LanriLorSDKException e) {
                task.callback.onFailed(e);
                return;
            }
            task.callback.onSuccess((Integer) result.first, result.second);
        });
    }
}
