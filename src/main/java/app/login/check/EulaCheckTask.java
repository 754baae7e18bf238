/*
 * Reports whether the user must accept a EULA, and supplies the EULA content or a message through
 * the inherited result object. getResult first checks network connectivity. When online, it sends
 * checkMessage, and sends fetchMessage only when the check says acceptance is required. Paths that
 * have no EULA object build a message by calling, through reflection, a one-int-argument method on
 * the context with a resource id. Every path that completes normally sets success, code and data
 * through reportResult before this.result is returned.
 */
package app.login.check;

import android.content.Context;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.util.NetworkUtils;

import lombok.SneakyThrows;

import task.BaseTask;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

import loader.CharCursor;
import loader.CharMapper;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.SecureSeed;
import loader.StringDecoder;
import app.loader.StringTables;
import app.loader.TextCodec;
import loader.TextDecoder;

public class EulaCheckTask extends BaseTask {

    /**
     * Both messages are supplied by the caller. When online, checkMessage is sent first;
     * fetchMessage is sent only when checkMessage.isAcceptanceRequired() is true.
     */
    private CheckEulaMessage checkMessage;
    private FetchEulaMessage fetchMessage;

    public EulaCheckTask(Context context, CheckEulaMessage checkMessage, FetchEulaMessage fetchMessage) {
        super(context);
        this.checkMessage = checkMessage;
        this.fetchMessage = fetchMessage;
    }

    @Override
    @SneakyThrows
    public TaskResult getResult() {

        Object obj;
        Class clazz;
        Class[] argsTypes;
        Method method;
        boolean isConnected;

        // The connectivity result alone decides the branch; no message is sent while offline.
        isConnected = NetworkUtils.isNetworkConnected(this.context);

        if (!isConnected) {

            // Decode the log tag and the log message
            short tagKey = (short) (EntropyGenerator.value() ^ 0x5c02);
            // Each code point is turned into a code by its CharMapper, shifted by tagKey plus the
            // index minus tagOffset, then mapped back. Only the first tagLength of the 17 slots
            // form the string, and input longer than 17 would throw
            // ArrayIndexOutOfBoundsException.
            short tagOffset = (short) (EntropyGenerator.value() ^ 0x815);
            int[] tagCodes = new int[17];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;
            while (tagCursor.hasNext()) {
                int ch = tagCursor.next();
                CharMapper mapper = CharMapper.forChar(ch);
                tagCodes[tagLength] = mapper.fromCode(tagKey + tagLength + mapper.toCode(ch) - tagOffset);
                tagLength++;
            }
            String tag = new String(tagCodes, 0, tagLength);

            // In the shift below, + binds tighter than ^, so each code loses keys[i % length] ^
            // (messageKey + i). For example, with a four-entry table, index 5 uses keys[1] ^
            // (messageKey + 5).
            short messageKey = (short) (KeyState.value() ^ 0xffffa3e3);
            int[] messageCodes = new int[24];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int ch = messageCursor.next();
                CharMapper mapper = CharMapper.forChar(ch);
                int code = mapper.toCode(ch);
                short[] keys = StringTables.KEYS;
                messageCodes[messageLength] = mapper.fromCode(code - (keys[messageLength % keys.length] ^ messageKey + messageLength));
                messageLength++;
            }
            // The offline condition is logged before the failure result is reported.
            Logger2.log(tag, new String(messageCodes, 0, messageLength));

            Context context = this.context;
            int resId = R.string.h1;

            // Resolve the string lookup reflectively
            clazz = Class.forName(TextDecoder.decode("", (short) (KeyState.value() ^ 0xffffdb3d),
                    (short) (KeyState.value() ^ 0xffff91c2)));
            // Integer.TYPE makes getMethod look for a method declared with a primitive int
            // parameter, not an Integer one.
            argsTypes = new Class[]{Integer.TYPE};

            // Each method-name code is reduced by twice methodKey plus its index. For example,
            // index 2 subtracts 2 * methodKey + 2.
            short methodKey = (short) (SecureSeed.value() ^ 0xffff8b10);
            int[] methodCodes = new int[9];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                CharMapper mapper = CharMapper.forChar(ch);
                methodCodes[methodLength] = mapper.fromCode(mapper.toCode(ch) - (methodKey + methodKey + methodLength));
                methodLength++;
            }

            method = clazz.getMethod(new String(methodCodes, 0, methodLength), argsTypes);

            try {

                method.setAccessible(true);
                obj = method.invoke(context, new Object[]{resId});

            } catch (InvocationTargetException ex) {

                // Unwrapping InvocationTargetException rethrows the exception raised inside the
                // invoked method, not the reflection wrapper.
                Throwable th = ex.getCause();
                throw th;
            }

            // The reflective call returns Object; a non-String value here would throw
            // ClassCastException.
            String errMsg = (String) obj;

            // Offline is reported as failure code 1, with the resolved text as data.
            this.reportResult(false, 1, errMsg);

        } else {

            try {

                // send can throw MalformedURLException, which the handler below turns into failure
                // code 55.
                checkMessage.send();

                if (checkMessage.isAcceptanceRequired()) {

                    fetchMessage.send();

                    if (fetchMessage.isFetched()) {

                        obj = this.fetchMessage.getEula();
                        // Only this path puts the fetched EULA object, not a String, into the
                        // result, under code 53.
                        this.reportResult(true, 53, obj);

                    } else {

                        Context context = this.context;
                        int resId = R.string.R0;

                        // Class-name codes are shifted up by classKey + index + classOffset. This
                        // loop is repeated unchanged in the MalformedURLException handler.
                        short classKey = (short) (EntropyGenerator.value() ^ 0x68e5);
                        short classOffset = (short) (EntropyGenerator.value() ^ 0x6925);
                        int[] classCodes = new int[23];
                        CharCursor classCursor = new CharCursor("");
                        int classLength = 0;
                        while (classCursor.hasNext()) {
                            int ch = classCursor.next();
                            CharMapper mapper = CharMapper.forChar(ch);
                            classCodes[classLength] = mapper.fromCode(classKey + classLength + mapper.toCode(ch) + classOffset);
                            classLength++;
                        }

                        clazz = Class.forName(new String(classCodes, 0, classLength));
                        argsTypes = new Class[]{Integer.TYPE};

                        short methodKey = (short) (SecureSeed.value() ^ 0xffffb536);
                        int[] methodCodes = new int[9];
                        CharCursor methodCursor = new CharCursor("");
                        int methodLength = 0;
                        while (methodCursor.hasNext()) {
                            int ch = methodCursor.next();
                            CharMapper mapper = CharMapper.forChar(ch);
                            // Here methodKey is XORed with the index before it is added, so index
                            // 0 adds methodKey and index 1 adds methodKey ^ 1.
                            methodCodes[methodLength] = mapper.fromCode((methodKey ^ methodLength) + mapper.toCode(ch));
                            methodLength++;
                        }

                        method = clazz.getMethod(new String(methodCodes, 0, methodLength), argsTypes);

                        try {
                            method.setAccessible(true);
                            obj = method.invoke(context, new Object[]{resId});

                        } catch (InvocationTargetException ex) {
                            Throwable th = ex.getCause();
                            throw th;
                        }

                        String message = (String) obj;
                        // A failed fetch is reported as failure code 55, the same code the
                        // MalformedURLException handler uses.
                        this.reportResult(false, 55, message);
                    }

                } else {
                    Context context = this.context;

                    // The no-acceptance path gets its class and method names from shared decoder
                    // helpers rather than inline loops.
                    String className = StringDecoder.decode("", (short) (KeyState.value() ^ 0xffffb123));
                    int resId = R.string.S0;

                    clazz = Class.forName(className);
                    argsTypes = new Class[]{Integer.TYPE};

                    method = clazz.getMethod(StringTables.decode("", (short) (EntropyGenerator.value() ^ 0x5b87)), argsTypes);

                    try {

                        method.setAccessible(true);
                        obj = method.invoke(context, new Object[]{resId});

                    } catch (InvocationTargetException ex) {

                        Throwable th = ex.getCause();
                        throw th;

                    }

                    String message = (String) obj;

                    // With no acceptance required, the result is success with code 54 and a String
                    // as data, not EULA content.
                    this.reportResult(true, 54, message);

                } // End/ifElse

            } catch (MalformedURLException e) {

                // The decoded text is logged together with the caught exception before the failure
                // result is built.
                String errMsg = TextCodec.decode("", (short) (EntropyGenerator.value() ^ 0x208b),
                        (short) (EntropyGenerator.value() ^ 0x214d));

                Logger2.logError(errMsg, e);

                Context context = this.context;
                int resId = R.string.R0;

                short classKey = (short) (EntropyGenerator.value() ^ 0x68e5);
                short classOffset = (short) (EntropyGenerator.value() ^ 0x6925);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int ch = classCursor.next();
                    CharMapper mapper = CharMapper.forChar(ch);
                    classCodes[classLength] = mapper.fromCode(classKey + classLength + mapper.toCode(ch) + classOffset);
                    classLength++;
                }

                // obj first holds the resolved Class; it is cast back at the getMethod call and
                // then reused for the invocation result.
                obj = Class.forName(new String(classCodes, 0, classLength));
                argsTypes = new Class[]{Integer.TYPE};

                short methodKey = (short) (SecureSeed.value() ^ 0xffffb536);
                int[] methodCodes = new int[9];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int ch = methodCursor.next();
                    CharMapper mapper = CharMapper.forChar(ch);
                    methodCodes[methodLength] = mapper.fromCode((methodKey ^ methodLength) + mapper.toCode(ch));
                    methodLength++;
                }

                method = ((Class) obj).getMethod(new String(methodCodes, 0, methodLength), argsTypes);

                try {

                    method.setAccessible(true);
                    obj = method.invoke(context, new Object[]{resId});
                } catch (InvocationTargetException ex) {

                    throw ex.getCause();
                }

                String errorText = (String) obj;
                this.reportResult(false, 55, errorText);
            }

        } // end/ifElse

        // Each path that does not throw has called reportResult before this line, so the returned
        // result reflects the current call.
        return this.result;
    }

    /**
     * Overwrites all three result fields; a later call replaces everything an earlier one set.
     */
    private void reportResult(boolean success, int resultCode, Object data) {

        this.result.setSuccess(success);
        this.result.setCode(resultCode);
        this.result.setData(data);

    }

    @Override
    public String getCallbackName() {
        // Returns an empty callback name.
        return "";
    }
}
