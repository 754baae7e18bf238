/*
 * Validates a group identifier with the server as a background task. getResult first tests network
 * connectivity. Offline, it logs a message and reports code 1 with a string looked up by resource
 * id. Online, it sends groupIdMessage and reports code 47 with the group id when the message's
 * status code is 1. Any other status or a MalformedURLException falls through to code 48 with
 * another resource string. Both strings come from a method found by name at run time and invoked
 * on the task's context with the resource id.
 */
package app.login.check;

import com.lanrilor.util.NetworkUtils;

import android.content.Context;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;
import com.lanrilor.login.net.ValidateGroupIdMessage;

import app.util.Logger2;
import task.BaseTask;

import app.loader.CharCursor;
import app.loader.KeyCache;
import app.loader.PairKeyDecoder;
import app.loader.SeedHolder;
import app.loader.SeedState;
import app.loader.SeedStore;
import app.loader.TableDecoder;
import app.loader.Transform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

public class ValidateGroupIdTask extends BaseTask {
    /**
     * Used as the log tag and as the prefix of the malformed URL log message.
     */
    private final String className = ValidateGroupIdTask.class.getSimpleName();
    private ValidateGroupIdMessage groupIdMessage;

    public ValidateGroupIdTask(Context context, ValidateGroupIdMessage message) {
        super(context);
        this.groupIdMessage = message;
    }

    /**
     * Unlike the credentials task, this only sets the result fields and logs no event.
     */
    private void reportResult(boolean success, int code, Object data) {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);
    }

    @Override
    public TaskResult getResult() {
        try {
            boolean connected = NetworkUtils.isNetworkConnected(this.context);
            Class<Integer> intType = int.class;
            if (!connected) {
                String tag = this.className;
                short messageKey = (short) (KeyCache.getCachedValue() ^ 0x7ca1);
                int[] messageChars = new int[24];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int ch = messageCursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Subtracts the key XORed with the position; key 6 at position 3 removes 5. At
                    // most 24 characters fit.
                    messageChars[messageLength] = transform.encodeValue(transform.decodeValue(ch) - (messageKey ^ messageLength));
                    messageLength++;
                }
                String offlineMsg = new String(messageChars, 0, messageLength);
                Logger2.debug(tag, offlineMsg);

                Context receiver = this.context;
                int resId = R.string.h1;
                short classKey = (short) (SeedStore.seed() ^ 0xfffff4a8);
                short classStep = (short) (SeedStore.seed() ^ 0xffffd57f);
                int[] classChars = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int ch = classCursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Adds position times step XORed with the key, allowing up to 23 characters
                    // for the class name.
                    classChars[classLength] = transform.encodeValue((classLength * classStep ^ classKey) + transform.decodeValue(ch));
                    classLength++;
                }
                Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
                Class<?>[] parameterTypes = {intType};
                Object[] arguments = {resId};
                short methodKey = (short) (SeedStore.seed() ^ 0xffffec61);
                int[] methodChars = new int[9];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int ch = methodCursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Subtracts the key plus the position, allowing up to 9 characters for the
                    // method name.
                    methodChars[methodLength] = transform.encodeValue(transform.decodeValue(ch) - (methodKey + methodLength));
                    methodLength++;
                }
                Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
                Object offlineMessage;
                try {
                    method.setAccessible(true);
                    offlineMessage = method.invoke(receiver, arguments);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the invoked method's own exception reaches
                    // sneakyThrow.
                    throw e.getCause();
                }

                // Code 1 reports no connectivity, carrying the looked-up message as data.
                this.reportResult(false, 1, (String) offlineMessage);
            } else {
                try {
                    this.groupIdMessage.send();
                    // Only status 1 counts as a valid group id; any other status falls through to
                    // code 48.
                    if (this.groupIdMessage.getStatusCode() == 1) {
                        this.reportResult(true, 47, this.groupIdMessage.getGroupId());
                        return this.result;
                    }
                } catch (MalformedURLException e) {
                    Logger2.error(this.className
                            + PairKeyDecoder.decode("",
                            (short) (SeedHolder.seed() ^ 0xffffa5fa), (short) (SeedHolder.seed() ^ 0xffffaedb)), e);
                }

                Context receiver = this.context;
                Object[] arguments = new Object[1];
                int resId = R.string.T0;
                Class<?> targetClass = Class.forName(TableDecoder.decodeWithKeys("",
                        (short) (SeedHolder.seed() ^ 0xffffcded), (short) (SeedHolder.seed() ^ 0xffffc47d)));
                Class<?>[] parameterTypes = {intType};
                arguments[0] = resId;
                short methodKey = (short) (SeedState.seed() ^ 0xffff93df);
                int[] methodChars = new int[9];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int ch = methodCursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Adds twice the key plus the position; key 2 at position 1 adds 5.
                    methodChars[methodLength] = transform.encodeValue(methodKey + methodKey + methodLength + transform.decodeValue(ch));
                    methodLength++;
                }
                Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
                Object errorMessage;
                try {
                    method.setAccessible(true);
                    errorMessage = method.invoke(receiver, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                // Code 48 reports a rejected or unreachable group id, carrying the looked-up error
                // string.
                this.reportResult(false, 48, (String) errorMessage);
            }

            return this.result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCallbackName() {
        return "";
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets any throwable pass through unchecked while callers still write
        // throw.
        throw (T) thrown;
    }
}
