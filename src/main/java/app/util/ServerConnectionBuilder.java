/*
 * Builds the SecureChannelConfig used to reach the server, either by reusing values kept in secure
 * SharedPreferences or by setting up a new channel and storing its results. getServerConnection is
 * the entry point: under a class-wide lock it reads stored values, checks a cached entry, a stored
 * server certificate and a decryptable private key file, and either builds a config from stored
 * values or calls createConnection. Certificate and key paths go through resolveCertPath, which
 * relocates files whose stored path no longer exists. The server certificate path is shared by all
 * instances in a static field, which getServerCert and saveServerCert fill.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.google.common.base.Preconditions;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.SecureChannelUtility;
import com.lanrilor.net.securechannel.SecurityLevel;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import app.di2.KoinSetup;
import app.loader.CharCursor;
import app.loader.CodePointTransform;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.NameDecoder;
import app.loader.ReflectHelper;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.TextDecoder;
import app.securechannel.SecureChannelConfig;

public class ServerConnectionBuilder
{
    private static final String TAG;
    /**
     * Process-wide cache of the server certificate path; it stays null until the path is resolved
     * with a non-null context or saved.
     */
    private static String serverCert;
    private SDKDataModel sdkDataModel;
    
    static {
        TAG = "ServerConnectionBuilder";
    }
    
    public ServerConnectionBuilder() {
        this.sdkDataModel = KoinSetup.get(SDKDataModel.class);
    }
    
    /**
     * Returns the stored identity certificate and private key paths, each passed through
     * resolveCertPath, as first and second of a StringPair. Returns null if either entry is
     * missing from secure preferences, so callers must accept a null identity.
     */
    private StringPair getIdentity(final Context context) throws Throwable {
        final SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
        final String identityCert = preferences.getString("identity_cert", null);
        final String identityKey = preferences.getString("identity_pk", null);
        if (identityCert != null && identityKey != null) {
            final String resolveCertPath = this.resolveCertPath(context, identityCert);
            final String resolveCertPath2 = this.resolveCertPath(context, identityKey);
            return new StringPair(resolveCertPath, resolveCertPath2);
        }
        return null;
    }
    
    private String getServerCert(final Context context) throws Throwable {
        // Preferences are read only on a cache miss; once the cache is set, later calls return it
        // even if the stored entry changes, until saveServerCert replaces it.
        if (ServerConnectionBuilder.serverCert == null) {
            final SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
            // A missing server_cert entry gives null, which resolveCertPath returns unchanged
            // because TextUtils.isEmpty treats null as empty.
            final String cert = this.resolveCertPath(context, preferences.getString("server_cert", null));
            if (context == null) {
                // Unresolved without a context: not cached, so a later call with one still resolves it
                return cert;
            }
            ServerConnectionBuilder.serverCert = cert;
        }
        return ServerConnectionBuilder.serverCert;
    }
    
    // When the stored path no longer exists, look for a file of the same name in a directory provided by the context
    private String resolveCertPath(final Context context, final String s) throws Throwable {
        // Without a context there is no directory to resolve against, and a null or empty path has
        // nothing to resolve, so either is returned as is.
        if (context == null || TextUtils.isEmpty((CharSequence)s)) {
            return s;
        }
        final File file;
        // Relocation is tried only when the stored path is missing; a path whose file still exists
        // is kept.
        if (!(file = new File(s)).exists()) {
            // The class and the no-argument method are looked up by name at run time from decoded
            // strings; the method is invoked on the context, and its result is used as a
            // directory.
            final Class<?> contextClass = Class.forName(ReflectHelper.decodeName("",
                    (short)(SecureEntropy.nextInt2() ^ 0xffffb32e)));
            final short base = (short)(EntropyGenerator.nextInt() ^ 0xffffc4bd);
            final short offset = (short)(EntropyGenerator.nextInt() ^ 0xffffc5dc);
            final int[] methodName = new int[11];
            final CharCursor methodNameCursor = new CharCursor("");
            int methodNameLength = 0;
            while (methodNameCursor.hasNext()) {
                final int codePoint = methodNameCursor.next();
                final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                // Each code point is converted through the CodePointTransform chosen for it and
                // shifted by base + index - offset, building the method name one code point at a
                // time.
                methodName[methodNameLength] = transform.fromValue(base + methodNameLength + transform.toValue(codePoint) - offset);
                methodNameLength++;
            }
            final Method method = contextClass.getMethod(new String(methodName, 0, methodNameLength), new Class[0]);
            final Object invoke;
            try {
                method.setAccessible(true);
                invoke = method.invoke(context, new Object[0]);
            }
            catch (InvocationTargetException ex) {
                // The reflective wrapper is removed so the caller sees the exception that the
                // invoked method actually threw.
                throw ex.getCause();
            }
            final String name = file.getName();
            // Only the file name of the stored path is kept; for example, a stored
            // /old/dir/server.pem is looked up as server.pem inside the returned directory.
            final File resolved = new File((File)invoke, name);
            if (resolved.exists()) {
                return resolved.getAbsolutePath();
            }
        }
        // If the relocated file does not exist either, the stored path is still returned, so
        // callers can receive a path with no file behind it.
        return s;
    }
    
    public ServerUrl parseServerUrl() {
        final ServerUrl serverUrl = new ServerUrl();
        // Lower-casing with Locale.ENGLISH keeps the scheme check and the host independent of the
        // device locale.
        final String host = this.getHost().toLowerCase(Locale.ENGLISH);
        String hostUrl;
        // Any value that starts with http, including https, is used unchanged.
        if (host.startsWith("http") || host.startsWith("https")) {
            hostUrl = host;
        }
        else {
            hostUrl = "https://" + host;
        }
        try {
            final URL url = new URL(hostUrl);
            serverUrl.setHost(url.getHost());
            serverUrl.setPort(url.getPort());
            serverUrl.setScheme(url.getProtocol());
            return serverUrl;
        }
        catch (MalformedURLException ex) {
            serverUrl.setHost(hostUrl);
            serverUrl.setSecure(true);
            serverUrl.setPort(443);
            serverUrl.setScheme("https");
            return serverUrl;
        }
    }
    
    /**
     * Returns a config that is either built from stored preferences or newly created. Any
     * throwable from inside, checked or not, is passed on unchanged through rethrow.
     */
    public SecureChannelConfig getServerConnection(final Context context) {
        try {
            SecureChannelConfig serverConnection;
            // Locking on the class object serializes calls from all instances, so two callers
            // can't refresh and overwrite the stored values at the same time.
            synchronized (ServerConnectionBuilder.class) {
                final SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
                // Each loop below builds a preference key or a message from a decoded seed. Every
                // code point of the source is converted through its CodePointTransform and shifted
                // by an amount mixed from the seed and the index, and in some loops also from
                // StringTables.mask taken modulo its length.
                final short currentKeySeed = (short)(KeyState.resolveHash() ^ 0x1922);
                final int[] currentKey = new int[4];
                final CharCursor currentKeyCursor = new CharCursor("");
                int currentKeyLength = 0;
                while (currentKeyCursor.hasNext()) {
                    final int codePoint = currentKeyCursor.next();
                    final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                    final int value = transform.toValue(codePoint);
                    final short[] mask = StringTables.mask;
                    // Here mask[i % mask.length] ^ (seed + i) is subtracted from each value; in
                    // Java + binds tighter than ^, so the seed and index are added before the XOR.
                    currentKey[currentKeyLength] = transform.fromValue(value - (mask[currentKeyLength % mask.length] ^ currentKeySeed + currentKeyLength));
                    currentKeyLength++;
                }
                // A missing preference reads as an empty string, so two absent values still pass
                // the equalsIgnoreCase check below.
                final String currentValue = preferences.getString(new String(currentKey, 0, currentKeyLength), "");
                final short entryKeyBase = (short)(KeyState.resolveHash() ^ 0x126);
                final short entryKeyOffset = (short)(KeyState.resolveHash() ^ 0x7a36);
                final int[] entryKey = new int[18];
                final CharCursor entryKeyCursor = new CharCursor("");
                int entryKeyLength = 0;
                while (entryKeyCursor.hasNext()) {
                    final int codePoint = entryKeyCursor.next();
                    final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                    entryKey[entryKeyLength] = transform.fromValue(transform.toValue(codePoint) - (entryKeyBase + entryKeyLength) - entryKeyOffset);
                    entryKeyLength++;
                }
                // This entry is passed into SecureChannelConfig on the reuse path; an empty value
                // forces a rebuild.
                final String cachedEntry = preferences.getString(new String(entryKey, 0, entryKeyLength), "");
                final short savedKeySeed = (short)(SecureEntropy.nextInt2() ^ 0xffff9b40);
                final int[] savedKey = new int[13];
                final CharCursor savedKeyCursor = new CharCursor("");
                int savedKeyLength = 0;
                while (savedKeyCursor.hasNext()) {
                    final int codePoint = savedKeyCursor.next();
                    final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                    savedKey[savedKeyLength] = transform.fromValue(transform.toValue(codePoint) - (savedKeySeed + savedKeySeed + savedKeyLength));
                    savedKeyLength++;
                }
                final String savedValue = preferences.getString(new String(savedKey, 0, savedKeyLength), "");
                // The labeled block lets the reuse path leave with break rebuild and skip the
                // refresh code that follows the if statements.
                rebuild: {
                    // Reuse the stored configuration while it is still valid
                    if (!TextUtils.isEmpty((CharSequence)cachedEntry) && savedValue.equalsIgnoreCase(currentValue)
                            && !TextUtils.isEmpty((CharSequence)this.getCachedServerCert()) && !SecureChannelUtility.isChannelProtected()) {
                        // Reuse also requires the private key file, found under a directory
                        // obtained from the application context, to decrypt to a non-empty result.
                        final StringBuilder pathBuilder = new StringBuilder();
                        final Context appContext = KoinSetup.get(Context.class);
                        final short dirClassSeed = (short)(SecureEntropy.nextInt2() ^ 0xffffa5fb);
                        final int[] dirClassName = new int[23];
                        final CharCursor dirClassCursor = new CharCursor("");
                        int dirClassLength = 0;
                        while (dirClassCursor.hasNext()) {
                            final int codePoint = dirClassCursor.next();
                            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                            final int value = transform.toValue(codePoint);
                            final short[] mask = StringTables.mask;
                            dirClassName[dirClassLength] = transform.fromValue((mask[dirClassLength % mask.length] ^ dirClassSeed + dirClassSeed + dirClassLength) + value);
                            dirClassLength++;
                        }
                        final Class<?> dirClass = Class.forName(new String(dirClassName, 0, dirClassLength));
                        final short dirMethodSeed = (short)(LazyRandom.nextInt() ^ 0xffffe37b);
                        final int[] dirMethodName = new int[11];
                        final CharCursor dirMethodCursor = new CharCursor("");
                        int dirMethodLength = 0;
                        while (dirMethodCursor.hasNext()) {
                            final int codePoint = dirMethodCursor.next();
                            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                            dirMethodName[dirMethodLength] = transform.fromValue(transform.toValue(codePoint) - (dirMethodSeed + dirMethodSeed + dirMethodSeed + dirMethodLength));
                            dirMethodLength++;
                        }
                        final Method dirMethod = dirClass.getMethod(new String(dirMethodName, 0, dirMethodLength), new Class[0]);
                        final Object dir;
                        try {
                            dirMethod.setAccessible(true);
                            dir = dirMethod.invoke(appContext, new Object[0]);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                        // If decryption gives an empty result, control falls out of both if
                        // statements into the refresh path, just as it does when an earlier
                        // condition fails.
                        if (!ArrayUtils.isEmptyBytes(SecureChannelUtility.decryptContent(pathBuilder.append(((File)dir).getAbsolutePath())
                                .append(File.separator).append(SecureChannelUtility.getPrivateKeyFileName()).toString()))) {
                            final short cachedMessageBase = (short)(KeyCache.getCachedValue() ^ 0xdf4);
                            final short cachedMessageStep = (short)(KeyCache.getCachedValue() ^ 0x67bb);
                            final int[] cachedMessage = new int[27];
                            final CharCursor cachedMessageCursor = new CharCursor("");
                            int cachedMessageLength = 0;
                            while (cachedMessageCursor.hasNext()) {
                                final int codePoint = cachedMessageCursor.next();
                                final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                                final int value = transform.toValue(codePoint);
                                final short[] mask = StringTables.mask;
                                cachedMessage[cachedMessageLength] = transform.fromValue(value - (mask[cachedMessageLength % mask.length] ^ cachedMessageLength * cachedMessageStep + cachedMessageBase));
                                cachedMessageLength++;
                            }
                            // Logs a decoded debug message before the stored values are assembled
                            // into a config.
                            Logger2.debug(ServerConnectionBuilder.TAG, new String(cachedMessage, 0, cachedMessageLength));
                            final String userAgent = this.getUserAgent();
                            final Class<?> contextClass = Class.forName(NameDecoder.decode("",
                                    (short)(SecureSeed.nextInt() ^ 0xffffd085), (short)(SecureSeed.nextInt() ^ 0xffffa51e)));
                            final short contextMethodSeed = (short)(LazyRandom.nextInt() ^ 0xffffb86a);
                            final int[] contextMethodName = new int[14];
                            final CharCursor contextMethodCursor = new CharCursor("");
                            int contextMethodLength = 0;
                            while (contextMethodCursor.hasNext()) {
                                final int codePoint = contextMethodCursor.next();
                                final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                                contextMethodName[contextMethodLength] = transform.fromValue((contextMethodSeed ^ contextMethodLength) + transform.toValue(codePoint));
                                contextMethodLength++;
                            }
                            // This method is invoked on the caller's context, while the directory
                            // lookup above uses the application context from KoinSetup; its result
                            // is cast to String.
                            final Method contextMethod = contextClass.getMethod(new String(contextMethodName, 0, contextMethodLength), new Class[0]);
                            final Object contextResult;
                            try {
                                contextMethod.setAccessible(true);
                                contextResult = contextMethod.invoke(context, new Object[0]);
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getCause();
                            }
                            final String contextValue = (String)contextResult;
                            final String awDeviceUid = LanriLorDevice.getAwDeviceUid(context);
                            final short levelKeySeed = (short)(KeyState.resolveHash() ^ 0x5564);
                            final int[] levelKey = new int[14];
                            final CharCursor levelKeyCursor = new CharCursor("");
                            int levelKeyLength = 0;
                            while (levelKeyCursor.hasNext()) {
                                final int codePoint = levelKeyCursor.next();
                                final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                                levelKey[levelKeyLength] = transform.fromValue(transform.toValue(codePoint) - (levelKeySeed ^ levelKeyLength));
                                levelKeyLength++;
                            }
                            // The stored security level defaults to 0 when absent and is converted
                            // with SecurityLevel.fromValue.
                            final SecurityLevel level = SecurityLevel.fromValue(preferences.getInt(new String(levelKey, 0, levelKeyLength), 0));
                            // The identity may be null when either identity entry is missing;
                            // getServerCert is given the context here, so it may fill the static
                            // cache.
                            final StringPair identity = this.getIdentity(context);
                            final String cert = this.getServerCert(context);
                            serverConnection = new SecureChannelConfig(userAgent, contextValue, awDeviceUid, "", "", cachedEntry, level, identity, cert);
                            break rebuild;
                        }
                    }
                    // Otherwise request a new configuration and store it
                    SecureChannelUtility.deleteCertificates(SDKContextHolder.getInstance().getContext());
                    // Runs after deleteCertificates, which receives the SDK-held context rather
                    // than the context argument; a decoded debug message is logged next.
                    final short refreshMessageBase = (short)(KeyState.resolveHash() ^ 0x1f79);
                    final short refreshMessageStep = (short)(KeyState.resolveHash() ^ 0x58f5);
                    final int[] refreshMessage = new int[27];
                    final CharCursor refreshMessageCursor = new CharCursor("");
                    int refreshMessageLength = 0;
                    while (refreshMessageCursor.hasNext()) {
                        final int codePoint = refreshMessageCursor.next();
                        final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                        refreshMessage[refreshMessageLength] = transform.fromValue((refreshMessageLength * refreshMessageStep ^ refreshMessageBase) + transform.toValue(codePoint));
                        refreshMessageLength++;
                    }
                    Logger2.debug(ServerConnectionBuilder.TAG, new String(refreshMessage, 0, refreshMessageLength));
                    // The new config's results are stored only when validate() passes; otherwise
                    // the config is returned and preferences are left untouched.
                    serverConnection = this.createConnection(context);
                    if (serverConnection.validate()) {
                        final SharedPreferences.Editor edit = preferences.edit();
                        final short storeKeySeed = (short)(LazySequence.nextInt() ^ 0xfffff33d);
                        final int[] storeKey = new int[13];
                        final CharCursor storeKeyCursor = new CharCursor("");
                        int storeKeyLength = 0;
                        while (storeKeyCursor.hasNext()) {
                            final int codePoint = storeKeyCursor.next();
                            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                            storeKey[storeKeyLength] = transform.fromValue(transform.toValue(codePoint) - (storeKeySeed + storeKeyLength));
                            storeKeyLength++;
                        }
                        // Records the value read at the start, together with the channel URL and
                        // the security level, through a single editor.
                        edit.putString(new String(storeKey, 0, storeKeyLength), currentValue);
                        final short channelKeyBase = (short)(MersenneTwister.nextInt() ^ 0xffffd041);
                        final short channelKeyStep = (short)(MersenneTwister.nextInt() ^ 0xffffacf1);
                        final int[] channelKey = new int[18];
                        final CharCursor channelKeyCursor = new CharCursor("");
                        int channelKeyLength = 0;
                        while (channelKeyCursor.hasNext()) {
                            final int codePoint = channelKeyCursor.next();
                            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                            channelKey[channelKeyLength] = transform.fromValue(transform.toValue(codePoint) - (channelKeyLength * channelKeyStep ^ channelKeyBase));
                            channelKeyLength++;
                        }
                        edit.putString(new String(channelKey, 0, channelKeyLength), serverConnection.getChannelUrl());
                        // The commit chained onto this putInt writes all three values from this
                        // editor at once.
                        edit.putInt(ReflectHelper.decodeStr("", (short)(LazyRandom.nextInt() ^ 0xffffe76b),
                                (short)(LazyRandom.nextInt() ^ 0xffffd71a)), SecurityLevel.toValue(serverConnection.getSecurityLevel())).commit();
                        // Builds an info log line from a decoded prefix followed by a stored
                        // preference value.
                        final StringBuilder messageBuilder = new StringBuilder();
                        final short infoPrefixSeed = (short)(SecureEntropy.nextInt2() ^ 0xfffffd9a);
                        final int[] infoPrefix = new int[19];
                        final CharCursor infoPrefixCursor = new CharCursor("");
                        int infoPrefixLength = 0;
                        while (infoPrefixCursor.hasNext()) {
                            final int codePoint = infoPrefixCursor.next();
                            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                            infoPrefix[infoPrefixLength] = transform.fromValue(infoPrefixSeed + infoPrefixSeed + infoPrefixLength + transform.toValue(codePoint));
                            infoPrefixLength++;
                        }
                        final StringBuilder prefixedBuilder = messageBuilder.append(new String(infoPrefix, 0, infoPrefixLength));
                        final short infoKeyBase = (short)(LazyRandom.nextInt() ^ 0xffffa9ef);
                        final short infoKeyOffset = (short)(LazyRandom.nextInt() ^ 0xffffd5c3);
                        final int[] infoKey = new int[18];
                        final CharCursor infoKeyCursor = new CharCursor("");
                        int infoKeyLength = 0;
                        while (infoKeyCursor.hasNext()) {
                            final int codePoint = infoKeyCursor.next();
                            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                            infoKey[infoKeyLength] = transform.fromValue(transform.toValue(codePoint) - (infoKeyBase + infoKeyLength) + infoKeyOffset);
                            infoKeyLength++;
                        }
                        // The read happens after the commit above, so it sees any value that
                        // commit wrote.
                        Logger2.info(ServerConnectionBuilder.TAG, prefixedBuilder.append(preferences.getString(new String(infoKey, 0, infoKeyLength), "")).toString());
                        // saveIdentity and saveServerCert throw NullPointerException through
                        // Preconditions if the new config has no key material or no server
                        // certificate; saveServerCert also refreshes the static cache.
                        this.saveIdentity(serverConnection.getKeyMaterial());
                        this.saveServerCert(serverConnection.getServerCertificate());
                        final short serverUrlSeed = (short)(LazyRandom.nextInt() ^ 0xffffe94a);
                        final int[] serverUrlChars = new int[1];
                        final CharCursor serverUrlCursor = new CharCursor("");
                        int serverUrlLength = 0;
                        while (serverUrlCursor.hasNext()) {
                            final int codePoint = serverUrlCursor.next();
                            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
                            serverUrlChars[serverUrlLength] = transform.fromValue(serverUrlSeed + serverUrlSeed + serverUrlSeed + serverUrlLength + transform.toValue(codePoint));
                            serverUrlLength++;
                        }
                        // The config's server URL is replaced with a decoded string before the
                        // config is returned.
                        serverConnection.setServerUrl(new String(serverUrlChars, 0, serverUrlLength));
                    }
                }
            }
            return serverConnection;
        }
        catch (Throwable throwable) {
            // rethrow always throws, so the original throwable reaches the caller and this throw
            // statement is never reached.
            throw rethrow(throwable);
        }
    }
    
    /**
     * Sets up a new secure channel from these inputs: a stored preference value with a decoded
     * default, a string from a method on the context, the device UID, the base URL from
     * parseServerUrl, and the context's AssetManager. All of them are passed to
     * SecureChannelUtility.setUpSecureChannel. Nothing is written to preferences here;
     * getServerConnection does the storing.
     */
    public SecureChannelConfig createConnection(final Context context) throws Throwable {
        final SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
        final ServerUrl serverUrl = this.parseServerUrl();
        final short userKeySeed = (short)(KeyState.resolveHash() ^ 0x2adb);
        final int[] userKey = new int[9];
        final CharCursor userKeyCursor = new CharCursor("");
        int userKeyLength = 0;
        while (userKeyCursor.hasNext()) {
            final int codePoint = userKeyCursor.next();
            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
            userKey[userKeyLength] = transform.fromValue(userKeySeed + userKeyLength + transform.toValue(codePoint));
            userKeyLength++;
        }
        final String storedValue = preferences.getString(new String(userKey, 0, userKeyLength),
                TextDecoder.decode("", (short)(KeyCache.getCachedValue() ^ 0x48dd), (short)(KeyCache.getCachedValue() ^ 0x2651)));
        final short contextClassSeed = (short)(KeyCache.getCachedValue() ^ 0x1d7b);
        final int[] contextClassName = new int[23];
        final CharCursor contextClassCursor = new CharCursor("");
        int contextClassLength = 0;
        while (contextClassCursor.hasNext()) {
            final int codePoint = contextClassCursor.next();
            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
            final int value = transform.toValue(codePoint);
            final short[] mask = StringTables.mask;
            // Uses the same shift as in getServerConnection: mask[i % mask.length] ^ (seed + i) is
            // subtracted from each value.
            contextClassName[contextClassLength] = transform.fromValue(value - (mask[contextClassLength % mask.length] ^ contextClassSeed + contextClassLength));
            contextClassLength++;
        }
        final Class<?> contextClass = Class.forName(new String(contextClassName, 0, contextClassLength));
        final Method contextMethod = contextClass.getMethod(ReflectHelper.decodeMethodName("", (short)(LazyRandom.nextInt() ^ 0xfffffc28),
                (short)(LazyRandom.nextInt() ^ 0xffff9fd6)), new Class[0]);
        final Object contextResult;
        try {
            contextMethod.setAccessible(true);
            contextResult = contextMethod.invoke(context, new Object[0]);
        }
        catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
        final String contextValue = (String)contextResult;
        final String awDeviceUid = LanriLorDevice.getAwDeviceUid(context);
        final String baseUrl = serverUrl.getBaseUrl();
        final Class<?> assetsClass = Class.forName(StringTables.decode("", (short)(LazyRandom.nextInt() ^ 0xffffb4f8)));
        final short assetsMethodSeed = (short)(MersenneTwister.nextInt() ^ 0xfffffdc0);
        final int[] assetsMethodName = new int[9];
        final CharCursor assetsMethodCursor = new CharCursor("");
        int assetsMethodLength = 0;
        while (assetsMethodCursor.hasNext()) {
            final int codePoint = assetsMethodCursor.next();
            final CodePointTransform transform = CodePointTransform.forCodePoint(codePoint);
            final int value = transform.toValue(codePoint);
            final short[] mask = StringTables.mask;
            assetsMethodName[assetsMethodLength] = transform.fromValue((mask[assetsMethodLength % mask.length] ^ assetsMethodSeed + assetsMethodSeed + assetsMethodLength) + value);
            assetsMethodLength++;
        }
        // The result of this call is cast to AssetManager, so the method must return one when
        // invoked on the given context.
        final Method assetsMethod = assetsClass.getMethod(new String(assetsMethodName, 0, assetsMethodLength), new Class[0]);
        final Object assets;
        try {
            assetsMethod.setAccessible(true);
            assets = assetsMethod.invoke(context, new Object[0]);
        }
        catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
        return SecureChannelUtility.setUpSecureChannel(storedValue, contextValue, awDeviceUid, baseUrl, (AssetManager)assets, context);
    }

    /**
     * Clears the stored channel URL and sets the security level to UNKNOWN in one commit; the
     * identity and server certificate entries and the static cache are left as they are.
     */
    public void resetSecureChannel() {
        final SharedPreferences.Editor edit = SDKContextHolder.getInstance().getSecurePreferences().edit();
        edit.putString("secure_channel_url", "");
        edit.putInt("security_level", SecurityLevel.toValue(SecurityLevel.UNKNOWN)).commit();
    }
    
    /**
     * With a null context the path is not resolved and, if not already cached, not cached either;
     * null is returned when nothing is stored.
     */
    public String getCachedServerCert() throws Throwable {
        return this.getServerCert(null);
    }
    
    public String getHost() {
        return SDKContextHolder.getInstance().getSecurePreferences().getString("host", "");
    }
    
    public String getUserAgent() {
        return SDKContextHolder.getInstance().getSecurePreferences().getString("userAgent", "");
    }
    
    /**
     * Both paths must be non-null, or NullPointerException is thrown before anything is written.
     */
    public void saveIdentity(final StringPair stringPair) {
        Preconditions.checkNotNull(stringPair);
        Preconditions.checkNotNull(stringPair.first);
        Preconditions.checkNotNull(stringPair.second);
        final SharedPreferences.Editor edit = SDKContextHolder.getInstance().getSecurePreferences().edit();
        edit.putString("identity_cert", stringPair.first);
        edit.putString("identity_pk", stringPair.second);
        edit.commit();
    }
    
    /**
     * The static cache is updated only after the commit, and it takes the path as given, not
     * passed through resolveCertPath.
     */
    public void saveServerCert(final String s) {
        final SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
        Preconditions.checkNotNull(s);
        preferences.edit().putString("server_cert", s).commit();
        ServerConnectionBuilder.serverCert = s;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable, with its
        // stack trace, propagates unchanged.
        throw (T)thrown;
    }
    
}
