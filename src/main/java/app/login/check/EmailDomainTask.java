/*
 * Validates an email address and, when it passes, asks the server for the enrollment entry tied to
 * it, filling the inherited result with a success flag, a numeric code and data. getResult tries
 * three paths in order: a shape check through extractDomain, a connectivity check, then a
 * GetServerUrlGroupIdByEmailMessage round trip whose returned key is parsed as a URL and cut down
 * to its host. Each failure path gets its user-facing text by reflectively calling a one-int
 * method on the task's context with a string resource id. Any throwable, checked or not, leaves
 * through rethrow unchanged.
 */
package app.login.check;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;
import com.lanrilor.login.net.GetServerUrlGroupIdByEmailMessage;
import com.lanrilor.util.NetworkUtils;

import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import loader.KeyTable;
import app.loader.LazyRandom;
import app.loader.MersenneTwister;
import loader.NameDecoder;
import app.loader.SecureSeed;
import app.loader.StringTables;
import loader.StringUnpacker;
import app.loader.Transform;
import model.KeyValuePair;
import task.BaseTask;
import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

public class EmailDomainTask extends BaseTask
{
    /**
     * Address given at construction; getResult reads it through extractDomain but never replaces
     * it.
     */
    private String email;
    private static final String logTag = "";

    public EmailDomainTask(Context context, String email)
    {
        super(context);
        this.email = email;
    }

    /**
     * Writes all three fields of the inherited result together; callers then return that same
     * result object.
     */
    private void reportResult(boolean success, int responseCode, Object data)
    {
        result.setSuccess(success);
        result.setCode(responseCode);
        result.setData(data);
    }

    private String extractDomain(String input)
    {
        int atPosition = input.indexOf('@');
        int inputLength = input.length();
        int lastAtPosn = input.lastIndexOf('@');
        int dotPostnAfterAt = input.indexOf('.', lastAtPosn + 1);
        int index = input.lastIndexOf('.');
        if(atPosition > 0 && atPosition == lastAtPosn && lastAtPosn + 1 < dotPostnAfterAt && dotPostnAfterAt <= index && index < inputLength - 1)
        {
            // The trimmed last element of the split is what the caller sees; getResult treats an
            // empty result the same as null through TextUtils.isEmpty.
            String items[] = input.split("");
            return items[items.length - 1].trim();
        } else
        {
            return null;
        }
    }

    @Override
    public TaskResult getResult()
    {
        try
        {
            // Shadows the field: from here on email holds the extracted value, and that value, not
            // the raw address, is what the server message is built with.
            String email = extractDomain(this.email);
            // Shared parameter type for every reflective lookup below; each looked-up method takes
            // a single primitive int.
            Class<Integer> intType = int.class;
            if(TextUtils.isEmpty(email))
            {
                // strings are decoded at runtime from their encoded form
                short messageKey = (short) (SecureSeed.seed() ^ 0xffff8ca1);
                int[] messageCodes = new int[46];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext())
                {
                    int ch = messageCursor.next();
                    Transform transform = Transform.forChar(ch);
                    messageCodes[messageLength] = transform.fromValue(transform.toValue(ch) - (messageKey ^ messageLength));
                    messageLength++;
                }
                Logger2.debug(logTag, new String(messageCodes, 0, messageLength));
                Context applicationContext = this.context;
                Object[] arguments = new Object[1];
                // The resource id becomes the only argument of a method found by decoded class and
                // method names and invoked on this task's context; its return is cast to String
                // and used as the result data.
                int resourceId = R.string.B0;
                Class<?> targetClass = Class.forName(StringUnpacker.decode("",
                        (short) (LazyRandom.seed() ^ 0x6ef4), (short) (LazyRandom.seed() ^ 0x533b)));
                Class[] parameterTypes = {intType};
                arguments[0] = resourceId;
                Method method = targetClass.getMethod(KeyTable.decode("", (short) (KeyCache.seed() ^ 0xffffe54d)), parameterTypes);
                Object text;
                try
                {
                    method.setAccessible(true);
                    text = method.invoke(applicationContext, arguments);
                }
                catch(InvocationTargetException e)
                {
                    // Unwrapping rethrows what the invoked method itself threw, so the outer catch
                    // passes on the real cause instead of the reflection wrapper.
                    throw e.getCause();
                }
                // Invalid address: failure with code 45.
                reportResult(false, 45, (String) text);
            } else
            if(!NetworkUtils.isNetworkConnected(this.context))
            {
                // Reached only for an address that passed extractDomain; without a connection no
                // request is sent and the result gets code 1, the same code ServerConfigTask uses
                // for its offline case.
                Logger2.debug(logTag, NameDecoder.decode("", (short) (MersenneTwister.seed() ^ 0xffffbbbb),
                        (short) (MersenneTwister.seed() ^ 0xffff97af)));
                result.setSuccess(false);
                Context applicationContext = this.context;
                int resourceId = R.string.h1;
                short classKey = (short) (EntropyGenerator.seed() ^ 0xffffdbf7);
                short classStep = (short) (EntropyGenerator.seed() ^ 0xfffffd06);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext())
                {
                    int ch = classCursor.next();
                    Transform transform = Transform.forChar(ch);
                    int value = transform.toValue(ch);
                    short[] keys = KeyTable.KEYS;
                    // Because + binds tighter than ^, each value is offset by the table entry for
                    // this position (index wrapping by KEYS.length) XORed with (2 × classKey +
                    // position × classStep).
                    classCodes[classLength] = transform.fromValue((keys[classLength % keys.length] ^ classKey + classKey + classLength * classStep) + value);
                    classLength++;
                }
                Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                Class[] parameterTypes = {intType};
                Object[] arguments = {resourceId};
                Method method = targetClass.getMethod(StringTables.unmask("", (short) (KeyCache.seed() ^ 0xffff806c)),
                        parameterTypes);
                Object text;
                try
                {
                    method.setAccessible(true);
                    text = method.invoke(applicationContext, arguments);
                }
                catch(InvocationTargetException e)
                {
                    throw e.getCause();
                }
                // Unlike the other branches, the fields are set one by one here rather than
                // through reportResult.
                result.setData((String) text);
                result.setCode(1);
            } else
            {
                GetServerUrlGroupIdByEmailMessage message = new GetServerUrlGroupIdByEmailMessage("", email, context);
                try
                {
                    // After send(), only a pair whose key and value are both non-empty counts as
                    // success.
                    message.send();
                    KeyValuePair enrollmentInfo = message.getEnrollmentInfo();
                    if(enrollmentInfo != null && !TextUtils.isEmpty((CharSequence) enrollmentInfo.key) && !TextUtils.isEmpty((CharSequence) enrollmentInfo.value))
                    {
                        // The key must parse as a URL; only its host is kept, paired with the
                        // untouched value, so scheme, port and path are dropped before returning
                        // code 46.
                        URL url = new URL((String) enrollmentInfo.key);
                        reportResult(true, 46, new KeyValuePair(url.getHost(), enrollmentInfo.value));
                        return result;
                    }
                }
                catch(MalformedURLException e)
                {
                    // A key that is not a URL is logged as a warning and handled like a missing
                    // pair, falling into the failure text below.
                    Logger2.warn(logTag, e.toString());
                }
                // Reached when the pair is null, has an empty part, or its key failed URL parsing.
                Context applicationContext = this.context;
                int resourceId = R.string.Q0;
                short classKey = (short) (SecureSeed.seed() ^ 0xffffbca9);
                short classOffset = (short) (SecureSeed.seed() ^ 0xffffd04d);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext())
                {
                    int ch = classCursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Each value is shifted by classOffset minus (classKey + position).
                    classCodes[classLength] = transform.fromValue(transform.toValue(ch) - (classKey + classLength) + classOffset);
                    classLength++;
                }
                Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                Class[] parameterTypes = {intType};
                Object[] arguments = {resourceId};
                Method method = targetClass.getMethod(StringTables.unscramble("",
                        (short) (KeyCache.seed() ^ 0xfffff27d)), parameterTypes);
                Object text;
                try
                {
                    method.setAccessible(true);
                    text = method.invoke(applicationContext, arguments);
                }
                catch(InvocationTargetException e)
                {
                    throw e.getCause();
                }
                // Lookup failure: code 42.
                reportResult(false, 42, (String) text);
            }
            return result;
        }
        catch(Throwable thrown)
        {
            // rethrow never returns; the throw only tells the compiler this path ends, and the
            // original throwable leaves getResult as it was.
            throw rethrow(thrown);
        }
    }

    @Override
    public String getCallbackName()
    {
        return "";
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // With T erased the cast does nothing at runtime, and the call site infers T as
        // RuntimeException, so checked exceptions pass without a throws clause.
        throw (T) thrown;
    }
}
