/*
 * Base class for a singly linked chain of login steps. setNextHandler links two steps and returns
 * this for fluent setup. Each step ends by calling handleNextHandler, and the last step stops
 * because its next handler is null. reportProgress raises the model's step counter and starts a
 * timer, which handleNextHandler logs as elapsed seconds.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.util.Logger2;

public abstract class SDKBaseHandler {

    private final String TAG = "SDKBaseHandler";
    private long startTime;
    protected SDKBaseHandler mNextHandler;
    /**
     * Each handler creates its own context helper instance.
     */
    protected AwSdkContextImpl mSdkContextHelper = new AwSdkContextImpl();

    public interface HandlerProgressListener {
        void onHandlerProgress(int requestId, int processIndex, String methodName);
    }

    public abstract void handle(SDKDataModel sdkDataModel);

    public void handleNextHandler(SDKDataModel sdkDataModel) {
        // Zero means reportProgress found no listener, so no timing is logged.
        if (startTime != 0L) {
            Logger2.debug(TAG,"login time take by "
                    + getClass().getSimpleName() + ""
                    + (double) (System.currentTimeMillis() - startTime) / 1000.0D
                    + " seconds");
        }

        if (mNextHandler != null) {
            // Reset before moving on, so a later pass without a listener does not log an old start
            // time.
            startTime = 0L;
            mNextHandler.handle(sdkDataModel);
        }
    }

    protected void reportProgress(SDKDataModel sdkDataModel) {
        HandlerProgressListener listener = sdkDataModel.getHandlerCallback();
        if (listener != null) {
            // Example: a stored counter of 2 becomes 3, and 3 is reported as this handler's index.
            int step = 1 + sdkDataModel.getProgressStep();
            sdkDataModel.setProgressStep(step);
            listener.onHandlerProgress(sdkDataModel.getRequestId(), step, this.getClass().getName());
            startTime = System.currentTimeMillis();
        }
    }

    public SDKBaseHandler setNextHandler(SDKBaseHandler handler) {
        mNextHandler = handler;
        return this;
    }
}
