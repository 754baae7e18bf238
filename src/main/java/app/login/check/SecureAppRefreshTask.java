/*
 * Refreshes the HMAC held in the shared SDK data model and reports the outcome through the
 * inherited result object. getResult first loads the secure preferences. If the model's HMAC is
 * not all zero by the isAllZero check, it only logs and succeeds. Otherwise it lazily builds the
 * SDK manager, the secure app info client and the device UID, then reads a stored value for that
 * UID and writes its bytes into the model. A missing value ends with code -1, a localized message
 * and an HMAC_RESET report, an SDK exception gives code 62, and success gives 61.
 */
package app.login.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.SdkServiceClient;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.ReflectionInvoker;

import task.BaseTask;

import app.di2.KoinSetup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.ArchiveScanner;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.MethodLoader;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;

public class SecureAppRefreshTask extends BaseTask {

    /**
     * Uses the runtime simple class name, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Starts null, is created on first need in getResult and is reused on later runs of the same
     * instance, as are the next three fields.
     */
    private SDKManager sdkManager = null;
    private SdkServiceClient secureAppInfo = null;
    private SharedPreferences preferences = null;
    private String deviceUid = null;
    /**
     * Resolved from the dependency container when the task is constructed; getResult reads the
     * HMAC from it and may write a new one back.
     */
    private SDKDataModel dataModel = KoinSetup.get(SDKDataModel.class);

    public SecureAppRefreshTask(Context context) {
        super(context);
    }

    /**
     * Runs one refresh pass and returns the inherited result after setting its success flag, code
     * and, on failure, a message.
     */
    @Override
    public TaskResult getResult()
    {
        // Catches every Throwable, including the checked exceptions from reflection, and passes it
        // to sneakyThrow so this override needs no throws clause.
        try
        {
            try
            {
                Logger2.log(tag, StringDecoder2.decodeWithOffset("", (short) (SecureEntropy.nextInt2() ^ 0xffff8612)));
                if (preferences == null)
                    preferences = SDKContextHolder.getInstance().getSecurePreferences();
                if (!ReflectionInvoker.isAllZero(dataModel.getHmac()))
                {
                    // The short cast keeps only the low 16 bits of the XOR, so the key lies in
                    // -32768..32767 and is sign-extended when added as an int below.
                    short key = (short) (KeyState.resolveHash() ^ 0x3993);
                    int[] codes = new int[23];
                    CharCursor cursor = new CharCursor("");
                    int count = 0;
                    // Each code point is shifted by twice the key plus its index. For example,
                    // with key 5 and a third code point decoding to 100, the stored value is
                    // encode(5+5+2+100) = encode(112). The buffer holds 23 entries, so the cursor
                    // must yield no more than that.
                    while (cursor.hasNext())
                    {
                        int codePoint = cursor.next();
                        Transform transform = Transform.forCodePoint(codePoint);
                        codes[count] = transform.encode(key + key + count + transform.decode(codePoint));
                        count++;
                    }
                    Logger2.log(tag, new String(codes, 0, count));
                }
                else
                {
                    // The order matters: secureAppInfo comes from sdkManager, and the stored value
                    // below needs both the client and the device UID.
                    if (sdkManager == null)
                        sdkManager = SDKManager.init(context);
                    if (secureAppInfo == null)
                        secureAppInfo = sdkManager.getSecureAppInfo();
                    if (deviceUid == null)
                        deviceUid = LanriLorDevice.getAwDeviceUid(context);
                    String token = secureAppInfo.getStoredValue(deviceUid, true);
                    String tag1;
                    // TextUtils.isEmpty treats null and a zero-length string alike, so both take
                    // the failure branch.
                    if (!TextUtils.isEmpty(token))
                    {
                        tag1 = this.tag;
                        String msg1 = MethodLoader.decodeString("", (short) (KeyCache.getCachedValue() ^ 0x218e),
                                (short) (KeyCache.getCachedValue() ^ 0x30d));
                        Logger2.log(tag1, msg1);
                        // String.getBytes() uses the platform default charset, which is UTF-8 on
                        // Android.
                        dataModel.updateHmac(token.getBytes());
                    }
                    else
                    {
                        result.setSuccess(false);
                        short classKey = (short) (SecureSeed.nextInt3() ^ 0xffffd3e1);
                        int[] classCodes = new int[23];
                        CharCursor classCursor = new CharCursor("");
                        int classCount = 0;
                        while (classCursor.hasNext())
                        {
                            int codePoint = classCursor.next();
                            Transform transform = Transform.forCodePoint(codePoint);
                            // Here the key plus index is subtracted from each decoded value
                            // instead of added.
                            classCodes[classCount] = transform.encode(transform.decode(codePoint) - (classKey + classCount));
                            classCount++;
                        }
                        // A name that does not resolve throws ClassNotFoundException, which
                        // reaches the outer catch and is rethrown.
                        Class<?> resourceOwner = Class.forName(new String(classCodes, 0, classCount));
                        Method method = resourceOwner.getMethod(FileIndex.decodeText("", (short) (KeyState.resolveHash() ^ 0x677f),
                                (short) (KeyState.resolveHash() ^ 0x5f4e)), int.class);
                        Object text;
                        try
                        {
                            method.setAccessible(true);
                            // The method is invoked on the context, so the resolved class must be
                            // one the context is an instance of. Its return value, cast to String,
                            // becomes the result data.
                            text = method.invoke(context, R.string.t0);
                        }
                        catch (InvocationTargetException e)
                        {
                            // Unwraps the reflection wrapper so the caller sees the exception
                            // thrown inside the invoked method.
                            throw e.getCause();
                        }
                        result.setData((String) text);
                        result.setCode(-1);
                        PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.HMAC_RESET;
                        short first = (short) (EntropyGenerator.nextInt() ^ 0xffffaa90);
                        short second = (short) (EntropyGenerator.nextInt() ^ 0xffffb0a6);
                        int[] messageCodes = new int[34];
                        CharCursor messageCursor = new CharCursor("");
                        int messageCount = 0;
                        while (messageCursor.hasNext())
                        {
                            int codePoint = messageCursor.next();
                            Transform transform = Transform.forCodePoint(codePoint);
                            int value = transform.decode(codePoint);
                            short[] table = StringTables.KEY_TABLE;
                            // In Java, + binds tighter than ^, so this is table[i] ^ (first +
                            // first + i*second), plus value. For example, with table entry 3,
                            // first 1, second 2 and index 1: 3 ^ (1+1+2) = 3 ^ 4 = 7, then plus
                            // value.
                            messageCodes[messageCount] = transform.encode((table[messageCount % table.length] ^ first + first + messageCount * second) + value);
                            messageCount++;
                        }
                        PreferenceErrorReporter.reportMessages(context, code, new String[]{new String(messageCodes, 0, messageCount)});
                        // The early return skips the success code and the closing log line below.
                        return result;
                    }
                }
                // Reached from both the already-set branch and the newly-stored branch.
                result.setSuccess(true);
                result.setCode(61);
            }
            catch (LanriLorSDKException airwatchsdkexception)
            {
                short first = (short) (LazySequence.nextInt() ^ 0xffff9e4c);
                short second = (short) (LazySequence.nextInt() ^ 0xffffe789);
                int[] codes = new int[48];
                CharCursor cursor = new CharCursor("");
                int count = 0;
                while (cursor.hasNext())
                {
                    int codePoint = cursor.next();
                    Transform transform = Transform.forCodePoint(codePoint);
                    // Each value has first plus its index subtracted and second added.
                    codes[count] = transform.encode(transform.decode(codePoint) - (first + count) + second);
                    count++;
                }
                Logger2.error(tag, new String(codes, 0, count), airwatchsdkexception);
                result.setSuccess(false);
                result.setCode(62);
                short classKey = (short) (SecureSeed.nextInt3() ^ 0xffff8a4e);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classCount = 0;
                while (classCursor.hasNext())
                {
                    int codePoint = classCursor.next();
                    Transform transform = Transform.forCodePoint(codePoint);
                    // The key is added three times, plus the index.
                    classCodes[classCount] = transform.encode(classKey + classKey + classKey + classCount + transform.decode(codePoint));
                    classCount++;
                }
                Class<?> resourceOwner = Class.forName(new String(classCodes, 0, classCount));
                short methodKey = (short) (SecureSeed.nextInt3() ^ 0xffffa9f8);
                int[] methodCodes = new int[9];
                CharCursor methodCursor = new CharCursor("");
                int methodCount = 0;
                while (methodCursor.hasNext())
                {
                    int codePoint = methodCursor.next();
                    Transform transform = Transform.forCodePoint(codePoint);
                    methodCodes[methodCount] = transform.encode(methodKey + methodCount + transform.decode(codePoint));
                    methodCount++;
                }
                Method method = resourceOwner.getMethod(new String(methodCodes, 0, methodCount), int.class);
                Object text;
                try
                {
                    method.setAccessible(true);
                    text = method.invoke(context, R.string.v);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                result.setData((String) text);
            }
            // Logged for the success and SDK-failure paths only.
            Logger2.log(tag, ArchiveScanner.decodeString("", (short) (KeyState.resolveHash() ^ 0x39c0),
                    (short) (KeyState.resolveHash() ^ 0x69f1)));
            return result;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCallbackName() {
        return "";
    }

    // Rethrows checked exceptions from reflection without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
