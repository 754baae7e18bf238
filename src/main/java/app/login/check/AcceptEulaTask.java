/*
 * Sends a EULA acceptance message and records the outcome in the task's result. Each outcome
 * carries a text obtained by reflectively calling a method on the context with a resource id. With
 * no network it reports code 1 without sending. An accepted message gives success with code 56. A
 * rejected message, or a MalformedURLException from sending, gives failure with code 57. Class
 * names, method names and log text are built at runtime from helper decoders and keys, and any
 * other throwable escapes unchecked through sneakyThrow.
 */
package app.login.check;

import android.content.Context;

import app.loader.CertificateLoader;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;
import app.util.Logger2;

import com.lanrilor.core.ResourceIds;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.util.NetworkUtils;

import task.BaseTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

public class AcceptEulaTask extends BaseTask {
    private AcceptEulaMessage message;

    public AcceptEulaTask(Context context, AcceptEulaMessage message) {
        super(context);
        this.message = message;
    }

    /**
     * Sets all three fields of the inherited result object; each path through getResult calls this
     * once before returning.
     */
    private void reportResult(boolean success, int code, Object data) {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);
    }

    @Override
    public TaskResult getResult() {
        try {
            boolean connected = NetworkUtils.isNetworkConnected(context);
            // Every reflective lookup below asks for a method that takes a single primitive int,
            // so int.class is kept for all of them.
            Class<Integer> intType = int.class;
            if (!connected) {
                // Offline branch: log a message, then fetch the text for the network-unavailable
                // resource and report code 1 without sending anything.
                String tag = CertificateLoader.decodeString("",
                        (short) (LazySequence.nextInt() ^ 0xffffb0f0), (short) (LazySequence.nextInt() ^ 0xffff8f54));
                short key = (short) (KeyCache.getCachedValue() ^ 0x60d0);
                // Characters are transformed one at a time into a fixed 24-slot buffer, and the
                // String is built from only the first index entries.
                int[] codes = new int[24];
                CharCursor cursor = new CharCursor("");
                int index = 0;
                while (cursor.hasNext()) {
                    int ch = cursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Each code is shifted by the key XORed with its position, so the shift
                    // differs per character; with key 5 at position 2 the shift is 5 ^ 2 = 7.
                    codes[index] = transform.charOf((key ^ index) + transform.codeOf(ch));
                    index++;
                }
                Logger2.log(tag, new String(codes, 0, index));
                Context target = context;
                Object[] args = new Object[1];
                int messageId = ResourceIds.networkUnavailableMessage;
                Class<?> targetClass = Class.forName(StringDecoder2.decode("",
                        (short) (KeyState.value() ^ 0xffffa6eb)));
                Class[] parameterTypes = {intType};
                args[0] = messageId;
                Method method = targetClass.getMethod(MethodLoader.decode("", (short) (KeyCache.getCachedValue() ^ 0x756b),
                        (short) (KeyCache.getCachedValue() ^ 0x35a2)), parameterTypes);
                Object text;
                try {
                    method.setAccessible(true);
                    // The method is invoked on the context with the resource id as its only
                    // argument, and its return value is later cast to String.
                    text = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the invoked method's own exception reaches
                    // the outer catch and is rethrown as is.
                    throw e.getCause();
                }
                reportResult(false, 1, (String) text);
            } else {
                // The labeled block lets a rejected message break straight to the shared failure
                // reporting below. The MalformedURLException catch logs first and then falls
                // through to the same place.
                sendMessage: {
                    MalformedURLException error;
                    try {
                        message.send();
                        // Acceptance is read only after send returns; a rejection skips the
                        // success text entirely.
                        if (!message.isAccepted()) {
                            break sendMessage;
                        }
                        Context target = context;
                        Object[] args = new Object[1];
                        int messageId = ResourceIds.eulaAcceptedMessage;
                        String className = StringTables.decode("", (short) (EntropyGenerator.value() ^ 0xffffd3bb));
                        Class<?> targetClass = Class.forName(className);
                        Class[] parameterTypes = {intType};
                        args[0] = messageId;
                        short xorKey = (short) (SecureEntropy.value() ^ 0xffff9437);
                        short stepKey = (short) (SecureEntropy.value() ^ 0xffffce73);
                        int[] codes = new int[9];
                        CharCursor cursor = new CharCursor("");
                        int index = 0;
                        while (cursor.hasNext()) {
                            int ch = cursor.next();
                            Transform transform = Transform.forChar(ch);
                            // In Java * binds tighter than ^, so the shift is (index * stepKey) ^
                            // xorKey; with index 3, stepKey 2 and xorKey 1 the code drops by 6 ^ 1
                            // = 7.
                            codes[index] = transform.charOf(transform.codeOf(ch) - (index * stepKey ^ xorKey));
                            index++;
                        }
                        String methodName = new String(codes, 0, index);
                        Method method = targetClass.getMethod(methodName, parameterTypes);
                        Object text;
                        try {
                            method.setAccessible(true);
                            text = method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // Only the accepted path returns early, so the failure code after the
                        // block runs solely for a rejection or a MalformedURLException.
                        reportResult(true, 56, (String) text);
                        return result;
                    } catch (MalformedURLException e) {
                        error = e;
                    }
                    short baseKey = (short) (SecureEntropy.value() ^ 0xffffc527);
                    short stepKey = (short) (SecureEntropy.value() ^ 0xffffabcf);
                    int[] codes = new int[62];
                    CharCursor cursor = new CharCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int ch = cursor.next();
                        Transform transform = Transform.forChar(ch);
                        int code = transform.codeOf(ch);
                        short[] table = StringTables.TABLE;
                        // Since + binds tighter than ^, this is table[index % table.length] ^ (2 *
                        // baseKey + index * stepKey), plus the input code; index % table.length
                        // cycles through the table for inputs longer than it.
                        codes[index] = transform.charOf((table[index % table.length] ^ baseKey + baseKey + index * stepKey) + code);
                        index++;
                    }
                    // The caught exception is logged with the message, and control then falls
                    // through to report code 57.
                    Logger2.logError(new String(codes, 0, index), error);
                }
                Context target = context;
                Object[] args = new Object[1];
                // Shared failure path for both a rejected message and a failed send.
                int messageId = ResourceIds.eulaFailedMessage;
                Class<?> targetClass = Class.forName(ReflectionUtil.decode("",
                        (short) (SecureSeed.value() ^ 0x65d9)));
                Class[] parameterTypes = {intType};
                args[0] = messageId;
                Method method = targetClass.getMethod(StringDecoder2.decodeWithKeys("", (short) (MersenneTwister.value() ^ 0xffffe342),
                        (short) (MersenneTwister.value() ^ 0xffffb6b8)), parameterTypes);
                Object text;
                try {
                    method.setAccessible(true);
                    text = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                reportResult(false, 57, (String) text);
            }
            return result;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; writing throw lets the method end here without a
            // return value.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCallbackName() {
        return "";
    }

    // Rethrows any Throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T has no runtime check, so the original throwable, even a checked one,
        // propagates unwrapped.
        throw (T) thrown;
    }

}
