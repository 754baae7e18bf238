/*
 * Decides whether remote SDK settings must be fetched, runs that fetch and records the outcome in
 * the inherited resultHolder. A fetch happens when the stored settings value is empty, equals a
 * computed sentinel string, or forceFetch is set. Otherwise the stored value is reported as a
 * successful result. The fetch path checks connectivity, builds a ConfigFetcher once and reuses
 * it, validates the returned text, writes a success flag, code and payload, stores a timestamp on
 * success and passes the flag on. The overridden getters and private helpers all call dispatch
 * with an integer selector that is reduced modulo a key computed at runtime, so the case that runs
 * depends on that reduction.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.ResourceIds;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventSeverity;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.net.HttpResult;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdkprofile.Profile;
import com.lanrilor.sdkprofile.ProfileQuery;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.NetworkUtils;

import app.di2.KoinSetup;
import app.loader.CharCursor;
import app.loader.CharMapper;
import app.loader.CharUnscrambler;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.StringUnscrambler;
import app.loader.TextUnscrambler;
import app.util.EventLogger;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.ServerConnectionBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import task.BaseTask;

/**
 * Runs as a BaseTask. The main flow in dispatch's case 885 ends by returning resultHolder, which
 * the case 11 branch fills.
 */
public class ReportingContext extends BaseTask {
    /**
     * Used as the tag for every Logger2 call in the class.
     */
    private static final String LOG_TAG = "";

    /**
     * Never null once the constructor has run. It is given to ConfigFetcher, formatted into
     * failure reports and added as an attribute of the case 8 event.
     */
    private String serverUrl;
    /**
     * When true, the fetch path runs even if a usable stored value exists.
     */
    private boolean forceFetch = false;
    /**
     * Taken from the SDKContextHolder singleton, so that holder must be set up before any instance
     * is built.
     */
    private final SharedPreferences preferences;
    private final ServerConnectionBuilder factory;
    /**
     * Caller-supplied or reflectively read user id, passed as the last ConfigFetcher argument and
     * formatted into failure reports. Case 885 has a local variable of the same name, read from
     * preferences, that shadows this field.
     */
    private String userId;
    /**
     * Created lazily on the first fetch and kept for later runs, so values captured at creation
     * are not refreshed.
     */
    private ConfigFetcher fetcher;

    /**
     * Delegates after reading the user id reflectively. Any exception raised by that lookup
     * reaches the caller unchanged.
     */
    public ReportingContext(Context context, boolean forcedFetch, String url) throws Throwable {
        this(context, forcedFetch, url, readUserId(context));
    }

    public ReportingContext(Context context, boolean forcedFetch, String url, String userId) {
        super(context);
        // Maps both null and empty input to "", so later string formatting and concatenation never
        // see null.
        serverUrl = TextUtils.isEmpty(url) ? "" : url;
        forceFetch = forcedFetch;
        preferences = SDKContextHolder.getInstance().getSecurePreferences();
        factory = new ServerConnectionBuilder();
        this.userId = userId;
    }

    // Reads the value reflectively from the context, before the delegating constructor runs.
    private static String readUserId(Context context) throws Throwable {
        // Resolves the target class from a runtime-decoded name. A ClassNotFoundException
        // propagates out of the constructor.
        Class<?> cls = Class.forName(ReflectHelper.decodeStrAlt("", (short) (KeyState.resolveHash() ^ 0x6611), (short) (KeyState.resolveHash() ^ 0x7054)));
        Class<?>[] params = new Class[0];
        Object[] args = new Object[0];
        short key = (short) (KeyState.resolveHash() ^ 0x5600);
        // Holds at most 14 code points, so a decoded method name longer than that would overflow
        // the array.
        int[] codes = new int[14];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            CharMapper mapper = CharMapper.of(ch);
            // Each code point is shifted back by twice the key plus its position. For example,
            // with key 3 the character at index 2 is lowered by 3 + 3 + 2 = 8.
            codes[length] = mapper.fromCode(mapper.toCode(ch) - (key + key + length));
            length++;
        }
        // Looks up a public method that takes no parameters, matching the empty params array.
        Method method = cls.getMethod(new String(codes, 0, length), params);
        Object result;
        try {
            // Unwrapping InvocationTargetException makes the caller see the method's own exception
            // rather than the reflection wrapper.
            method.setAccessible(true);
            result = method.invoke(context, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The reflective result must be a String (or null), or the cast fails.
        return (String) result;
    }

    /**
     * Returns whatever dispatch yields for this selector, cast to TaskResult. A case that returns
     * null gives null.
     */
    @Override
    public TaskResult getResult() { return (TaskResult) dispatch(428351); }

    /**
     * The name is whatever dispatch returns for this selector. An unmatched selector gives null.
     */
    @Override
    public String getCallbackName() { return (String) dispatch(38674); }

    /**
     * Returns a profile only when the reduced selector equals 9 and the ConfigSettings flag is
     * enabled for the context. Every other path returns null.
     */
    public static Object getTimeAwarenessProfile(int selector, Object... args) {
        if (selector % (KeyState.resolveHash() ^ 0xb8593bd3) == 9) {
            Context context = (Context) args[0];
            if (ConfigSettings.from(context).isEnabled("")) {
                try {
                    // The ProfileQuery comes from Koin. Any exception from resolving it or from
                    // the query is logged and turned into null instead of being thrown.
                    return ((ProfileQuery) KoinSetup.resolve(ProfileQuery.class)).getProfile(Profile.Type.MODULAR_SDK_PROFILES, Profile.Component.TIME_AWARENESS);
                } catch (Exception e) {
                    Logger2.error(LOG_TAG, "", e);
                    return null;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Passes selector 370132 and the context through getTimeAwarenessProfile and casts the result.
     * It is null unless that selector reduces to 9 there.
     */
    public static HttpResult getHttpClient(Context context) { return (HttpResult) getTimeAwarenessProfile(370132, context); }

    private boolean isChanged(String file) {
        // The unboxing needs dispatch to return a non-null Boolean for this selector.
        return (Boolean) dispatch(172039, file);
    }

    private void reportFailure(boolean shouldLog, int code, Object threadName) {
        // Arguments are passed in the order case 11 reads them: success flag, integer code, then
        // the payload.
        dispatch(281513, shouldLog, code, threadName);
    }

    private void notifyFetched(boolean fetched) {
        // Passes only the success flag. Case 8 logs an event when such a flag is true.
        dispatch(41712, fetched);
    }

    // Selector-based dispatch; the selector is reduced modulo a key computed at runtime.
    private Object dispatch(int selector, Object... args) {
        // The catch around the whole switch lets checked exceptions from reflection leave this
        // method, which declares none, through sneakyThrow.
        try {
            switch (selector % (KeyState.resolveHash() ^ 0xb8593bd3)) {
                case 10: {
                    String serviceAccountJson = (String) args[0];
                    // True only when the text both starts and ends with the given markers. A null
                    // argument would throw here.
                    return serviceAccountJson.startsWith("") && serviceAccountJson.endsWith("");
                }
                case 11: {
                    // Writes the three resultHolder fields that case 885 later reads back through
                    // getSuccess and returns.
                    resultHolder.setSuccess(((Boolean) args[0]).booleanValue());
                    resultHolder.setCode(((Integer) args[1]).intValue());
                    resultHolder.setData(args[2]);
                    return null;
                }
                case 885: {
                    // Builds a debug message by adding a mask-and-key term per position. Masks
                    // repeat through StringTables.MASKS by index modulo its length.
                    short startKey = (short) (SecureSeed.nextInt3() ^ 0xffffff6d);
                    int[] startCodes = new int[27];
                    CharCursor startCursor = new CharCursor("");
                    int startLength = 0;
                    while (startCursor.hasNext()) {
                        int ch = startCursor.next();
                        CharMapper mapper = CharMapper.of(ch);
                        int code = mapper.toCode(ch);
                        short[] masks = StringTables.MASKS;
                        startCodes[startLength] = mapper.fromCode((masks[startLength % masks.length] ^ startKey + startKey + startLength) + code);
                        startLength++;
                    }
                    Logger2.debug(LOG_TAG, new String(startCodes, 0, startLength));
                    // The stored value is read only when the SDK state is not IDLE. In the IDLE
                    // state url is "", which always takes the fetch path.
                    String url = SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE ? preferences.getString(StringTables.tripleKeyDecode("", (short) (MersenneTwister.nextInt() ^ 0xfffffdd1)), "") : "";
                    // Computes a sentinel string that marks a stored value or a fetch result as
                    // unusable. It is compared case-insensitively with the stored value and
                    // exactly with the fetch result.
                    short sentinelKey = (short) (LazySequence.nextInt() ^ 0xffffc770);
                    short sentinelStep = (short) (LazySequence.nextInt() ^ 0xffff904a);
                    int[] sentinelCodes = new int[24];
                    CharCursor sentinelCursor = new CharCursor("");
                    int sentinelLength = 0;
                    while (sentinelCursor.hasNext()) {
                        int ch = sentinelCursor.next();
                        CharMapper mapper = CharMapper.of(ch);
                        int code = mapper.toCode(ch);
                        short[] masks = StringTables.MASKS;
                        sentinelCodes[sentinelLength] = mapper.fromCode(code - (masks[sentinelLength % masks.length] ^ sentinelLength * sentinelStep + sentinelKey));
                        sentinelLength++;
                    }
                    String sentinel = new String(sentinelCodes, 0, sentinelLength);
                    // Fetch when nothing is stored, when the stored value is the sentinel, or when
                    // forced. Otherwise the else branch reports the stored value.
                    if (TextUtils.isEmpty(url) || url.equalsIgnoreCase(sentinel) || forceFetch) {
                        // Offline runs never build or call the fetcher. They only record failure
                        // code 1 with a localized message.
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            Logger2.info(LOG_TAG, CharUnscrambler.unscramble("", (short) (KeyCache.getCachedValue() ^ 0x5463)));
                            Class<?> contextClass = Class.forName(StringDecoder2.decodeWithOffset("", (short) (EntropyGenerator.nextInt() ^ 0xffff943b)));
                            short nameKey = (short) (EntropyGenerator.nextInt() ^ 0xffffd418);
                            short nameStep = (short) (EntropyGenerator.nextInt() ^ 0xffff93c9);
                            int[] nameCodes = new int[9];
                            CharCursor nameCursor = new CharCursor("");
                            int nameLength = 0;
                            while (nameCursor.hasNext()) {
                                int ch = nameCursor.next();
                                CharMapper mapper = CharMapper.of(ch);
                                nameCodes[nameLength] = mapper.fromCode((nameLength * nameStep ^ nameKey) + mapper.toCode(ch));
                                nameLength++;
                            }
                            // Looks up a public context method that takes one int, and calls it
                            // with a resource id to get the message text.
                            Method method = contextClass.getMethod(new String(nameCodes, 0, nameLength), new Class[]{int.class});
                            Object message;
                            try {
                                method.setAccessible(true);
                                message = method.invoke(context, new Object[]{ResourceIds.noNetworkMessage});
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            // Marks the result as failed with code 1 and the message as payload,
                            // before the shared return of resultHolder.
                            reportFailure(false, 1, (String) message);
                        } else {
                            // This local serverUrl shadows the field, and ConfigFetcher receives
                            // both: the parsed one and the field's text.
                            ServerUrl serverUrl = factory.parseServerUrl();
                            short prefKey = (short) (LazyRandom.nextInt() ^ 0xffff9e21);
                            int[] prefCodes = new int[7];
                            CharCursor prefCursor = new CharCursor("");
                            int prefLength = 0;
                            while (prefCursor.hasNext()) {
                                int ch = prefCursor.next();
                                CharMapper mapper = CharMapper.of(ch);
                                prefCodes[prefLength] = mapper.fromCode(mapper.toCode(ch) - (prefKey + prefLength));
                                prefLength++;
                            }
                            // Reads a value from secure preferences, with "" as the default. It
                            // shadows the userId field, and both are passed to ConfigFetcher.
                            String userId = preferences.getString(new String(prefCodes, 0, prefLength), "");
                            // Only the first successful run builds the fetcher. Later runs reuse
                            // it with the arguments it was first given.
                            if (fetcher == null) {
                                Logger2.debug(LOG_TAG, TextUnscrambler.unscramble("", (short) (LazyRandom.nextInt() ^ 0xffffe06a), (short) (LazyRandom.nextInt() ^ 0xfffff73b)));
                                fetcher = new ConfigFetcher(context, null, serverUrl, this.serverUrl, null, userId, factory.getServerConnection(context), this.userId);
                            }
                            String file = fetcher.fetch();
                            // A fetch result equal to the sentinel is reported as a settings fetch
                            // failure with serverUrl and userId formatted in. The flow then still
                            // runs the isChanged check below.
                            if (file.equals(sentinel)) {
                                Logger2.info(LOG_TAG, ReflectHelper.decodeStr("", (short) (LazySequence.nextInt() ^ 0xffff94ad), (short) (LazySequence.nextInt() ^ 0xffffae2f)));
                                short formatKey = (short) (MersenneTwister.nextInt() ^ 0xffffbe20);
                                int[] formatCodes = new int[58];
                                CharCursor formatCursor = new CharCursor("");
                                int formatLength = 0;
                                while (formatCursor.hasNext()) {
                                    int ch = formatCursor.next();
                                    CharMapper mapper = CharMapper.of(ch);
                                    formatCodes[formatLength] = mapper.fromCode(formatKey + formatKey + formatLength + mapper.toCode(ch));
                                    formatLength++;
                                }
                                PreferenceErrorReporter.reportMessages((Context) KoinSetup.resolve(Context.class), PreferenceErrorListener.PreferenceErrorCode.SDK_SETTINGS_FETCH_FAILURE, String.format(new String(formatCodes, 0, formatLength), this.serverUrl, this.userId));
                            }
                            // When the fetched text fails the isChanged check, the run records
                            // failure code 24. Otherwise it records success with code 25 and the
                            // fetched text as payload.
                            if (!isChanged(file)) {
                                short classKey = (short) (KeyCache.getCachedValue() ^ 0x59d4);
                                short classOffset = (short) (KeyCache.getCachedValue() ^ 0x5cf8);
                                int[] classCodes = new int[23];
                                CharCursor classCursor = new CharCursor("");
                                int classLength = 0;
                                while (classCursor.hasNext()) {
                                    int ch = classCursor.next();
                                    CharMapper mapper = CharMapper.of(ch);
                                    classCodes[classLength] = mapper.fromCode(mapper.toCode(ch) - (classKey + classLength) + classOffset);
                                    classLength++;
                                }
                                // Resolves the context class by a decoded name that may be up to
                                // 23 code points long. A ClassNotFoundException is rethrown
                                // through dispatch's catch.
                                Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
                                short methodKey = (short) (KeyState.resolveHash() ^ 0x782);
                                int[] methodCodes = new int[9];
                                CharCursor methodCursor = new CharCursor("");
                                int methodLength = 0;
                                while (methodCursor.hasNext()) {
                                    int ch = methodCursor.next();
                                    CharMapper mapper = CharMapper.of(ch);
                                    methodCodes[methodLength] = mapper.fromCode(methodKey + methodKey + methodKey + methodLength + mapper.toCode(ch));
                                    methodLength++;
                                }
                                Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), new Class[]{int.class});
                                Object message;
                                try {
                                    method.setAccessible(true);
                                    message = method.invoke(context, new Object[]{ResourceIds.fetchFailedMessage});
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                // Failure with code 24, carrying the localized fetch-failed
                                // message as data.
                                reportFailure(false, 24, (String) message);
                                short infoKey = (short) (LazyRandom.nextInt() ^ 0xffffefab);
                                int[] infoCodes = new int[24];
                                CharCursor infoCursor = new CharCursor("");
                                int infoLength = 0;
                                while (infoCursor.hasNext()) {
                                    int ch = infoCursor.next();
                                    CharMapper mapper = CharMapper.of(ch);
                                    infoCodes[infoLength] = mapper.fromCode(infoKey + infoLength + mapper.toCode(ch));
                                    infoLength++;
                                }
                                Logger2.info(LOG_TAG, new String(infoCodes, 0, infoLength));
                                short failureKey = (short) (LazyRandom.nextInt() ^ 0xffffec8c);
                                short failureOffset = (short) (LazyRandom.nextInt() ^ 0xffffe7ab);
                                int[] failureCodes = new int[65];
                                CharCursor failureCursor = new CharCursor("");
                                int failureLength = 0;
                                while (failureCursor.hasNext()) {
                                    int ch = failureCursor.next();
                                    CharMapper mapper = CharMapper.of(ch);
                                    failureCodes[failureLength] = mapper.fromCode(failureKey + failureLength + mapper.toCode(ch) - failureOffset);
                                    failureLength++;
                                }
                                // Sends a second failure report. When the fetch result was the
                                // sentinel, this is in addition to the earlier report.
                                PreferenceErrorReporter.reportMessages((Context) KoinSetup.resolve(Context.class), PreferenceErrorListener.PreferenceErrorCode.SDK_SETTINGS_FETCH_FAILURE, String.format(new String(failureCodes, 0, failureLength), this.serverUrl, this.userId));
                            } else {
                                // Success path: the fetched text becomes the result payload.
                                reportFailure(true, 25, file);
                            }
                            short doneKey = (short) (EntropyGenerator.nextInt() ^ 0xffffb273);
                            int[] doneCodes = new int[26];
                            CharCursor doneCursor = new CharCursor("");
                            int doneLength = 0;
                            while (doneCursor.hasNext()) {
                                int ch = doneCursor.next();
                                CharMapper mapper = CharMapper.of(ch);
                                int code = mapper.toCode(ch);
                                short[] masks = StringTables.MASKS;
                                doneCodes[doneLength] = mapper.fromCode(code - (masks[doneLength % masks.length] ^ doneKey + doneLength));
                                doneLength++;
                            }
                            Logger2.debug(LOG_TAG, new String(doneCodes, 0, doneLength));
                            // The timestamp is stored only after a successful run, so failed runs
                            // keep the previous time.
                            if (resultHolder.getSuccess()) {
                                SharedPreferences.Editor editor = preferences.edit();
                                short timeKey = (short) (SecureSeed.nextInt3() ^ 0xffffa832);
                                short timeOffset = (short) (SecureSeed.nextInt3() ^ 0xffffc8c3);
                                int[] timeCodes = new int[23];
                                CharCursor timeCursor = new CharCursor("");
                                int timeLength = 0;
                                while (timeCursor.hasNext()) {
                                    int ch = timeCursor.next();
                                    CharMapper mapper = CharMapper.of(ch);
                                    timeCodes[timeLength] = mapper.fromCode(mapper.toCode(ch) - (timeKey + timeLength) - timeOffset);
                                    timeLength++;
                                }
                                // apply() writes the millisecond timestamp to disk asynchronously,
                                // so a read right after may still come from the in-memory copy.
                                editor.putLong(new String(timeCodes, 0, timeLength), System.currentTimeMillis()).apply();
                            }
                            // Sent on both offline and online outcomes of the fetch path, carrying
                            // whatever success flag resultHolder now holds.
                            notifyFetched(resultHolder.getSuccess());
                        }
                        // Returns the same resultHolder whether the run succeeded or failed.
                        // Callers read success, code and data from it.
                        return resultHolder;
                    } else {
                        // Uses the stored value without any network work, recording success with
                        // code 23 and the stored value as payload.
                        reportFailure(true, 23, url);
                        Logger2.debug(LOG_TAG, StringUnscrambler.unscramble("", (short) (EntropyGenerator.nextInt() ^ 0xffffa289), (short) (EntropyGenerator.nextInt() ^ 0xfffffda3)));
                        return resultHolder;
                    }
                }
                case 8: {
                    // Logs only when the flag is true, so unsuccessful runs produce no interaction
                    // event.
                    if (((Boolean) args[0]).booleanValue()) {
                        // The serverUrl field is never null after construction, so the attribute
                        // always holds the configured text or "".
                        EventLogger.log(LogEvent.builder().eventType(EventType.Interaction).category(Category.ActiveSync).action("").severity(EventSeverity.Notice).attribute("", "" + serverUrl).build());
                    }
                    return null;
                }
                case 2183: {
                    return "";
                }
            }

            // Selectors that reduce to no listed case return null, which the casting callers pass
            // on as null.
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so any Throwable is rethrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
