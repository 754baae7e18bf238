/*
 * Validates a server address string and pulls a server URL and an auth token out of it for the
 * inherited result. runTask parses the query parameters first, and an input with none is rejected
 * with code 43 and a localized message. Inputs with one of two prefixes have the URL taken from a
 * regex match. Other inputs must start with one of several accepted prefixes, and if none match
 * they are rejected with code 43. The parameters are then scanned case-insensitively for the URL
 * and token keys, and both values go into a Bundle returned with code 44.
 */
package app.login.check;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;

import model.KeyValuePair;
import app.util.Logger2;
import app.util.UriQueryParser;

import task.BaseTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.loader.ArchiveScanner;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

public class ServerAddressTask extends BaseTask {

    /**
     * Filled from the regex match or from a query parameter; it stays null if neither supplies it.
     */
    protected String serverUrl = null;
    protected String authToken = null;
    /**
     * Initialised to true and set to true again on the success path; runTask never sets it to
     * false.
     */
    protected boolean success = true;
    private Context taskContext;
    /**
     * The raw address string passed to the constructor; every check below reads it.
     */
    private String input;

    public ServerAddressTask(Context context, String str) {
        super(context);
        taskContext = context;
        input = str;
    }

    public TaskResult runTask() {
        try {
            // An empty list sends control straight to the rejection at the end of the method.
            List<KeyValuePair<String, String>> params = UriQueryParser.parseQueryParams(input);
            int size = params.size();
            short base = (short) (LazyRandom.nextInt() ^ 0xffff9e6f);
            short offset = (short) (LazyRandom.nextInt() ^ 0xffffda99);
            int[] codes = new int[16];
            CharCursor cursor = new CharCursor("");
            int count = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                codes[count] = transform.encode(base + count + transform.decode(codePoint) + offset);
                count++;
            }
            // Built before the branch because both rejection paths log it.
            String rejectMessage = new String(codes, 0, count);
            if (size != 0) {
                // The two prefixes are checked in order; if either matches, the URL comes from the
                // regex instead of the prefix allow-list.
                if (input.startsWith(MethodLoader.decodeString("", (short) (SecureEntropy.nextInt2() ^ 0xffffa8b4),
                        (short) (SecureEntropy.nextInt2() ^ 0xfffff808)))
                        || input.startsWith(StringTables.shiftDecode("", (short) (MersenneTwister.nextInt() ^ 0xffff85f5)))) {
                    Matcher matcher = Pattern.compile(StringDecoder2.decodeWithShift("",
                            (short) (MersenneTwister.nextInt() ^ 0xffffd3c4))).matcher(input);
                    // find searches anywhere in the input, and only the first match is used.
                    // Without a match serverUrl is left unchanged, and a query parameter can still
                    // set it.
                    if (matcher.find()) {
                        serverUrl = matcher.group(1);
                        StringBuilder builder = new StringBuilder();
                        short first = (short) (KeyState.resolveHash() ^ 0x7adc);
                        short second = (short) (KeyState.resolveHash() ^ 0xef6);
                        int[] prefixCodes = new int[14];
                        CharCursor prefixCursor = new CharCursor("");
                        int prefixCount = 0;
                        while (prefixCursor.hasNext()) {
                            int codePoint = prefixCursor.next();
                            Transform transform = Transform.forCodePoint(codePoint);
                            prefixCodes[prefixCount] = transform.encode(transform.decode(codePoint) - (first + prefixCount) - second);
                            prefixCount++;
                        }
                        Logger2.debug(builder.append(new String(prefixCodes, 0, prefixCount)).append(serverUrl).toString());
                    }
                } else if (!input.startsWith(FileIndex.decodeText("",
                        (short) (KeyCache.getCachedValue() ^ 0x2ab0), (short) (KeyCache.getCachedValue() ^ 0x79aa)))) {
                    short first = (short) (SecureEntropy.nextInt2() ^ 0xffffb980);
                    short second = (short) (SecureEntropy.nextInt2() ^ 0xffff8779);
                    int[] prefixCodes = new int[7];
                    CharCursor prefixCursor = new CharCursor("");
                    int prefixCount = 0;
                    while (prefixCursor.hasNext()) {
                        int codePoint = prefixCursor.next();
                        Transform transform = Transform.forCodePoint(codePoint);
                        int value = transform.decode(codePoint);
                        short[] table = StringTables.KEY_TABLE;
                        // + binds tighter than ^, so each entry is table[i % length] ^ (2*first +
                        // i*second), plus the decoded value. The modulo reuses the table when the
                        // index passes its length.
                        prefixCodes[prefixCount] = transform.encode((table[prefixCount % table.length] ^ first + first + prefixCount * second) + value);
                        prefixCount++;
                    }
                    // Rejected only when none of the four prefixes match; matching any one of them
                    // lets parameter scanning proceed.
                    if (!input.startsWith(new String(prefixCodes, 0, prefixCount))
                            && !input.startsWith(ReflectionUtil.decodeAddTwice("", (short) (LazySequence.nextInt() ^ 0xffffd655)))
                            && !input.startsWith(StringDecoder2.decodeWithXor("", (short) (EntropyGenerator.nextInt() ^ 0xffffe2a2),
                            (short) (EntropyGenerator.nextInt() ^ 0xffffce7d)))
                            && !input.startsWith(ReflectionUtil.decodeShifted("", (short) (LazyRandom.nextInt() ^ 0xffffb1b0)))) {
                        Logger2.warn(rejectMessage);
                        result.setSuccess(false);
                        result.setCode(43);
                        short classKey = (short) (EntropyGenerator.nextInt() ^ 0xffffda38);
                        int[] classCodes = new int[23];
                        CharCursor classCursor = new CharCursor("");
                        int classCount = 0;
                        while (classCursor.hasNext()) {
                            int codePoint = classCursor.next();
                            Transform transform = Transform.forCodePoint(codePoint);
                            classCodes[classCount] = transform.encode(classKey + classCount + transform.decode(codePoint));
                            classCount++;
                        }
                        Class<?> resourceOwner = Class.forName(new String(classCodes, 0, classCount));
                        Method method = resourceOwner.getMethod(ArchiveScanner.decodeString("",
                                (short) (KeyState.resolveHash() ^ 0x7376), (short) (KeyState.resolveHash() ^ 0x3023)), int.class);
                        Object text;
                        try {
                            method.setAccessible(true);
                            // The localized text comes from a one-int method resolved by name and
                            // invoked on the task context with a string resource id.
                            text = method.invoke(taskContext, R.string.C0);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        result.setData((String) text);
                        return result;
                    }
                }
                Iterator<KeyValuePair<String, String>> iterator = params.iterator();
                String tokenKey;
                String urlKey;
                // The keys are decoded again before every hasNext check, including the last one.
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    tokenKey = StringTables.doubleKeyDecode("", (short) (SecureEntropy.nextInt2() ^ 0xffffb22a));
                    urlKey = ReflectionUtil.decodeSubtract("", (short) (KeyState.resolveHash() ^ 0x5203));
                    if (!hasNext) {
                        break;
                    }
                    KeyValuePair<String, String> param = iterator.next();
                    // Matching ignores case. A parameter here overrides a URL taken from the
                    // regex, and with duplicate keys the last one wins.
                    if (urlKey.equalsIgnoreCase(param.key)) {
                        serverUrl = param.value;
                        Logger2.info(StringTables.tripleKeyDecode("", (short) (SecureEntropy.nextInt2() ^ 0xffffbc4e)) + serverUrl);
                    }
                    String key = param.key;
                    // This is the first of two token key names; tokenKey below is the second.
                    boolean isToken = TextCodec.decode("",
                            (short) (SecureSeed.nextInt3() ^ 0xffffd87f), (short) (SecureSeed.nextInt3() ^ 0xffff8ac4)).equalsIgnoreCase(key);
                    short first = (short) (EntropyGenerator.nextInt() ^ 0xfffff669);
                    short second = (short) (EntropyGenerator.nextInt() ^ 0xffffc7ee);
                    int[] prefixCodes = new int[13];
                    CharCursor prefixCursor = new CharCursor("");
                    int prefixCount = 0;
                    while (prefixCursor.hasNext()) {
                        int codePoint = prefixCursor.next();
                        Transform transform = Transform.forCodePoint(codePoint);
                        prefixCodes[prefixCount] = transform.encode(first + prefixCount + transform.decode(codePoint) + second);
                        prefixCount++;
                    }
                    String tokenPrefix = new String(prefixCodes, 0, prefixCount);
                    // Both checks run, so a key equal to both names assigns the same value twice,
                    // and with duplicates the last matching parameter wins.
                    if (isToken) {
                        authToken = param.value;
                        Logger2.debug(tokenPrefix + authToken);
                    }
                    if (tokenKey.equalsIgnoreCase(param.key)) {
                        authToken = param.value;
                        Logger2.debug(tokenPrefix + authToken);
                    }
                }
                success = true;
                Bundle bundle = new Bundle();
                // The Bundle keys are the names from the final loop pass. A value not found in any
                // parameter is stored as null.
                bundle.putString(urlKey, serverUrl);
                bundle.putString(tokenKey, authToken);
                result.setSuccess(true);
                result.setCode(44);
                result.setData(bundle);
                return result;
            }
            // Reached only when the input had no query parameters.
            Logger2.warn(rejectMessage);
            result.setSuccess(false);
            result.setCode(43);
            Class<?> resourceOwner = Class.forName(ArchiveScanner.decodeXor("",
                    (short) (SecureSeed.nextInt3() ^ 0xffff8861)));
            Method method = resourceOwner.getMethod(StringDecoder2.decodeWithOffset("", (short) (LazySequence.nextInt() ^ 0xffffb489)), int.class);
            Object text;
            try {
                method.setAccessible(true);
                text = method.invoke(taskContext, R.string.C0);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            result.setData((String) text);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public TaskResult getResult() {
        // Delegates all the work to runTask, so both entry points give the same result.
        return runTask();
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
