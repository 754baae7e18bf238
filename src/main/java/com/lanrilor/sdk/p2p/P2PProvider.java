package com.lanrilor.sdk.p2p;

import app.pbe.token.PbeTokenChannel;
import app.pbe.token.UnifiedPinChangeChannel;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.Logger2;

import auth.core.SdkComponents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.TextCodec;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.CertificateLoader;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

import app.identity.SdkServiceChannel;
import app.identity.SessionChannel;
import app.identity.SignatureReader;
import app.identity.Channel;
import app.identity.ChannelRegistry;
import app.identity.ChainValidator;
import app.identity.CertificateSyncAdapter;
import app.identity.ConfigValues;
import app.identity.EnterpriseWipeChannel;
import app.identity.P2PUtils;
import app.identity.ServerDetailsChannel;
import app.identity.ReportingContext;
import app.identity.ValidateCredentialChannel;

/**
 * One provider serves every channel: the path code returned by the shared matcher decides which
 * channel answers, and the static helpers below are the client side that addresses providers by
 * peer package name.
 */
public class P2PProvider extends ContentProvider {
    /**
     * Shared by all instances and by the static helpers. It stays empty until onCreate registers
     * the paths, so any URI matched before then yields NO_MATCH (-1), which checkUriAccess rejects
     * and getHandlerForCode maps to null.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until onCreate sets it to the package string plus a fixed suffix; every path is
     * registered under this authority, so the matcher only recognizes URIs that carry it.
     */
    protected static String sAuthority = null;

    /**
     * Wraps queryPeer so dispatchQueries can submit it as a Callable; the arguments are captured
     * as final values, so each task keeps the package name of the loop iteration that created it.
     */
    private static Callable addCallable(final Context context, final String packageName, final Channel channel, final String[] selectionArgs) {
        return () -> queryPeer(packageName, context, channel, selectionArgs);
    }

    /**
     * Thread count for each dispatch call: six when the device has fewer than four processors,
     * otherwise the processor count. For example 2 cores give 6 threads, 4 cores give 4 and 8
     * cores give 8. Every dispatch call creates its own pool of this size.
     */
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() < 4 ? 6 : Runtime.getRuntime().availableProcessors();

    /**
     * Builds the peer address by joining fixed literals with the package name and the channel
     * name; queryPeer and updatePeer hand the result straight to the resolver. A null channel is
     * logged and yields null instead of a URI.
     */
    public static Uri buildUri(String packageName, Channel channel) {
        if (channel == null) {
            Logger2.debug("", "");
            return null;
        }
        return Uri.parse("" + packageName + "" + channel.getName());
    }

    /**
     * Decides whether a matched channel may be served. If the channel requires authentication, a
     * registry object is fetched from the context through reflection and the channel is closed by
     * its id before the type test runs. The result is true for any channel outside the six listed
     * types; for those six it is whatever the context, cast to ChannelRegistry, reports from
     * hasChannels. Both query and update call this only after checkUriAccess has passed.
     */
    private boolean isAccessible(Channel channel) {
        try {
            if (channel.requiresAuthentication()) {
                // The log text is a decoded prefix followed by the channel name; each decoder key
                // is a generator value mixed with a constant.
                String message = StringTables.tripleKeyDecode("",
                        (short) (EntropyGenerator.nextInt() ^ 0xfffff88a)) + channel.getName();
                Logger2.debug(TextCodec.decode("", (short) (LazySequence.nextInt() ^ 0xffffa5a7), (short) (LazySequence.nextInt() ^ 0xffffa185)),
                        message);
                Context context = getContext();
                // The class name is rebuilt symbol by symbol, and these two keys set the offset
                // that is added at every position.
                short classKey = (short) (SecureSeed.nextInt() ^ 0xffffd65b);
                short classKey2 = (short) (SecureSeed.nextInt() ^ 0xfffff57e);
                // Capacity 23 caps the rebuilt name; a longer symbol sequence would overflow the
                // array and leave this method, through the catch below, as an unchecked
                // ArrayIndexOutOfBoundsException.
                int[] classChars = new int[23];
                CharCursor classReader = new CharCursor("");
                int classLength = 0;
                // Reads until the cursor is exhausted; classLength counts the filled slots, so
                // only those become part of the String below.
                while (classReader.hasNext()) {
                    int symbol = classReader.next();
                    Transform transform = Transform.forCode(symbol);
                    // Each symbol is decoded by its own Transform, shifted by both keys plus its
                    // position and re-encoded, so equal input symbols at different positions give
                    // different outputs.
                    classChars[classLength] = transform.encode(classKey + classLength + transform.decode(symbol) + classKey2);
                    classLength++;
                }
                // A name that resolves to no class throws ClassNotFoundException, which reaches
                // the caller unchecked through rethrow.
                Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                // The method name uses another scheme: the key is XORed with the position before
                // it is added, and the buffer holds at most 21 symbols.
                short methodKey = (short) (KeyCache.nextInt() ^ 0x2ba);
                int[] methodChars = new int[21];
                CharCursor methodReader = new CharCursor("");
                int methodLength = 0;
                while (methodReader.hasNext()) {
                    int symbol = methodReader.next();
                    Transform transform = Transform.forCode(symbol);
                    methodChars[methodLength] = transform.encode((methodKey ^ methodLength) + transform.decode(symbol));
                    methodLength++;
                }
                // Looks up a public no-argument method of the resolved class; its result is later
                // used as a ChannelRegistry.
                Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
                Object registry;
                try {
                    // Lets invoke skip the language access check on the looked-up method.
                    method.setAccessible(true);
                    registry = method.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the exception thrown by the invoked method
                    // itself propagates rather than InvocationTargetException.
                    throw e.getCause();
                }
                ((ChannelRegistry) registry).closeChannel(channel.getId());
            }
            // These channels are only served when the application context allows it.
            return !(channel instanceof PbeTokenChannel) && !(channel instanceof UnifiedPinChangeChannel) && !(channel instanceof ValidateCredentialChannel) && !(channel instanceof SdkServiceChannel)
                    && !(channel instanceof CertificateSyncAdapter) && !(channel instanceof ChainValidator) || ((ChannelRegistry) getContext()).hasChannels();
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves here unchecked, so query and update see it
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Asks one peer for the channel's data and hands whatever comes back to the channel. It gets a
     * resolver from the context through reflection and queries buildUri(packageName, channel) with
     * a one-column projection, the channel id as selection and the given selectionArgs. If the
     * cursor has extras, at least one row and a non-empty bundle, it calls validateComponent with
     * the peer's ComponentName. The null return only makes the method fit Callable.
     */
    private static Void queryPeer(String packageName, Context context, Channel channel, String[] selectionArgs) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException {
        try {
            // The log line is a decoded prefix followed by the peer package; the same tag is
            // reused for the closing log line.
            String message = StringDecoder2.decodeWithShift("", (short) (SecureSeed.nextInt() ^ 0xfffffa2e)) + packageName;
            String tag = MethodLoader.decode("", (short) (SecureEntropy.nextInt() ^ 0xffffeed8), (short) (SecureEntropy.nextInt() ^ 0xffff87d6));
            Logger2.debug(tag, message);
            // This class-name scheme subtracts key plus position from each decoded symbol, the
            // opposite direction of the schemes that add.
            short classKey = (short) (KeyCache.nextInt() ^ 0x5bed);
            int[] classChars = new int[23];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int symbol = classReader.next();
                Transform transform = Transform.forCode(symbol);
                // For example, at position 3 the decoded symbol is lowered by classKey + 3 before
                // it is re-encoded.
                classChars[classLength] = transform.encode(transform.decode(symbol) - (classKey + classLength));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            // The method name comes from a two-key table decoder; the method is invoked on the
            // context and its result is cast to ContentResolver.
            Method method = contextClass.getMethod(FileIndex.decode("", (short) (KeyCache.nextInt() ^ 0x3894),
                    (short) (KeyCache.nextInt() ^ 0x16ee)), new Class[0]);
            Object resolver;
            try {
                method.setAccessible(true);
                resolver = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                // Same unwrapping as in isAccessible, so the invoked method's own exception is
                // what rethrow passes on.
                throw e.getCause();
            }
            // The selection carries the channel id and the projection holds a single decoded
            // column name; sort order is not used.
            Cursor cursor = ((ContentResolver) resolver)
                    .query(buildUri(packageName, channel), new String[]{ReflectHelper.decodeStr("", (short) (KeyCache.nextInt() ^ 0x2d5b), (short) (KeyCache.nextInt() ^ 0xe1f))},
                    channel.getId(), selectionArgs, null);
            // A null cursor skips all processing and goes straight to the closing log line.
            if (cursor != null) {
                try {
                    // Both conditions are needed: extras alone are not enough, the cursor must
                    // also have a first row, so an empty result that carries extras is ignored.
                    if (cursor.getExtras() != null && cursor.moveToFirst()) {
                        Bundle extras = cursor.getExtras();
                        // An empty bundle is not passed on, so validateComponent only receives
                        // data the peer actually returned.
                        if (!P2PUtils.isBundleEmpty(extras)) {
                            // The peer is identified by its package name and a fixed class
                            // literal; the trailing 2 is the same argument that update passes for
                            // local callers.
                            channel.validateComponent(new ComponentName(packageName, ""), extras, 2);
                        }
                    }
                } catch (Throwable th) {
                    // Closes before rethrowing, because the normal close below is skipped once an
                    // exception escapes this block.
                    cursor.close();
                    throw th;
                }
            }
            // On the normal path the cursor is closed exactly once, here.
            if (cursor != null) {
                cursor.close();
            }
            Logger2.debug(tag, ReflectionUtil.decodeAddTwice("", (short) (LazyRandom.nextInt() ^ 0xffff8a98)));
            // Nothing is delivered through the future; callers learn about completion only by
            // waiting on the executor.
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Pushes values to one peer: it logs, gets a resolver from the context reflectively and calls
     * update on the peer URI with the channel id as selection and a one-element selectionArgs
     * array holding a decoded value. The row count is discarded, so failures surface only as
     * exceptions, which rethrow turns unchecked inside the pool task.
     */
    private static void updatePeer(String packageName, Context context, Channel channel, ContentValues contentValues) {
        try {
            String message = StringDecoder2.decodeString("", (short) (SecureSeed.nextInt() ^ 0xffffdcc5),
                    (short) (SecureSeed.nextInt() ^ 0xffffbfc6)) + packageName;
            // The log tag is rebuilt with an offset of three times the key plus the position, in a
            // seven-symbol buffer.
            short tagKey = (short) (KeyCache.nextInt() ^ 0xb54);
            int[] tagChars = new int[7];
            CharCursor tagReader = new CharCursor("");
            int tagLength = 0;
            while (tagReader.hasNext()) {
                int symbol = tagReader.next();
                Transform transform = Transform.forCode(symbol);
                tagChars[tagLength] = transform.encode(tagKey + tagKey + tagKey + tagLength + transform.decode(symbol));
                tagLength++;
            }
            Logger2.debug(new String(tagChars, 0, tagLength), message);
            // The class name is rebuilt by adding key plus position to each decoded symbol.
            short classKey = (short) (MersenneTwister.nextInt() ^ 0xffff86c8);
            int[] classChars = new int[23];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int symbol = classReader.next();
                Transform transform = Transform.forCode(symbol);
                classChars[classLength] = transform.encode(classKey + classLength + transform.decode(symbol));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            Method method = contextClass.getMethod(ArchiveScanner.decodeString3("", (short) (LazyRandom.nextInt() ^ 0xffff8618),
                    (short) (LazyRandom.nextInt() ^ 0xfffffaa5)), new Class[0]);
            Object resolver;
            try {
                method.setAccessible(true);
                resolver = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((ContentResolver) resolver)
                    .update(buildUri(packageName, channel), contentValues, channel.getId(), new String[]{StringDecoder2.decodeXor("", (short) (KeyState.nextInt() ^ 0x3e6f))});
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** Queries every trusted peer off the calling thread; the returned executor ends when all answered. */
    public static ExecutorService dispatchQueries(Context context, Channel channel, List list, String[] selectionArgs) {
        // For each list entry the package string is read from the context through reflection, and
        // the entry is skipped if it equals that string or the channel does not authorize it; each
        // remaining entry gets one queryPeer task. shutdown is called before returning, so the
        // pool accepts no further tasks and its threads end once the submitted queries finish; a
        // caller can wait with awaitTermination. An empty list yields an executor that is already
        // shut down and has no tasks.
        try {
            ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
            for (int i = 0; i < list.size(); i++) {
                // The list is raw, so a non-String entry fails here with ClassCastException,
                // passed on unchecked; tasks submitted for earlier entries stay in the pool
                // because the shutdown below is not reached.
                String packageName = (String) list.get(i);
                short classKey = (short) (LazySequence.nextInt() ^ 0xfffffcf4);
                short classKey2 = (short) (LazySequence.nextInt() ^ 0xfffff855);
                int[] classChars = new int[23];
                CharCursor classReader = new CharCursor("");
                int classLength = 0;
                while (classReader.hasNext()) {
                    int symbol = classReader.next();
                    Transform transform = Transform.forCode(symbol);
                    // The offset is key plus position, then the second key, both subtracted from
                    // the decoded symbol.
                    classChars[classLength] = transform.encode(transform.decode(symbol) - (classKey + classLength) - classKey2);
                    classLength++;
                }
                Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                short methodKey = (short) (MersenneTwister.nextInt() ^ 0xfffff05e);
                int[] methodChars = new int[14];
                CharCursor methodReader = new CharCursor("");
                int methodLength = 0;
                while (methodReader.hasNext()) {
                    int symbol = methodReader.next();
                    Transform transform = Transform.forCode(symbol);
                    // The method-name buffer holds 14 symbols; each decoded symbol is lowered by
                    // twice the key plus its position.
                    methodChars[methodLength] = transform.encode(transform.decode(symbol) - (methodKey + methodKey + methodLength));
                    methodLength++;
                }
                Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
                Object ownPackage;
                try {
                    method.setAccessible(true);
                    ownPackage = method.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The self test comes first, so an entry equal to the context's package string is
                // never queried even if the channel would authorize it; list.get(i) reads the same
                // entry as packageName.
                if (!packageName.equals((String) ownPackage) && channel.isAuthorized(context, (String) list.get(i))) {
                    // The future is discarded; results reach the channel through validateComponent
                    // inside queryPeer, not through the returned executor.
                    executor.submit(addCallable(context, packageName, channel, selectionArgs));
                }
            }
            // Stops intake only; it does not wait for the submitted tasks.
            executor.shutdown();
            return executor;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends a bundle to each authorized peer other than the context's own package, one updatePeer
     * task per peer. A null bundle is logged and ends the call before any pool is created. The
     * bundle is converted once, and the same ContentValues object is handed to every task. The
     * pool is shut down but not returned, so the caller cannot wait for completion, and exceptions
     * thrown inside tasks stay in futures that nobody reads.
     */
    public static void dispatchUpdates(final Context context, Bundle bundle, final Channel channel, final List list) {
        try {
            if (bundle == null) {
                short tagKey = (short) (SecureEntropy.nextInt() ^ 0xffffa1bc);
                int[] tagChars = new int[7];
                CharCursor tagReader = new CharCursor("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int symbol = tagReader.next();
                    Transform transform = Transform.forCode(symbol);
                    int value = transform.decode(symbol);
                    short[] table = StringTables.KEY_TABLE;
                    // Java binds + tighter than ^, so the offset is table[i % n] ^ (2 * tagKey +
                    // i), added to the decoded symbol; the modulo wraps around the table when the
                    // tag is longer than it.
                    tagChars[tagLength] = transform.encode((table[tagLength % table.length] ^ tagKey + tagKey + tagLength) + value);
                    tagLength++;
                }
                Logger2.debug(new String(tagChars, 0, tagLength),
                        StringTables.tripleKeyDecode("", (short) (MersenneTwister.nextInt() ^ 0xffff8d93)));
                return;
            }
            // Converted once before the loop; every task receives this same instance.
            final ContentValues contentValues = P2PUtils.toContentValues(bundle);
            ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
            for (String packageName : (List<String>) list) {
                // Unlike dispatchQueries, the class and method names come from table decoders
                // instead of inline loops, but the package string is still fetched again on every
                // iteration.
                Class<?> contextClass = Class.forName(TextCodec.decode("",
                        (short) (MersenneTwister.nextInt() ^ 0xfffff57e), (short) (MersenneTwister.nextInt() ^ 0xffffa59f)));
                Method method = contextClass.getMethod(CertificateLoader.decodeString("",
                        (short) (SecureSeed.nextInt() ^ 0xffffb643), (short) (SecureSeed.nextInt() ^ 0xffffb0ee)), new Class[0]);
                Object ownPackage;
                try {
                    method.setAccessible(true);
                    ownPackage = method.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Same filter as dispatchQueries: the own-package test first, then authorization.
                if (packageName.equals((String) ownPackage) || !channel.isAuthorized(context, packageName)) {
                    continue;
                }
                // packageName is effectively final within each iteration of the enhanced for loop,
                // so each task captures its own peer.
                executor.submit(() -> {
                    updatePeer(packageName, context, channel, contentValues);
                });
            }
            // Stops intake; updates already submitted keep running after this method returns.
            executor.shutdown();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Caller-identity hook used by query and update; a subclass can override it to change how the
     * calling package is determined.
     */
    protected String resolveCaller(Context context) {
        return ReportingContext.getCallerPackageName(context);
    }

    // Maps a matched URI code to the channel that serves it.
    protected Channel getHandlerForCode(int matchCode) {
        // Each code from 10000 to 10010 maps to one channel type. Codes 10000, 10002 and 10010 use
        // a static channel id; the others derive the id from an object obtained from the context
        // through reflection. The id is then turned into a Channel by P2PUtils.resolveProvider.
        // Any other code, including NO_MATCH (-1), returns null. These numbers must match the ones
        // onCreate registers, and each call resolves afresh with nothing cached.
        try {
            switch (matchCode) {
                case 10000:
                    // Session channel; its id does not depend on the context.
                    return P2PUtils.resolveProvider(getContext(), SessionChannel.getChannelId());
                case 10001: {
                    Context context = getContext();
                    // context is passed to resolveProvider and context2 receives the reflective
                    // call; both come from getContext.
                    Context context2 = getContext();
                    short classKey = (short) (MersenneTwister.nextInt() ^ 0xffff8bb0);
                    int[] classChars = new int[23];
                    CharCursor classReader = new CharCursor("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int symbol = classReader.next();
                        Transform transform = Transform.forCode(symbol);
                        int value = transform.decode(symbol);
                        short[] table = StringTables.KEY_TABLE;
                        // Because + binds tighter than ^, each symbol gets table[i % n] ^ (2 *
                        // classKey + i) added to it.
                        classChars[classLength] = transform.encode((table[classLength % table.length] ^ classKey + classKey + classLength) + value);
                        classLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                    short methodKey = (short) (LazySequence.nextInt() ^ 0xffff8d9e);
                    int[] methodChars = new int[21];
                    CharCursor methodReader = new CharCursor("");
                    int methodLength = 0;
                    while (methodReader.hasNext()) {
                        int symbol = methodReader.next();
                        Transform transform = Transform.forCode(symbol);
                        methodChars[methodLength] = transform.encode(transform.decode(symbol) - (methodKey + methodKey + methodKey + methodLength));
                        methodLength++;
                    }
                    // The invoked method's result is cast to Context for
                    // SignatureReader.buildChannelId; a result of another type fails with
                    // ClassCastException.
                    Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context2, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return P2PUtils.resolveProvider(context, SignatureReader.buildChannelId((Context) result));
                }
                case 10002:
                    // Server details channel, with a static id.
                    return P2PUtils.resolveProvider(getContext(), ServerDetailsChannel.getChannelId());
                case 10003: {
                    Context context = getContext();
                    Context context2 = getContext();
                    short classKey = (short) (LazySequence.nextInt() ^ 0xffff977e);
                    short classKey2 = (short) (LazySequence.nextInt() ^ 0xffff9590);
                    int[] classChars = new int[23];
                    CharCursor classReader = new CharCursor("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int symbol = classReader.next();
                        Transform transform = Transform.forCode(symbol);
                        // Subtracts key plus position and then the second key, the same scheme
                        // dispatchQueries uses.
                        classChars[classLength] = transform.encode(transform.decode(symbol) - (classKey + classLength) - classKey2);
                        classLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                    short methodKey = (short) (LazySequence.nextInt() ^ 0xfffff41e);
                    int[] methodChars = new int[21];
                    CharCursor methodReader = new CharCursor("");
                    int methodLength = 0;
                    while (methodReader.hasNext()) {
                        int symbol = methodReader.next();
                        Transform transform = Transform.forCode(symbol);
                        methodChars[methodLength] = transform.encode(transform.decode(symbol) - (methodKey + methodKey + methodLength));
                        methodLength++;
                    }
                    Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context2, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The key for this channel comes from
                    // UnifiedPinChangeChannel.buildPassChangeKey applied to the context-derived
                    // object.
                    return P2PUtils.resolveProvider(context, UnifiedPinChangeChannel.buildPassChangeKey((Context) result));
                }
                case 10004: {
                    Context context = getContext();
                    Context context2 = getContext();
                    // The class name comes from a two-key decoder; only the method name is rebuilt
                    // by an inline loop.
                    Class<?> contextClass = Class.forName(ArchiveScanner.decodeString3("", (short) (LazySequence.nextInt() ^ 0xffff9af4),
                            (short) (LazySequence.nextInt() ^ 0xffffef6a)));
                    short methodKey = (short) (LazySequence.nextInt() ^ 0xffffccb6);
                    int[] methodChars = new int[21];
                    CharCursor methodReader = new CharCursor("");
                    int methodLength = 0;
                    while (methodReader.hasNext()) {
                        int symbol = methodReader.next();
                        Transform transform = Transform.forCode(symbol);
                        int value = transform.decode(symbol);
                        short[] table = StringTables.KEY_TABLE;
                        // Subtracts table[i % n] ^ (methodKey + i) from each decoded symbol; the
                        // XOR applies to the whole sum.
                        methodChars[methodLength] = transform.encode(value - (table[methodLength % table.length] ^ methodKey + methodLength));
                        methodLength++;
                    }
                    Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context2, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // Code 10004 belongs to PbeTokenChannel, the one type that query treats
                    // specially when no projection is given.
                    return P2PUtils.resolveProvider(context, PbeTokenChannel.buildUnifiedPinKey((Context) result));
                }
                case 10005: {
                    Context context = getContext();
                    Context context2 = getContext();
                    short classKey = (short) (SecureSeed.nextInt() ^ 0xfffffbcc);
                    int[] classChars = new int[23];
                    CharCursor classReader = new CharCursor("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int symbol = classReader.next();
                        Transform transform = Transform.forCode(symbol);
                        // Three times the key plus the position is added to each decoded symbol.
                        classChars[classLength] = transform.encode(classKey + classKey + classKey + classLength + transform.decode(symbol));
                        classLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                    Method method = contextClass.getMethod(ReflectHelper.decodeSingle("", (short) (LazySequence.nextInt() ^ 0xffffd8c4)),
                            new Class[0]);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context2, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // ConfigValues builds the id from the context-derived object.
                    return P2PUtils.resolveProvider(context, ConfigValues.buildId((Context) result));
                }
                case 10006: {
                    Context context = getContext();
                    Context context2 = getContext();
                    short classKey = (short) (LazyRandom.nextInt() ^ 0xfffff3f8);
                    int[] classChars = new int[23];
                    CharCursor classReader = new CharCursor("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int symbol = classReader.next();
                        Transform transform = Transform.forCode(symbol);
                        // Twice the key plus the position is added to each decoded symbol.
                        classChars[classLength] = transform.encode(classKey + classKey + classLength + transform.decode(symbol));
                        classLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                    Method method = contextClass.getMethod(StringDecoder2.decodeString("",
                            (short) (KeyCache.nextInt() ^ 0x316a), (short) (KeyCache.nextInt() ^ 0x4f88)), new Class[0]);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context2, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // ValidateCredentialChannel builds the id from the context-derived object.
                    return P2PUtils.resolveProvider(context, ValidateCredentialChannel.buildId((Context) result));
                }
                case 10007: {
                    Context context = getContext();
                    Context context2 = getContext();
                    short classKey = (short) (SecureEntropy.nextInt() ^ 0xffffd8bc);
                    short classKey2 = (short) (SecureEntropy.nextInt() ^ 0xffffcf0c);
                    int[] classChars = new int[23];
                    CharCursor classReader = new CharCursor("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int symbol = classReader.next();
                        Transform transform = Transform.forCode(symbol);
                        // Multiplication binds tighter than XOR, so the subtracted offset is (i *
                        // classKey2) ^ classKey; at position 0 it reduces to classKey itself.
                        classChars[classLength] = transform.encode(transform.decode(symbol) - (classLength * classKey2 ^ classKey));
                        classLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                    short methodKey = (short) (KeyCache.nextInt() ^ 0x253d);
                    short methodKey2 = (short) (KeyCache.nextInt() ^ 0x6c26);
                    int[] methodChars = new int[21];
                    CharCursor methodReader = new CharCursor("");
                    int methodLength = 0;
                    while (methodReader.hasNext()) {
                        int symbol = methodReader.next();
                        Transform transform = Transform.forCode(symbol);
                        int value = transform.decode(symbol);
                        short[] table = StringTables.KEY_TABLE;
                        // The added offset is table[i % n] ^ (2 * methodKey + i * methodKey2).
                        methodChars[methodLength] = transform.encode((table[methodLength % table.length] ^ methodKey + methodKey + methodLength * methodKey2) + value);
                        methodLength++;
                    }
                    Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context2, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // EnterpriseWipeChannel builds the id from the context-derived object.
                    return P2PUtils.resolveProvider(context, EnterpriseWipeChannel.buildChannelId((Context) result));
                }
                case 10008: {
                    Context context = getContext();
                    Context context2 = getContext();
                    // Both the class name and its decoder keys come from one generator, called
                    // twice in a row.
                    Class<?> contextClass = Class.forName(MethodLoader.decode("",
                            (short) (KeyState.nextInt() ^ 0x6972), (short) (KeyState.nextInt() ^ 0x6bee)));
                    short methodKey = (short) (EntropyGenerator.nextInt() ^ 0xffffc972);
                    int[] methodChars = new int[21];
                    CharCursor methodReader = new CharCursor("");
                    int methodLength = 0;
                    while (methodReader.hasNext()) {
                        int symbol = methodReader.next();
                        Transform transform = Transform.forCode(symbol);
                        // Subtracts key plus position from each decoded symbol.
                        methodChars[methodLength] = transform.encode(transform.decode(symbol) - (methodKey + methodLength));
                        methodLength++;
                    }
                    Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context2, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // SdkServiceChannel builds the id from the context-derived object.
                    return P2PUtils.resolveProvider(context, SdkServiceChannel.buildId((Context) result));
                }
                case 10009: {
                    Context context = getContext();
                    Context context2 = getContext();
                    // The class name comes from a single-key decoder.
                    Class<?> contextClass = Class.forName(ArchiveScanner.base64PadChar("", (short) (LazySequence.nextInt() ^ 0xffff984e)));
                    short methodKey = (short) (MersenneTwister.nextInt() ^ 0xffffb083);
                    int[] methodChars = new int[21];
                    CharCursor methodReader = new CharCursor("");
                    int methodLength = 0;
                    while (methodReader.hasNext()) {
                        int symbol = methodReader.next();
                        Transform transform = Transform.forCode(symbol);
                        // Subtracts methodKey ^ position, so position 0 uses the bare key.
                        methodChars[methodLength] = transform.encode(transform.decode(symbol) - (methodKey ^ methodLength));
                        methodLength++;
                    }
                    Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context2, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // CertificateSyncAdapter looks up the id from the context-derived object.
                    return P2PUtils.resolveProvider(context, CertificateSyncAdapter.lookupId((Context) result));
                }
                case 10010:
                    // Chain validator, with a static id; this is the last code registered by
                    // onCreate.
                    return P2PUtils.resolveProvider(getContext(), ChainValidator.getChannelId());
                default:
                    // Unmatched or unknown code; callers treat null as no channel.
                    return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletion is not supported; the call reports zero rows for any URI.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Access gate shared by query and update. It returns true only when the URI matches a
     * registered path, that path resolves to a channel, the selection equals that channel's id and
     * ReportingContext.reportPackage accepts the calling package. Each failing step builds its own
     * message and falls through to one debug log and false. Example: a matching path with a null
     * selection fails the id test even when the caller would be accepted.
     */
    protected boolean checkUriAccess(Uri uri, String selection, String callerPackage) {
        String message;
        int match = uriMatcher.match(uri);
        // NO_MATCH is -1, so any unregistered URI, or any URI seen before onCreate, is rejected
        // here.
        if (match < 0) {
            message = "";
        } else {
            Channel handlerForCode = getHandlerForCode(match);
            if (handlerForCode != null) {
                // The null check comes first, so a missing selection counts as a mismatch instead
                // of throwing.
                if (selection == null || !selection.equals(handlerForCode.getId())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append(selection);
                    sb.append("");
                    sb.append(handlerForCode.getId());
                    message = sb.toString();
                } else if (ReportingContext.reportPackage(callerPackage, getContext())) {
                    return true;
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("");
                    sb2.append(callerPackage);
                    message = sb2.toString();
                }
            } else {
                // A registered path whose channel could not be resolved: the message records the
                // selection and the match code.
                message = "" + selection + "" + match;
            }
        }
        // A single log call for every denial path; the granted path returns before it.
        Logger2.debug("", message);
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Inserts are not supported; null is returned for any input.
        return null;
    }

    @Override
    public boolean onCreate() {
        try {
            StringBuilder sb = new StringBuilder();
            Context context = getContext();
            short classKey = (short) (KeyCache.nextInt() ^ 0x5a6);
            short classKey2 = (short) (KeyCache.nextInt() ^ 0x90);
            int[] classChars = new int[23];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int symbol = classReader.next();
                Transform transform = Transform.forCode(symbol);
                int value = transform.decode(symbol);
                short[] table = StringTables.KEY_TABLE;
                // Computes value - (table[i % n] ^ (i * classKey2 + classKey)), since * and + bind
                // tighter than ^.
                classChars[classLength] = transform.encode(value - (table[classLength % table.length] ^ classLength * classKey2 + classKey));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            short methodKey = (short) (SecureSeed.nextInt() ^ 0xffff9d3d);
            short methodKey2 = (short) (SecureSeed.nextInt() ^ 0xffffb140);
            // The method-name buffer is 14 symbols, the same size dispatchQueries uses for its
            // own-package lookup.
            int[] methodChars = new int[14];
            CharCursor methodReader = new CharCursor("");
            int methodLength = 0;
            while (methodReader.hasNext()) {
                int symbol = methodReader.next();
                Transform transform = Transform.forCode(symbol);
                methodChars[methodLength] = transform.encode(methodKey + methodLength + transform.decode(symbol) + methodKey2);
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), new Class[0]);
            Object packageName;
            try {
                method.setAccessible(true);
                packageName = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The reflective result is cast to String, and the authority starts with it.
            sb.append((String) packageName);
            short suffixKey = (short) (EntropyGenerator.nextInt() ^ 0xffffbc97);
            int[] suffixChars = new int[4];
            CharCursor suffixReader = new CharCursor("");
            int suffixLength = 0;
            while (suffixReader.hasNext()) {
                int symbol = suffixReader.next();
                Transform transform = Transform.forCode(symbol);
                // Each symbol becomes (suffixKey ^ i) plus its decoded value.
                suffixChars[suffixLength] = transform.encode((suffixKey ^ suffixLength) + transform.decode(symbol));
                suffixLength++;
            }
            sb.append(new String(suffixChars, 0, suffixLength));
            // Written to a static field, so the latest onCreate in the process decides the
            // authority that every addURI after it uses.
            sAuthority = sb.toString();

            short pathKey = (short) (SecureSeed.nextInt() ^ 0xffffea52);
            int[] pathChars = new int[24];
            CharCursor pathReader = new CharCursor("");
            int pathLength = 0;
            while (pathReader.hasNext()) {
                int symbol = pathReader.next();
                Transform transform = Transform.forCode(symbol);
                // Subtracts pathKey ^ i from each decoded symbol, in a buffer of 24 symbols.
                pathChars[pathLength] = transform.encode(transform.decode(symbol) - (pathKey ^ pathLength));
                pathLength++;
            }
            // Code 10000 resolves to the session channel in getHandlerForCode.
            uriMatcher.addURI(sAuthority, new String(pathChars, 0, pathLength), 10000);
            // Code 10001: channel id from SignatureReader.
            uriMatcher.addURI(sAuthority, MethodLoader.decode("", (short) (SecureSeed.nextInt() ^ 0xffffcadc),
                    (short) (SecureSeed.nextInt() ^ 0xffffb1f3)), 10001);

            short pathKey2 = (short) (KeyCache.nextInt() ^ 0x4ccd);
            int[] pathChars2 = new int[23];
            CharCursor pathReader2 = new CharCursor("");
            int pathLength2 = 0;
            while (pathReader2.hasNext()) {
                int symbol = pathReader2.next();
                Transform transform = Transform.forCode(symbol);
                // Subtracts key plus position, in a buffer of 23 symbols.
                pathChars2[pathLength2] = transform.encode(transform.decode(symbol) - (pathKey2 + pathLength2));
                pathLength2++;
            }
            // Code 10002: server details channel.
            uriMatcher.addURI(sAuthority, new String(pathChars2, 0, pathLength2), 10002);
            // Code 10003: unified PIN change channel.
            uriMatcher.addURI(sAuthority, FileIndex.decode("", (short) (KeyState.nextInt() ^ 0x25fa),
                    (short) (KeyState.nextInt() ^ 0x624)), 10003);
            // Code 10004: PBE token channel.
            uriMatcher.addURI(sAuthority, ReflectHelper.decodeStr("", (short) (LazySequence.nextInt() ^ 0xffff8091),
                    (short) (LazySequence.nextInt() ^ 0xffff958c)), 10004);
            // Code 10005: ConfigValues id.
            uriMatcher.addURI(sAuthority, ReflectionUtil.decodeAddTwice("", (short) (LazySequence.nextInt() ^ 0xffff8f9c)), 10005);

            short pathKey3 = (short) (KeyCache.nextInt() ^ 0x3c74);
            short pathKey4 = (short) (KeyCache.nextInt() ^ 0x5898);
            int[] pathChars3 = new int[28];
            CharCursor pathReader3 = new CharCursor("");
            int pathLength3 = 0;
            while (pathReader3.hasNext()) {
                int symbol = pathReader3.next();
                Transform transform = Transform.forCode(symbol);
                // Subtracts key plus position and then adds the second key, in a buffer of 28
                // symbols.
                pathChars3[pathLength3] = transform.encode(transform.decode(symbol) - (pathKey3 + pathLength3) + pathKey4);
                pathLength3++;
            }
            // Code 10006: credential validation channel.
            uriMatcher.addURI(sAuthority, new String(pathChars3, 0, pathLength3), 10006);

            short pathKey5 = (short) (KeyState.nextInt() ^ 0x5477);
            int[] pathChars4 = new int[21];
            CharCursor pathReader4 = new CharCursor("");
            int pathLength4 = 0;
            while (pathReader4.hasNext()) {
                int symbol = pathReader4.next();
                Transform transform = Transform.forCode(symbol);
                // Adds three times the key plus the position, in a buffer of 21 symbols.
                pathChars4[pathLength4] = transform.encode(pathKey5 + pathKey5 + pathKey5 + pathLength4 + transform.decode(symbol));
                pathLength4++;
            }
            // Code 10007: enterprise wipe channel.
            uriMatcher.addURI(sAuthority, new String(pathChars4, 0, pathLength4), 10007);

            short pathKey6 = (short) (KeyCache.nextInt() ^ 0x70d4);
            int[] pathChars5 = new int[30];
            CharCursor pathReader5 = new CharCursor("");
            int pathLength5 = 0;
            while (pathReader5.hasNext()) {
                int symbol = pathReader5.next();
                Transform transform = Transform.forCode(symbol);
                // Adds key plus position, in the largest buffer here at 30 symbols.
                pathChars5[pathLength5] = transform.encode(pathKey6 + pathLength5 + transform.decode(symbol));
                pathLength5++;
            }
            // Code 10008: SDK service channel.
            uriMatcher.addURI(sAuthority, new String(pathChars5, 0, pathLength5), 10008);
            // Code 10009: certificate sync adapter.
            uriMatcher.addURI(sAuthority, ArchiveScanner.decodeString3("", (short) (SecureEntropy.nextInt() ^ 0xffff8619),
                    (short) (SecureEntropy.nextInt() ^ 0xffffa830)), 10009);
            // Code 10010: chain validator, the last code handled by getHandlerForCode.
            uriMatcher.addURI(sAuthority, StringDecoder2.decodeXor("", (short) (KeyState.nextInt() ^ 0x3c51)), 10010);
            return true;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // Decoded before the access check because the PbeTokenChannel branch looks this key up
            // in the bundle.
            String tokenKey = ReflectHelper.decodeStrAlt("", (short) (LazyRandom.nextInt() ^ 0xfffff582), (short) (LazyRandom.nextInt() ^ 0xffffbcbb));
            // The caller package comes from resolveCaller, so a subclass changes identification
            // there.
            boolean allowed = checkUriAccess(uri, selection, resolveCaller(getContext()));
            Cursor cursor = null;
            if (allowed) {
                short messageKey = (short) (SecureEntropy.nextInt() ^ 0xffffce0d);
                int[] messageChars = new int[11];
                CharCursor messageReader = new CharCursor("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    int symbol = messageReader.next();
                    Transform transform = Transform.forCode(symbol);
                    // The log message is rebuilt by subtracting twice the key plus the position,
                    // in an 11-symbol buffer.
                    messageChars[messageLength] = transform.encode(transform.decode(symbol) - (messageKey + messageKey + messageLength));
                    messageLength++;
                }
                String message = new String(messageChars, 0, messageLength);
                short tagKey = (short) (SecureSeed.nextInt() ^ 0xfffffb88);
                int[] tagChars = new int[7];
                CharCursor tagReader = new CharCursor("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int symbol = tagReader.next();
                    Transform transform = Transform.forCode(symbol);
                    int value = transform.decode(symbol);
                    short[] table = StringTables.KEY_TABLE;
                    tagChars[tagLength] = transform.encode((table[tagLength % table.length] ^ tagKey + tagKey + tagLength) + value);
                    tagLength++;
                }
                String tag = new String(tagChars, 0, tagLength);
                Logger2.debug(tag, message);
                // Matches again even though checkUriAccess already matched this URI, because only
                // a boolean came back from it.
                int match = uriMatcher.match(uri);
                Channel handlerForCode = getHandlerForCode(match);
                // isAccessible may close the channel as a side effect when the channel requires
                // authentication, before any bundle is built.
                if (handlerForCode != null && isAccessible(handlerForCode)) {
                    try {
                        Bundle bundle;
                        if (selectionArgs != null) {
                            // getHandlerForCode resolves the channel a second time for the same
                            // code; the wait is bounded to 2 seconds.
                            bundle = getHandlerForCode(match).createBundleWithKeys(2, TimeUnit.SECONDS, selectionArgs);
                        } else {
                            bundle = getHandlerForCode(match).createBundle(2, TimeUnit.SECONDS);
                        }
                        // The cursor is created before the PbeTokenChannel branch, so the bundle
                        // edits below happen after this conversion.
                        cursor = P2PUtils.toCursor(bundle);
                        // Only PbeTokenChannel requests without a projection take this branch; any
                        // projection, or any other channel, returns the cursor as built.
                        if (projection == null && handlerForCode instanceof PbeTokenChannel) {
                            Context context = getContext();
                            short classKey = (short) (EntropyGenerator.nextInt() ^ 0xffffc619);
                            int[] classChars = new int[23];
                            CharCursor classReader = new CharCursor("");
                            int classLength = 0;
                            while (classReader.hasNext()) {
                                int symbol = classReader.next();
                                Transform transform = Transform.forCode(symbol);
                                classChars[classLength] = transform.encode(transform.decode(symbol) - (classKey + classKey + classKey + classLength));
                                classLength++;
                            }
                            // The invoked method's result is cast to SdkComponents, whose status
                            // storage gets setFlagA(true) for every such request, whether or not
                            // tokenKey is present.
                            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                            Method method = contextClass.getMethod(TextCodec.decode("", (short) (LazySequence.nextInt() ^ 0xffffd086),
                                    (short) (LazySequence.nextInt() ^ 0xffff8133)), new Class[0]);
                            Object application;
                            try {
                                method.setAccessible(true);
                                application = method.invoke(context, new Object[0]);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            ((SdkComponents) application).getStatusSource().getStorage().setFlagA(true);
                            // tokenKey is overwritten with an empty string only when the bundle
                            // carries it and the companion value named valueName is null or empty.
                            if (bundle.containsKey(tokenKey)) {
                                short valueKey = (short) (EntropyGenerator.nextInt() ^ 0xffffca67);
                                short valueKey2 = (short) (EntropyGenerator.nextInt() ^ 0xffff9c86);
                                // The companion key name has at most six symbols.
                                int[] valueChars = new int[6];
                                CharCursor valueReader = new CharCursor("");
                                int valueLength = 0;
                                while (valueReader.hasNext()) {
                                    int symbol = valueReader.next();
                                    Transform transform = Transform.forCode(symbol);
                                    valueChars[valueLength] = transform.encode(valueKey + valueLength + transform.decode(symbol) + valueKey2);
                                    valueLength++;
                                }
                                String valueName = new String(valueChars, 0, valueLength);
                                // TextUtils.isEmpty covers both a missing entry, which reads as
                                // null, and an empty string.
                                if (TextUtils.isEmpty(bundle.getString(valueName))) {
                                    bundle.putString(tokenKey, "");
                                    return cursor;
                                }
                            }
                        }
                        // Returned for PbeTokenChannel requests that did not hit the overwrite,
                        // and for all other channels.
                        return cursor;
                    } catch (InterruptedException e) {
                        // An interrupted wait is logged with the exception, and the method falls
                        // through to return the still-null cursor.
                        Logger2.error(tag, ArchiveScanner.base64PadChar("", (short) (LazySequence.nextInt() ^ 0xffffd3a5)), e);
                    }
                }
            }
            // Reached on denial, on a null or inaccessible channel, or after an interrupted wait;
            // cursor is null in all three.
            return cursor;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String callerPackageName = resolveCaller(getContext());
        if (checkUriAccess(uri, selection, callerPackageName)) {
            // Matching is repeated here because checkUriAccess returns only a boolean.
            Channel handlerForCode = getHandlerForCode(uriMatcher.match(uri));
            Logger2.debug("", "" + callerPackageName);
            if (handlerForCode != null && isAccessible(handlerForCode)) {
                // Same constant 2 as queryPeer passes; selectionArgs are not used.
                handlerForCode.validateComponent(new ComponentName(callerPackageName, ""), P2PUtils.toBundle(contentValues), 2);
            }
        }
        return 0;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
