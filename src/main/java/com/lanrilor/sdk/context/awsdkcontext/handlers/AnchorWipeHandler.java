/*
 * Checks, once the SDK manager is available, whether the device's binding package matches a
 * package name read from the context, and requests an anchor wipe with the configured clear reason
 * when they differ. handle stores the data model and asks AwSdkContextImpl for the SDK manager
 * with itself as callback, and the result arrives in onSuccess or onFailed. Both callbacks end by
 * passing the stored data model to the next handler, so handle must run before either callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoder.BiasSeed;
import decoder.CharCursor;
import decoder.CharTransform;
import decoder.MaskSeed;
import decoder.NonceSeed;
import decoder.StringDecoder;
import decoder.SymbolDecoder;
import app.util.Logger2;

/**
 * This handler checks for anchor package which is a wipe trigger.
 */
public class AnchorWipeHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    private Context context;
    /**
     * Handed unchanged to requestAnchorWipe and fixed at construction.
     */
    private ClearReasonCode clearReason;

    /**
     * Set in handle and read by the callbacks, which run later, so the chain continues with the
     * model this handler received.
     */
    private SDKDataModel dataModel;

    public AnchorWipeHandler(Context inContext, ClearReasonCode reasonCode) {
        context = inContext;
        clearReason = reasonCode;
    }

    @Override
    public void handle(SDKDataModel sdkContext) {
        dataModel = sdkContext;
        reportProgress(sdkContext);
        AwSdkContextImpl sdkContextHelper = new AwSdkContextImpl();
        // Request code 1 is sent, but onSuccess does not check the code it gets back.
        sdkContextHelper.requestSdkManager(1, this, context);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        Logger2.info("", "");
        // A failed manager request does not stop the chain; the package check is just skipped.
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            SDKManager manager = (SDKManager) result;
            try {
                // When the service is not connected or the device is not enrolled, nothing is
                // compared or logged and the chain simply advances.
                if (SDKManager.isServiceConnected() && manager.isEnrolled()) {
                    String packageName = SDKManager.getBindingPackageName(context);
                    // A null binding package skips the comparison, though the log message below is
                    // still written.
                    if (packageName != null) {
                        short classKey = (short) (NonceSeed.value() ^ 0xffff8ea4);
                        short classOffset = (short) (NonceSeed.value() ^ 0xffffb168);
                        int[] classCodes = new int[23];
                        CharCursor classCursor = new CharCursor("");
                        int classIndex = 0;
                        while (classCursor.hasNext()) {
                            int codePoint = classCursor.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            // Each code point is shifted by a value built from the two keys and
                            // its index, and the collected characters form the class name loaded
                            // below.
                            classCodes[classIndex] = transform.fromOffset(classKey + classIndex + transform.toOffset(codePoint) - classOffset);
                            classIndex++;
                        }
                        Class<?> targetClass = Class.forName(new String(classCodes, 0, classIndex));
                        String methodName = SymbolDecoder.decode("", (short) (NonceSeed.value() ^ 0xffffda94));
                        // Looks up a public no-argument method by the computed name and calls it
                        // on the context.
                        Method method = targetClass.getMethod(methodName, new Class[0]);
                        Object anchorAppPackageName;
                        try {
                            method.setAccessible(true);
                            anchorAppPackageName = method.invoke(context, new Object[0]);
                        } catch (InvocationTargetException e) {
                            // Unwrapping the cause lets the method's own exception reach the outer
                            // catch instead of the reflection wrapper.
                            throw e.getCause();
                        }
                        // equalsIgnoreCase returns false for null, so a null result from the
                        // invoked method also leads to a wipe request, and a result that is not a
                        // String throws ClassCastException.
                        if (!packageName.equalsIgnoreCase((String) anchorAppPackageName)) {
                            manager.requestAnchorWipe(clearReason);
                        }
                    }
                    String tag = StringDecoder.decode("", (short) (MaskSeed.value() ^ 0xda2), (short) (MaskSeed.value() ^ 0x72ca));
                    short messageKey = (short) (BiasSeed.value() ^ 0xffffbb8d);
                    int[] messageCodes = new int[40];
                    CharCursor messageCursor = new CharCursor("");
                    int messageIndex = 0;
                    while (messageCursor.hasNext()) {
                        int codePoint = messageCursor.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        messageCodes[messageIndex] = transform.fromOffset(transform.toOffset(codePoint) - (messageKey + messageKey + messageIndex));
                        messageIndex++;
                    }
                    Logger2.log(tag, new String(messageCodes, 0, messageIndex));
                }
            } catch (LanriLorSDKException e) {
                // Returning here keeps handleNextHandler from running twice, since onFailed
                // already advances the chain.
                onFailed(e);
                return;
            }
            handleNextHandler(dataModel);
        } catch (Throwable thrown) {
            // Any other throwable, checked or not, leaves onSuccess unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
        // compiler sees the path end.
        throw (T) thrown;
    }

}
