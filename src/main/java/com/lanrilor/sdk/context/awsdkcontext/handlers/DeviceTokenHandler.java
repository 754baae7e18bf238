/*
 * Keeps the data model's HMAC in step with enrolment by sending it or the token data through the
 * inherited SDK context helper, then continues the handler chain. handle chooses a path from two
 * facts, whether the device is enrolled and whether the stored HMAC is all zero, and records the
 * choice in requestType. The helper reports back through onSuccess, which switches on the returned
 * request code, or onFailed, which switches on requestType, so requestType must be set before the
 * helper call. Every path ends in handleNextHandler, either directly in handle or in a callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.PreferenceErrorListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.identity.Channel;
import app.identity.ChannelRegistry;
import app.identity.ConfigValues;
import decoder.BiasSeed;
import decoder.CharCursor;
import decoder.CharTransform;
import decoder.KeyTable;
import decoder.LiteralDecoder;
import decoder.MaskSeed;
import decoder.NameDecoder;
import decoder.NonceSeed;
import decoder.OffsetSeed;
import decoder.SaltSeed;
import decoder.ShiftSeed;
import decoder.StringDecoder;
import decoder.TextDecoder;
import keyguard.KeyGuard;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

/**
 * When device is registered, get the device token through this handler and store in datamodel
 */

public class DeviceTokenHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    private Context context;
    private SDKDataModel dataModel;
    /**
     * 0 means no helper call was made, 40 the enrolled path and 20 the not-enrolled path; reset on
     * every handle call so onFailed never reads a value left from an earlier run.
     */
    private int requestType;

    public DeviceTokenHandler(Context mContext) {
        context = mContext;
    }

    /**
     * Wipes the channel registered under this build's id, but only when the context is a
     * ChannelRegistry and such a channel exists; otherwise it does nothing.
     */
    private void endSession() {
        if (context instanceof ChannelRegistry) {
            Channel channel = ((ChannelRegistry) context).getChannel(ConfigValues.buildId(context));
            if (channel != null) {
                channel.performWipe();
            }
        }
    }

    @Override
    public void handle(SDKDataModel sdkContext) {
        try {
            dataModel = sdkContext;
            reportProgress(dataModel);
            requestType = 0;

            // When no token may be requested, the handler only advances and returns, so no helper
            // call is made and requestType stays 0.
            boolean canRequest = sdkContext.canRequestDeviceToken(context);
            // obfuscated strings below are decoded even where the result is not used
            StringDecoder.decode("", (short) (SaltSeed.value() ^ 0xffffa7ce), (short) (SaltSeed.value() ^ 0xffffe27b));
            if (!canRequest) {
                short key = (short) (MaskSeed.value() ^ 0x15d0);
                int[] codes = new int[65];
                CharCursor cursor = new CharCursor("");
                int index = 0;
                while (cursor.hasNext()) {
                    int codePoint = cursor.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    codes[index] = transform.fromOffset(transform.toOffset(codePoint) - (key + key + index));
                    index++;
                }
                new String(codes, 0, index);

                handleNextHandler(dataModel);
                return;
            }

            // Path 40: the device is enrolled but its stored HMAC is all zero, so a new one is
            // produced from the token data.
            if (dataModel.isDeviceEnrolled() && KeyGuard.isAllZero(dataModel.getHmac())) {
                requestType = 40;
                short unusedKey = (short) (SaltSeed.value() ^ 0xffffba14);
                int[] unusedCodes = new int[66];
                CharCursor unusedCursor = new CharCursor("");
                int unusedIndex = 0;
                while (unusedCursor.hasNext()) {
                    int codePoint = unusedCursor.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    int offset = transform.toOffset(codePoint);
                    short[] keys = KeyTable.keys;
                    unusedCodes[unusedIndex] = transform.fromOffset((keys[unusedIndex % keys.length] ^ unusedKey + unusedKey + unusedIndex) + offset);
                    unusedIndex++;
                }
                new String(unusedCodes, 0, unusedIndex);

                // These values go to cryptDeviceToken together with the reflective result and the
                // string built below.
                String accountId = dataModel.getAccountId();
                String awDeviceUid = LanriLorDevice.getAwDeviceUid(context);
                byte[] tokenData = dataModel.getTokenData();

                short classKey = (short) (ShiftSeed.value() ^ 0xffffb800);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classIndex = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    classCodes[classIndex] = transform.fromOffset(transform.toOffset(codePoint) - (classKey + classKey + classKey + classIndex));
                    classIndex++;
                }
                // Class.forName throws if the built name does not resolve, and the outer catch
                // rethrows that exception unchanged.
                Class<?> targetClass = Class.forName(new String(classCodes, 0, classIndex));

                short methodKey = (short) (NonceSeed.value() ^ 0xffffd031);
                short methodFactor = (short) (NonceSeed.value() ^ 0xffffc6dc);
                int[] methodCodes = new int[14];
                CharCursor methodCursor = new CharCursor("");
                int methodIndex = 0;
                while (methodCursor.hasNext()) {
                    int codePoint = methodCursor.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    int offset = transform.toOffset(codePoint);
                    short[] keys = KeyTable.keys;
                    methodCodes[methodIndex] = transform.fromOffset(offset - (keys[methodIndex % keys.length] ^ methodIndex * methodFactor + methodKey));
                    methodIndex++;
                }
                // Calls a public no-argument method, named by the loop above, on the context; the
                // result is cast to String, so any other type throws ClassCastException.
                Method method = targetClass.getMethod(new String(methodCodes, 0, methodIndex), new Class[0]);
                Object value;
                try {
                    method.setAccessible(true);
                    value = method.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    // Unwrapping rethrows the method's own exception rather than the reflection
                    // wrapper.
                    throw e.getCause();
                }
                String invokedValue = (String) value;

                short keyStart = (short) (OffsetSeed.value() ^ 0x4a5d);
                short keyEnd = (short) (OffsetSeed.value() ^ 0x1edb);
                int[] keyCodes = new int[16];
                CharCursor keyCursor = new CharCursor("");
                int keyIndex = 0;
                while (keyCursor.hasNext()) {
                    int codePoint = keyCursor.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    keyCodes[keyIndex] = transform.fromOffset(keyStart + keyIndex + transform.toOffset(codePoint) + keyEnd);
                    keyIndex++;
                }

                // For request 40 the arguments are account id, device uid, the string built just
                // above, the token data and the reflective value; the result returns to onSuccess
                // as code 40.
                mSdkContextHelper.cryptDeviceToken(40, context, accountId, awDeviceUid, new String(keyCodes, 0, keyIndex), tokenData,
                        invokedValue, this);
            }  else if (!KeyGuard.isAllZero(dataModel.getHmac()) && !dataModel.isDeviceEnrolled()) {
                // Path 20: the device is not enrolled but a non-zero HMAC is stored, so it is sent
                // through the helper with request code 20.
                requestType = 20;
                TextDecoder.decode("", (short) (BiasSeed.value() ^ 0xfffff3ef));

                String accountId = dataModel.getAccountId();
                String awDeviceUid = LanriLorDevice.getAwDeviceUid(context);

                short classKey = (short) (MaskSeed.value() ^ 0x3fa0);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classIndex = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    classCodes[classIndex] = transform.fromOffset(transform.toOffset(codePoint) - (classKey ^ classIndex));
                    classIndex++;
                }
                Class<?> targetClass = Class.forName(new String(classCodes, 0, classIndex));
                Method method = targetClass.getMethod(NameDecoder.decode("",
                        (short) (OffsetSeed.value() ^ 0x316c), (short) (OffsetSeed.value() ^ 0x3a82)), new Class[0]);
                Object value;
                try {
                    method.setAccessible(true);
                    value = method.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String invokedValue = (String) value;
                byte[] hmac = dataModel.getHmac();

                short keyBase = (short) (ShiftSeed.value() ^ 0xffffab44);
                int[] keyCodes = new int[16];
                CharCursor keyCursor = new CharCursor("");
                int keyIndex = 0;
                while (keyCursor.hasNext()) {
                    int codePoint = keyCursor.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    keyCodes[keyIndex] = transform.fromOffset(transform.toOffset(codePoint) - (keyBase + keyIndex));
                    keyIndex++;
                }

                // The argument order differs from request 40: the reflective value comes before
                // the stored HMAC and the built string is last.
                mSdkContextHelper.cryptDeviceToken(20, context, accountId, awDeviceUid,
                        invokedValue, hmac, new String(keyCodes, 0, keyIndex), this);

            } else {
                // The remaining cases, enrolled with a non-zero HMAC or not enrolled with an
                // all-zero HMAC, need no helper call and advance at once.
                LiteralDecoder.decode("", (short) (SaltSeed.value() ^ 0xffffc03d),
                        (short) (SaltSeed.value() ^ 0xfffffdde));
                handleNextHandler(dataModel);
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the reflective calls reach the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        // On request 40 a failure is only logged and the stored HMAC stays as it was; on request
        // 20 it is cleared to an empty array unless the status is SDK_CONTEXT_NO_NETWORK, so a
        // network failure keeps the stored HMAC.
        if(requestType == 40) {
            Logger2.info("", "");
        }else if (requestType == 20 && e.getStatus() != SDKStatusCode.SDK_CONTEXT_NO_NETWORK) {
            //clear hmac
            dataModel.setHmac(new byte[]{}, 0);

            Logger2.info("", "");
        }

        // The chain advances after every failure, whatever requestType holds.
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 40:
                // The string result is stored as HMAC bytes in the platform default charset, then
                // the matching channel is wiped through endSession.
                dataModel.setHmac(((String) result).getBytes(), 0);
                endSession();
                break;
            case 20:
                String decryptedHmac = (String) result;
                byte[] hmac = decryptedHmac.getBytes();
                // updateHmac is used here rather than setHmac, and all-zero decrypted bytes
                // additionally report an HMAC_RESET preference error.
                dataModel.updateHmac(hmac);
                if (KeyGuard.isAllZero(hmac)) {
                    PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.HMAC_RESET, "");
                }
                break;
            // Unknown request codes change nothing but still advance the chain.
            default:
                break;
        }
        handleNextHandler(dataModel);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the original throwable is thrown; the return type
        // only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
