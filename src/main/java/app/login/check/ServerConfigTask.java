/*
 * Decides what server configuration text the login check reports for an email address and group
 * id, either reusing a value held in secure preferences or fetching a fresh one over the network.
 * getResult decodes its log strings, returns early for an empty address, then compares the stored
 * value against a decoded marker; an empty stored value, a marker match or forceRefresh leads to
 * the fetch path, anything else returns the stored value. The fetch path checks connectivity,
 * builds a ConfigFetcher once per task and sorts the fetched message into marker, accepted or
 * other outcomes, reporting fetch failures to PreferenceErrorReporter. Outcomes land in the
 * inherited result, and any throwable escapes through rethrow.
 */
package app.login.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;
import com.lanrilor.exception.NetworkException;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventSeverity;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.configuration.ConfigFetcher;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.NetworkUtils;

import app.di2.KoinSetup;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import loader.KeyTable;
import loader.LabelDecoder;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import loader.NameDecoder;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import loader.StringDecoder;
import app.loader.StringTables;
import loader.StringUnpacker;
import loader.TextDecoder;
import app.loader.Transform;
import app.securechannel.SecureChannelConfig;
import task.BaseTask;
import com.lanrilor.log.eventreporting.EventLogger;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.ServerConnectionBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServerConfigTask extends BaseTask
{

    private String email;
    /**
     * Secure preferences taken from the SDK context holder at construction; getResult reads two
     * entries from them and writes none.
     */
    private SharedPreferences preferences;
    /**
     * Created lazily on the first connected fetch and kept, so later getResult calls on the same
     * task reuse the url, email, group id and stored parameter captured then.
     */
    private ConfigFetcher fetcher;
    private String groupId;
    private final String tag = "";
    /**
     * False unless the four-argument constructor sets it; when true the stored value is ignored
     * and a fetch is attempted.
     */
    private boolean forceRefresh;
    /**
     * Supplies the parsed server URL and the secure-channel configuration used to build the
     * fetcher.
     */
    private ServerConnectionBuilder clientFactory;

    public ServerConfigTask(Context context, String email, String groupId)
    {
            super(context);
            this.email = email;
            this.groupId = groupId;
            this.clientFactory = new ServerConnectionBuilder();
            this.preferences = SDKContextHolder.getInstance().getSecurePreferences();
    }

    public ServerConfigTask(Context applicationContext, String email, String groupId, boolean forceRefresh)
    {
        // Runs the three-argument constructor first, so preferences and the connection builder are
        // set up the same way in both.
        this(applicationContext, email, groupId);
        this.forceRefresh = forceRefresh;

    }

    /**
     * Logs an informational ActiveSync event with notice severity whose one attribute carries the
     * email; called only after a fetched message passes isErrorMessage.
     */
    private void reportEvent()
    {
        LogEvent event = LogEvent.builder().eventType(EventType.Information).category(Category.ActiveSync).action("")
                .severity(EventSeverity.Notice).attribute("", "" + email).build();
        EventLogger.log(event);
    }

    /**
     * True when the key both starts with one literal and ends with another; getResult treats a
     * fetched message that passes as success with code 31. A null key throws NullPointerException.
     */
    private boolean isErrorMessage(String key)
    {
        return key.startsWith("") && key.endsWith("");
    }

    /**
     * Writes success, code and data together on the inherited result.
     */
    private void reportResult(boolean success, int code, Object data)
    {
        this.result.setSuccess(success);
        this.result.setCode(code);
        this.result.setData(data);
    }

    @Override
    public TaskResult getResult()
    {
        try
        {
            // strings are decoded at runtime from their encoded form
            short messageKey = (short) (EntropyGenerator.seed() ^ 0xfffff9f6);
            short messageOffset = (short) (EntropyGenerator.seed() ^ 0xffff8ae2);
            int[] messageCodes = new int[26];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext())
            {
                int ch = messageCursor.next();
                Transform transform = Transform.forChar(ch);
                messageCodes[messageLength] = transform.fromValue(transform.toValue(ch) - (messageKey + messageLength) + messageOffset);
                messageLength++;
            }
            String firstMessage = new String(messageCodes, 0, messageLength);
            short tagKey = (short) (KeyState.seed() ^ 0x7321);
            int[] tagCodes = new int[16];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;
            while (tagCursor.hasNext())
            {
                int ch = tagCursor.next();
                Transform transform = Transform.forChar(ch);
                // Each value is raised by three times tagKey plus its position; the decoded tag is
                // used for every debug line in this method.
                tagCodes[tagLength] = transform.fromValue(tagKey + tagKey + tagKey + tagLength + transform.toValue(ch));
                tagLength++;
            }
            String logTag = new String(tagCodes, 0, tagLength);
            Logger2.debug(logTag, firstMessage);
            String lastMessage;

            // An empty or null email ends early with success and code 33, without touching
            // preferences or the network.
            if(TextUtils.isEmpty(this.email)){
                short dataKey = (short) (SecureSeed.seed() ^ 0xffff95a5);
                int[] dataCodes = new int[21];
                CharCursor dataCursor = new CharCursor("");
                int dataLength = 0;
                while (dataCursor.hasNext())
                {
                    int ch = dataCursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Each value rises by dataKey plus its position; the decoded text becomes the
                    // result data.
                    dataCodes[dataLength] = transform.fromValue(dataKey + dataLength + transform.toValue(ch));
                    dataLength++;
                }
                reportResult(true, 33, new String(dataCodes, 0, dataLength));
                short lastKey = (short) (LazySequence.seed() ^ 0xffff83ef);
                short lastOffset = (short) (LazySequence.seed() ^ 0xffffd5a5);
                int[] lastCodes = new int[52];
                CharCursor lastCursor = new CharCursor("");
                int lastLength = 0;
                while (lastCursor.hasNext())
                {
                    int ch = lastCursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Each value rises by lastKey plus its position and drops by lastOffset.
                    lastCodes[lastLength] = transform.fromValue(lastKey + lastLength + transform.toValue(ch) - lastOffset);
                    lastLength++;
                }
                lastMessage = new String(lastCodes, 0, lastLength);
                Logger2.debug(logTag, lastMessage);
                return this.result;
            }

            // Reads the stored configuration under a decoded key; a missing entry comes back as
            // the empty default, which counts as empty on the next line.
            String storedValue = preferences.getString(StringDecoder.decode("", (short) (MersenneTwister.seed() ^ 0xfffffc8d)), "");
            boolean empty = TextUtils.isEmpty(storedValue);
            short markerKey = (short) (LazySequence.seed() ^ 0xffffeb06);
            short markerOffset = (short) (LazySequence.seed() ^ 0xffffe19d);
            int[] markerCodes = new int[24];
            CharCursor markerCursor = new CharCursor("");
            int markerLength = 0;
            while (markerCursor.hasNext())
            {
                int ch = markerCursor.next();
                Transform transform = Transform.forChar(ch);
                // Values drop by (markerKey + position) and by markerOffset. The decoded marker is
                // compared twice below: ignoring case against the stored value, exactly against
                // the fetched message.
                markerCodes[markerLength] = transform.fromValue(transform.toValue(ch) - (markerKey + markerLength) - markerOffset);
                markerLength++;
            }
            String marker = new String(markerCodes, 0, markerLength);
            // Fetch when nothing is stored, when the stored value equals the marker ignoring case,
            // or when forceRefresh is set; otherwise the stored value is returned with code 34.
            if(empty || storedValue.equalsIgnoreCase(marker) || this.forceRefresh){

                boolean connected = NetworkUtils.isNetworkConnected(this.context);
                Class<Integer> intType = int.class;

                if(!connected)
                {
                    // Offline: no fetch is tried and the result fails with code 1, using text
                    // resolved from resource h1.
                    Logger2.debug(logTag, StringTables.decode("", (short) (EntropyGenerator.seed() ^ 0xffffd840)));
                    Context applicationContext = this.context;
                    int resourceId = R.string.h1;
                    short classKey = (short) (EntropyGenerator.seed() ^ 0xfffff609);
                    int[] classCodes = new int[23];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext())
                    {
                        int ch = classCursor.next();
                        Transform transform = Transform.forChar(ch);
                        // Each value drops by three times classKey plus its position.
                        classCodes[classLength] = transform.fromValue(transform.toValue(ch) - (classKey + classKey + classKey + classLength));
                        classLength++;
                    }
                    Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                    Class[] parameterTypes = {intType};
                    Object[] arguments = {resourceId};
                    short methodKey = (short) (SecureSeed.seed() ^ 0xfffff1ad);
                    short methodStep = (short) (SecureSeed.seed() ^ 0xfffff98c);
                    int[] methodCodes = new int[9];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext())
                    {
                        int ch = methodCursor.next();
                        Transform transform = Transform.forChar(ch);
                        int value = transform.toValue(ch);
                        short[] keys = KeyTable.KEYS;
                        // Since + binds tighter than ^, the amount taken off is the table entry at
                        // this position (wrapping by KEYS.length) XORed with (position ×
                        // methodStep + methodKey); at position 0 that is KEYS[0] XORed with
                        // methodKey.
                        methodCodes[methodLength] = transform.fromValue(value - (keys[methodLength % keys.length] ^ methodLength * methodStep + methodKey));
                        methodLength++;
                    }
                    Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
                    Object text;
                    try
                    {
                        method.setAccessible(true);
                        text = method.invoke(applicationContext, arguments);
                    }
                    catch(InvocationTargetException e)
                    {
                        // Unwrapping rethrows what the invoked method threw itself, so the outer
                        // catch passes on the real cause.
                        throw e.getCause();
                    }
                    reportResult(false, 1, (String) text);
                } else
                {
                    // The server URL and stored parameter are read on every connected call, but
                    // only the first call's values reach the fetcher because it is built once.
                    ServerUrl url = clientFactory.parseServerUrl();
                    String storedParameter = preferences.getString(TextDecoder.decode("", (short) (SecureEntropy.seed() ^ 0xffffa460),
                            (short) (SecureEntropy.seed() ^ 0xffffdd16)), "");
                    if(fetcher == null){
                        SecureChannelConfig secureChannelConfig = clientFactory.getServerConnection(context);
                        fetcher = new ConfigFetcher(context, secureChannelConfig, url, email, groupId, storedParameter);
                    }

                    try
                    {
                        // A null message throws NullPointerException at equals and leaves through
                        // the outer catch; only NetworkException is handled here.
                        String message = fetcher.fetch();
                        // Exact, case-sensitive match against the marker, unlike the stored-value
                        // check: failure with code 32 plus a preference error report.
                        if(message.equals(marker)){
                            Context applicationContext = this.context;
                            Object[] arguments = new Object[1];
                            int resourceId = R.string.O0;
                            String className = LabelDecoder.decode("", (short) (KeyState.seed() ^ 0x7114));
                            Class targetClass = Class.forName(className);
                            Class[] parameterTypes = new Class[]{intType};
                            arguments[0] = resourceId;
                            String methodName = StringDecoder.unmask("", (short) (EntropyGenerator.seed() ^ 0xffffc458));
                            Method method = targetClass.getMethod(methodName, parameterTypes);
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
                            reportResult(false, 32, (String) text);
                            // The reporting context comes from the dependency container rather
                            // than this task's context; the single message is a decoded format
                            // filled with email and group id.
                            Context resolvedContext = (Context) KoinSetup.resolve(Context.class);
                            PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.APP_SETTINGS_FETCH_FAILURE;
                            String values[] = new String[1];
                            String format = StringUnpacker.decode("", (short) (SecureSeed.seed() ^ 0xfffface9), (short) (SecureSeed.seed() ^ 0xffff9f14));
                            values[0] = String.format(format, email, groupId);
                            PreferenceErrorReporter.reportMessages(resolvedContext, code, values);
                        } else
                        if(isErrorMessage(message)){
                            // Accepted message: success, code 31, the message itself as data, then
                            // an ActiveSync event.
                            reportResult(true, 31, message);
                            reportEvent();
                        } else
                        {
                            // Any other message: failure with code 35, text from resource O0 as in
                            // the marker case, and the same kind of preference error report.
                            Context applicationContext = this.context;
                            int resourceId = R.string.O0;
                            short classKey = (short) (LazyRandom.seed() ^ 0x1db2);
                            int[] classCodes = new int[23];
                            CharCursor classCursor = new CharCursor("");
                            int classLength = 0;
                            while (classCursor.hasNext())
                            {
                                int ch = classCursor.next();
                                Transform transform = Transform.forChar(ch);
                                // Each value drops by classKey plus its position.
                                classCodes[classLength] = transform.fromValue(transform.toValue(ch) - (classKey + classLength));
                                classLength++;
                            }
                            String className = new String(classCodes, 0, classLength);
                            Class targetClass = Class.forName(className);
                            Class[] parameterTypes = new Class[]{intType};
                            Object[] arguments = new Object[]{resourceId};
                            String methodName = NameDecoder.decode("", (short) (MersenneTwister.seed() ^ 0xffffc502),
                                    (short) (MersenneTwister.seed() ^ 0xffff92f1));
                            Method method = targetClass.getMethod(methodName, parameterTypes);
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
                            reportResult(false, 35, (String) text);
                            Context resolvedContext = (Context) KoinSetup.resolve(Context.class);
                            PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.APP_SETTINGS_FETCH_FAILURE;
                            short formatKey = (short) (SecureEntropy.seed() ^ 0xffff9ea7);
                            short formatStep = (short) (SecureEntropy.seed() ^ 0xfffffe9f);
                            int[] formatCodes = new int[75];
                            CharCursor formatCursor = new CharCursor("");
                            int formatLength = 0;
                            while (formatCursor.hasNext())
                            {
                                int ch = formatCursor.next();
                                Transform transform = Transform.forChar(ch);
                                int value = transform.toValue(ch);
                                short[] keys = KeyTable.KEYS;
                                // Same shape as the method-name decode above but added: the entry
                                // at this position XORed with (2 × formatKey + position ×
                                // formatStep) is added to each value, with room for up to 75
                                // codes.
                                formatCodes[formatLength] = transform.fromValue((keys[formatLength % keys.length] ^ formatKey + formatKey + formatLength * formatStep) + value);
                                formatLength++;
                            }
                            String values[] = new String[1];
                            String format = new String(formatCodes, 0, formatLength);
                            // String.format fills the decoded format with email, then groupId;
                            // surplus arguments are ignored, while a format wanting more throws
                            // and leaves through the outer catch.
                            values[0] = String.format(format, email, groupId);
                            PreferenceErrorReporter.reportMessages(resolvedContext, code, values);
                        }
                    }
                    catch(NetworkException nes)
                    {
                        // NetworkException from fetch: failure with code 1 and text from resource
                        // a1, the same code as the offline branch, so only the resolved text tells
                        // them apart.
                        Context applicationContext = this.context;
                        Object[] arguments = new Object[1];
                        int resourceId = R.string.a1;
                        Class<?> targetClass = Class.forName(StringTables.unmask("", (short) (LazyRandom.seed() ^ 0x6a46)));
                        Class[] parameterTypes = {intType};
                        arguments[0] = resourceId;
                        Method method = targetClass.getMethod(StringDecoder.decodePair("", (short) (KeyCache.seed() ^ 0xffffef5d),
                                (short) (KeyCache.seed() ^ 0xffff91a3)), parameterTypes);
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
                        reportResult(false, 1, (String) text);
                    }
                    // Logged after every connected outcome, including the NetworkException one,
                    // before the shared return.
                    lastMessage = StringTables.unscramble("", (short) (LazyRandom.seed() ^ 0x33a3));
                    Logger2.debug(logTag, lastMessage);
                }
            } else
            {
                // Stored value is usable: success with code 34 and that value as data, with no
                // network access.
                reportResult(true, 34, storedValue);
                short lastKey = (short) (MersenneTwister.seed() ^ 0xffffd42a);
                int[] lastCodes = new int[37];
                CharCursor lastCursor = new CharCursor("");
                int lastLength = 0;
                while (lastCursor.hasNext())
                {
                    int ch = lastCursor.next();
                    Transform transform = Transform.forChar(ch);
                    // Each value drops by twice lastKey plus its position.
                    lastCodes[lastLength] = transform.fromValue(transform.toValue(ch) - (lastKey + lastKey + lastLength));
                    lastLength++;
                }
                lastMessage = new String(lastCodes, 0, lastLength);
                Logger2.debug(logTag, lastMessage);
            }
            return this.result;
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
