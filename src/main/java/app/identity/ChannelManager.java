/*
 * Maintains a keyed set of channels for the app context, filling it from the SDK components, a
 * clipboard host, and a group of peer channels that a preference flag switches on. The constructor
 * registers the instance as a listener on preferences obtained reflectively from the context and
 * then calls refreshChannels. After that, changes to certain preference keys run pruneChannels
 * followed by refreshChannels. The static registerSources and unregisterSources add and remove the
 * same two SDK-backed entries on a context that is itself a registry. closeChannel, when the SDK
 * is idle, may block on a token request or initialize the SDK with a passcode.
 */
package app.identity;

import com.lanrilor.sdk.context.SDKContextHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContext;

import app.clipboard.ClipboardHost;
import app.pbe.token.PbeTokenChannel;
import app.pbe.token.UnifiedPinChangeChannel;
import app.util.Logger2;
import auth.core.SdkComponents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.loader.ArchiveScanner;
import app.loader.CertificateLoader;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.Transform;

/**
 * Registry of channels tied to one context, which also listens for preference changes so it can
 * rebuild its entries.
 */
public class ChannelManager extends MapChannelRegistry implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Every instance method reads this context, so the constructor must assign it before it calls
     * refreshChannels.
     */
    private Context context;

    public ChannelManager(Context context) {
        try {
            this.context = context;
            // Each code point of the name is decoded by its own Transform, shifted down by nameKey
            // plus its index, and re-encoded. For example, the character at index 3 is lowered by
            // nameKey + 3. The array of 7 bounds how long the name can be.
            short nameKey = (short) (EntropyGenerator.nextInt() ^ 0xffffdb7c);
            int[] nameCodes = new int[7];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int code = nameCursor.next();
                Transform transform = Transform.of(code);
                nameCodes[nameLength] = transform.encode(transform.decode(code) - (nameKey + nameLength));
                nameLength++;
            }
            Object[] arguments = new Object[2];
            arguments[0] = new String(nameCodes, 0, nameLength);
            // The target class is looked up by a name that FileIndex decodes with two runtime
            // keys, and the method is then searched for on that class.
            Class<?> contextClass = Class.forName(FileIndex.decodeText("",
                    (short) (MersenneTwister.nextInt() ^ 0xffffad86), (short) (MersenneTwister.nextInt() ^ 0xffffb1ba)));
            Class<?>[] parameterTypes = {Class.forName(ReflectHelper.decodeStr("", (short) (KeyCache.getCachedValue() ^ 0x2ac7),
                    (short) (KeyCache.getCachedValue() ^ 0x1475))), int.class};
            // The int 4 is passed as the second argument to match the int.class entry in
            // parameterTypes.
            arguments[1] = 4;
            short methodKey = (short) (SecureEntropy.nextInt2() ^ 0xffff906e);
            int[] methodCodes = new int[20];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.next();
                Transform transform = Transform.of(code);
                // Unlike the first name, this one is shifted up, by twice methodKey plus the
                // index. Index 2, for example, adds 2 * methodKey + 2.
                methodCodes[methodLength] = transform.encode(methodKey + methodKey + methodLength + transform.decode(code));
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                // If the reflective call itself throws, its cause is rethrown so that callers see
                // the original exception rather than InvocationTargetException.
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The cast fails with ClassCastException if the reflected method returns something
            // else, and rethrow passes that on.
            SharedPreferences preferences = (SharedPreferences) result;
            // The listener is registered before the first refresh, so preference changes from then
            // on trigger pruneChannels and refreshChannels.
            preferences.registerOnSharedPreferenceChangeListener(this);
            refreshChannels();
        } catch (Throwable thrown) {
            // Checked throwables from reflection leave the constructor unchanged, without being
            // declared, through the generic rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Puts the token manager and the session of the SDK components under two context-derived keys
     * on a context that is also a ChannelRegistry. It does nothing unless both instanceof checks
     * pass.
     */
    public static void registerSources(Context context) {
        try {
            if (context instanceof SdkComponents) {
                if (context instanceof ChannelRegistry) {
                    ChannelRegistry registry = ((ChannelRegistry) context);
                    short classKey = (short) (KeyCache.getCachedValue() ^ 0x1cc7);
                    short classOffset = (short) (KeyCache.getCachedValue() ^ 0x407b);
                    int[] classCodes = new int[23];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int code = classCursor.next();
                        Transform transform = Transform.of(code);
                        // The class name characters are lowered by classKey plus the index and
                        // then raised by classOffset. At index 1 the net shift is classOffset -
                        // classKey - 1.
                        classCodes[classLength] = transform.encode(transform.decode(code) - (classKey + classLength) + classOffset);
                        classLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
                    Class<?>[] parameterTypes = new Class[0];
                    Object[] arguments = new Object[0];
                    short methodKey = (short) (EntropyGenerator.nextInt() ^ 0xffffdf81);
                    int[] methodCodes = new int[21];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        Transform transform = Transform.of(code);
                        // The method name is shifted up by three times methodKey plus the index.
                        methodCodes[methodLength] = transform.encode(methodKey + methodKey + methodKey + methodLength + transform.decode(code));
                        methodLength++;
                    }
                    Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
                    Object result;
                    try {
                        method.setAccessible(true);
                        // The found method is called on the context with no arguments, and its
                        // result must be an SdkComponents or the cast below throws.
                        result = method.invoke(context, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    SdkComponents sdkComponents = (SdkComponents) (Context) result;
                    // These keys come from the context and must match the ones unregisterSources
                    // removes, or entries would be left behind.
                    registry.putChannel(PbeTokenChannel.buildUnifiedPinKey(context), sdkComponents.getTokenManager());
                    registry.putChannel(UnifiedPinChangeChannel.buildPassChangeKey(context), sdkComponents.getSession());
                    // The two strings decoded below are not used.
                    short firstKey = (short) (KeyCache.getCachedValue() ^ 0x52ac);
                    // The first string is shifted up by firstKey plus the index. The second string
                    // is shifted up by secondKey plus the index and down by secondOffset.
                    int[] firstCodes = new int[13];
                    CharCursor firstCursor = new CharCursor("");
                    int firstLength = 0;
                    while (firstCursor.hasNext()) {
                        int code = firstCursor.next();
                        Transform transform = Transform.of(code);
                        firstCodes[firstLength] = transform.encode(firstKey + firstLength + transform.decode(code));
                        firstLength++;
                    }
                    new String(firstCodes, 0, firstLength);
                    short secondKey = (short) (LazySequence.nextInt() ^ 0xffff9bf3);
                    short secondOffset = (short) (LazySequence.nextInt() ^ 0xffffda9c);
                    int[] secondCodes = new int[35];
                    CharCursor secondCursor = new CharCursor("");
                    int secondLength = 0;
                    while (secondCursor.hasNext()) {
                        int code = secondCursor.next();
                        Transform transform = Transform.of(code);
                        secondCodes[secondLength] = transform.encode(secondKey + secondLength + transform.decode(code) - secondOffset);
                        secondLength++;
                    }
                    new String(secondCodes, 0, secondLength);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Removes the two entries that registerSources adds, under the same instanceof conditions. It
     * rebuilds the keys from the context and needs no reflection.
     */
    public static void unregisterSources(Context context) {
        if (context instanceof SdkComponents) {
            if (context instanceof ChannelRegistry) {
                ((ChannelRegistry) context).removeChannel(PbeTokenChannel.buildUnifiedPinKey(context));
                ((ChannelRegistry) context).removeChannel(UnifiedPinChangeChannel.buildPassChangeKey(context));
            }
        }
    }

    @Override
    public void closeChannel(String closeContentProviderUrl) {
        try {
            // Nothing happens unless the SDK state is IDLE and the URL is neither null nor empty.
            if (SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE && !TextUtils.isEmpty(closeContentProviderUrl)) {

                try {
                    if (context instanceof SdkComponents) {
                        short looperClassKey = (short) (KeyState.resolveHash() ^ 0x75fb);
                        int[] looperClassCodes = new int[17];
                        CharCursor looperClassCursor = new CharCursor("");
                        int looperClassLength = 0;
                        while (looperClassCursor.hasNext()) {
                            int code = looperClassCursor.next();
                            Transform transform = Transform.of(code);
                            int value = transform.decode(code);
                            short[] table = StringTables.table;
                            // Because + binds tighter than ^, the shift is table[i % length] ^
                            // (looperClassKey + i). With a table of length 4, index 5 uses
                            // table[1] ^ (key + 5), so the table repeats for longer names.
                            looperClassCodes[looperClassLength] = transform.encode(value - (table[looperClassLength % table.length] ^ looperClassKey + looperClassLength));
                            looperClassLength++;
                        }
                        Class<?> looperClass = Class.forName(new String(looperClassCodes, 0, looperClassLength));
                        Class<?>[] looperParameterTypes = new Class[0];
                        Object[] looperArguments = new Object[0];
                        String looperMethodName = ReflectHelper.decodeName("", (short) (KeyState.resolveHash() ^ 0x31d4), (short) (KeyState.resolveHash() ^ 0xd7e));
                        Method looperMethod = looperClass.getDeclaredMethod(looperMethodName, looperParameterTypes);
                        Object looperResult;
                        try {
                            looperMethod.setAccessible(true);
                            // The method is static, so it is invoked with a null receiver and no
                            // arguments.
                            looperResult = looperMethod.invoke(null, looperArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }

                        // The token path runs only when the looper returned differs from the
                        // current thread's looper. That keeps the blocking get() below off the
                        // thread of the returned looper.
                        if ((Looper) looperResult != Looper.myLooper()) {
                            short componentsClassKey = (short) (KeyState.resolveHash() ^ 0x3d9);
                            int[] componentsClassCodes = new int[23];
                            CharCursor componentsClassCursor = new CharCursor("");
                            int componentsClassLength = 0;
                            while (componentsClassCursor.hasNext()) {
                                int code = componentsClassCursor.next();
                                Transform transform = Transform.of(code);
                                // The class name characters are lowered by twice
                                // componentsClassKey plus the index.
                                componentsClassCodes[componentsClassLength] = transform.encode(transform.decode(code) - (componentsClassKey + componentsClassKey + componentsClassLength));
                                componentsClassLength++;
                            }
                            Class<?> componentsClass = Class.forName(new String(componentsClassCodes, 0, componentsClassLength));
                            Class<?>[] componentsParameterTypes = new Class[0];
                            Object[] componentsArguments = new Object[0];
                            short componentsMethodKey = (short) (KeyCache.getCachedValue() ^ 0x30ac);
                            int[] componentsMethodCodes = new int[21];
                            CharCursor componentsMethodCursor = new CharCursor("");
                            int componentsMethodLength = 0;
                            while (componentsMethodCursor.hasNext()) {
                                int code = componentsMethodCursor.next();
                                Transform transform = Transform.of(code);
                                int value = transform.decode(code);
                                short[] table = StringTables.table;
                                // The shift is the table entry XOR (2 * componentsMethodKey +
                                // index), added to the decoded value.
                                componentsMethodCodes[componentsMethodLength] = transform.encode((table[componentsMethodLength % table.length] ^ componentsMethodKey + componentsMethodKey + componentsMethodLength) + value);
                                componentsMethodLength++;
                            }
                            Method componentsMethod = componentsClass.getMethod(new String(componentsMethodCodes, 0, componentsMethodLength), componentsParameterTypes);
                            Object componentsResult;
                            try {
                                componentsMethod.setAccessible(true);
                                componentsResult = componentsMethod.invoke(context, componentsArguments);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }

                            SdkComponents components = (SdkComponents) (Context) componentsResult;
                            // A token is requested only when both the status source and the helper
                            // report a token. Otherwise control falls through to the passcode
                            // check.
                            if (components.getStatusSource().hasToken() && components.getHelper().hasToken()) {
                                // The request is (false, 2, SECONDS, 1), and get() blocks until it
                                // finishes. The return skips the passcode initialization.
                                components.getTokenManager().requestTokenWithRetry(false, 2, TimeUnit.SECONDS, 1).get();
                                return;
                            }
                        }
                    }
                    // This is reached when the context is not SdkComponents, when the loopers
                    // match, or when either token check fails.
                    if (context instanceof com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.PasswordHolder) {
                        new com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl()
                                .initWithPasscode((com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.PasswordHolder) context);
                    }

                } catch (Exception e) {
                    // Only Exception is caught and logged here, with a message shifted down by
                    // three times messageKey plus the index. Errors go to the outer catch and are
                    // rethrown.
                    short messageKey = (short) (KeyCache.getCachedValue() ^ 0x19f7);
                    int[] messageCodes = new int[28];
                    CharCursor messageCursor = new CharCursor("");
                    int messageLength = 0;
                    while (messageCursor.hasNext()) {
                        int code = messageCursor.next();
                        Transform transform = Transform.of(code);
                        messageCodes[messageLength] = transform.encode(transform.decode(code) - (messageKey + messageKey + messageKey + messageLength));
                        messageLength++;
                    }
                    Logger2.log(new String(messageCodes, 0, messageLength));
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Adds entries in three stages. The two SDK-backed entries need SdkComponents and hasChannels.
     * SignatureReader needs ClipboardHost and a non-empty id. The peer channels need a stored
     * boolean flag.
     */
    public void refreshChannels() {
        try {
            if (context instanceof SdkComponents && hasChannels()) {
                short classKey = (short) (SecureEntropy.nextInt2() ^ 0xffffa797);
                short classStep = (short) (SecureEntropy.nextInt2() ^ 0xffff81ad);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int code = classCursor.next();
                    Transform transform = Transform.of(code);
                    int value = transform.decode(code);
                    short[] table = StringTables.table;
                    // Since * and + bind tighter than ^, index 2 uses table[2 % length] ^ (2 *
                    // classStep + classKey), and this value is subtracted from the decoded code
                    // point.
                    classCodes[classLength] = transform.encode(value - (table[classLength % table.length] ^ classLength * classStep + classKey));
                    classLength++;
                }
                Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
                Class<?>[] parameterTypes = new Class[0];
                Object[] arguments = new Object[0];
                Method method = contextClass.getMethod(CertificateLoader.decodeString("",
                        (short) (SecureEntropy.nextInt2() ^ 0xffffc326), (short) (SecureEntropy.nextInt2() ^ 0xfffffea4)), parameterTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SdkComponents sdkComponents = (SdkComponents) (Context) result;
                // These are the same two keys that registerSources uses, but they go into this
                // registry rather than into the context.
                putChannel(PbeTokenChannel.buildUnifiedPinKey(context), sdkComponents.getTokenManager());
                putChannel(UnifiedPinChangeChannel.buildPassChangeKey(context), sdkComponents.getSession());
            }
            // The id is computed twice, once for the empty check and once as the key.
            if (context instanceof ClipboardHost && !TextUtils.isEmpty(SignatureReader.buildChannelId(context))) {
                putChannel(SignatureReader.buildChannelId(context), new SignatureReader(context));
            }
            // The flag is read from the preferences that AbstractP2PClient returns for the context
            // and defaults to false. When it is absent, none of the channels below are added.
            if (com.lanrilor.sdk.p2p.AbstractP2PClient.getPreferences(context).getBoolean(ArchiveScanner.decodeXor("", (short) (SecureSeed.nextInt3() ^ 0xffffee79)), false)) {
                if (!TextUtils.isEmpty(ServerDetailsChannel.getChannelId()))
                    putChannel(ServerDetailsChannel.getChannelId(), new ServerDetailsChannel(context));
                if (!TextUtils.isEmpty(ConfigValues.buildId(context)))
                    putChannel(ConfigValues.buildId(context), new ConfigValues(context));
                // This is the only peer channel that also needs hasChannels, which re-initializes
                // SDK storage on each call.
                if (!TextUtils.isEmpty(ValidateCredentialChannel.buildId(context)) && hasChannels())
                    putChannel(ValidateCredentialChannel.buildId(context), new ValidateCredentialChannel(context));
                if (!TextUtils.isEmpty(EnterpriseWipeChannel.buildChannelId(context)))
                    putChannel(EnterpriseWipeChannel.buildChannelId(context), new EnterpriseWipeChannel(context));
                if (!TextUtils.isEmpty(SessionChannel.getChannelId()))
                    putChannel(SessionChannel.getChannelId(), new SessionChannel(context));
                if (!TextUtils.isEmpty(SdkServiceChannel.buildId(context)))
                    putChannel(SdkServiceChannel.buildId(context), new SdkServiceChannel(context));
                if (!TextUtils.isEmpty(CertificateSyncAdapter.lookupId(context)))
                    putChannel(CertificateSyncAdapter.lookupId(context), new CertificateSyncAdapter(context));
                // Each peer channel is added only when its id is non-empty, and its constructor
                // takes the context.
                String courseAppProfileChannelId = ChainValidator.getChannelId();
                if (!TextUtils.isEmpty(courseAppProfileChannelId)) {
                    putChannel(courseAppProfileChannelId, new ChainValidator(context));
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Under a lock on the map, removes every entry except those whose key equals the
     * ServerDetailsChannel or SessionChannel id, ignoring case. Entries are removed through the
     * iterator so the traversal stays valid. A key that is not a String would throw
     * ClassCastException.
     */
    public void pruneChannels() {
        if (context instanceof ChannelRegistry) {
            synchronized (channels) {
                Iterator iterator = channels.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (!ServerDetailsChannel.getChannelId().equalsIgnoreCase((String) entry.getKey()) &&
                            !SessionChannel.getChannelId().equalsIgnoreCase((String) entry.getKey())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public boolean hasChannels() {
        // Storage is initialized with this context on every call before the boolean flag, which
        // defaults to false, is read from the SDK preferences.
        SDKContext sdkContext = SDKContextHolder.getInstance();
        sdkContext.initializeStorage(context);
        return sdkContext.getPreferences().getBoolean("", false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored.
        if (key != null) {
            // The hash is checked first and then confirmed with equals, so two keys with the same
            // hash cannot match the wrong case.
            int hashCode = key.hashCode();
            int match;
            if (hashCode == 3208616 && key.equals("")) {
                match = 0;
            } else if (hashCode == 293428218 && key.equals("")) {
                match = 1;
            } else if (hashCode == 2105381544 && key.equals("")) {
                match = 2;
            } else {
                match = -1;
            }
            boolean changed;
            // Matches 0 and 1 count as a change only when the new string value is non-empty. Match
            // 2 always counts, and any other key never does.
            if (match == 0 || match == 1) {
                changed = !TextUtils.isEmpty(sharedPreferences.getString(key, ""));
            } else {
                changed = match == 2;
            }
            // Pruning runs before refreshing, so stale entries are removed and current ones are
            // put back.
            if (changed && context instanceof ChannelRegistry) {
                pruneChannels();
                refreshChannels();
            }
        }
    }

    /**
     * Generic sneaky throw: the cast to T lets a checked throwable leave without a throws clause,
     * and the RuntimeException return type lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
