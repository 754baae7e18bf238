/*
 * Serves a fixed set of tables to other apps through a ContentProvider, with delete, getType,
 * insert, onCreate, query and update all forwarded into a single dispatch method keyed by an
 * integer operation code. onCreate fills the shared static UriMatcher with paths under an
 * authority computed at runtime. Each path's match code doubles as an index into tableNames.
 * onCreate also creates the caller checker and obtains the PackageManager that delete, insert,
 * query and update rely on. Those operations check SDK readiness and the calling package before
 * routing the work to the TableStorage from StorageManager2 or to the injected UnSecureDB, except
 * the clear-all delete, which checks only the caller. Refusals are logged, some are also passed to
 * PreferenceErrorReporter, and match codes that no branch accepts raise
 * UnsupportedOperationException.
 */
package com.lanrilor.storage;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.databases.UnSecureDB;

import app.security.StorageManager2;
import app.security.TableStorage;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.SignatureVerifier;

import codec.CharCursor;
import codec.DualKeyDecoder;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import codec.MessageDecoder;
import codec.NameDecoder;
import codec.OffsetDecoder;
import codec.PairDecoder;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import codec.SeedSource;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferencesProvider extends ContentProvider {
    /**
     * Shared by every instance and filled only in onCreate. The -1 given to the constructor is
     * what match returns for an unknown URI, and getUriCode turns that into
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Indexed directly by the UriMatcher code, so the position of each name must equal the code
     * its path is registered with in onCreate. Index 5 is null because that code means "clear
     * everything" and never names a table. Index 9 is null because onCreate registers no path with
     * code 9.
     */
    private static final String[] tableNames = {"sdkSettingsTable", "appSettingsTable", "credentialTable",
            "perAppDataUsageTable", "perAppDataUsageTempTable", null, "clipboardTable", "CertificatePinningHost",
            "CertificatePinningKeys", null, "RevocationStatus", "ClientTLSAuthStorageSchema", "AWKeyStoreTable",
            "SQLCipherRawKey", "certificateTable", "certificateUsageTable", "scepEnrollmentInfoTable"};
    /**
     * Assigned in onCreate. Before that it is null, and the caller lookups and the storage calls
     * that pass it would receive null.
     */
    private Context context;
    /**
     * Koin lazy injection: the UnSecureDB instance is resolved on the first getValue() call, so
     * requests that only touch TableStorage never resolve it.
     */
    private final Lazy unSecureDbHolder = KoinJavaComponent.inject(UnSecureDB.class);

    /**
     * Stays null until onCreate runs. Every delete, insert, query and update path dereferences it
     * for the caller check, so those operations depend on onCreate having completed.
     */
    private SignatureVerifier accessChecker = null;
    /**
     * Obtained through a reflected call in onCreate and passed to isTrustedApp together with the
     * caller package name.
     */
    private PackageManager packageManager = null;

    /**
     * Forwards to dispatch with its own operation code. The branch that calls
     * StorageManager2.clear with this.context does the wiping. The clear-all delete path calls
     * this only after the caller check passes.
     */
    private void clearAllData() {
        dispatch(297144);
    }

    /**
     * Returns the UriMatcher code for uri, which is also the tableNames index used by the data
     * operations. An unmatched uri makes the dispatch branch throw IllegalArgumentException
     * instead of returning -1, so callers never have to handle a negative code.
     */
    private int getUriCode(Uri uri, String methodName) {
        return (Integer) dispatch(344062, uri, methodName);
    }

    /**
     * Fetches the TableStorage for the given type through StorageManager2 and this.context. Every
     * data path in this class asks for type 1.
     */
    private TableStorage getStorage(int storageType) {
        return (TableStorage) dispatch(276294, storageType);
    }

    /**
     * True only when the SDK state is anything other than IDLE and the SDK key provider reports it
     * is initialized. Insert, query, update and table deletes refuse to run while this is false.
     */
    private boolean isSdkReady() {
        return (Boolean) dispatch(323212);
    }

    // All provider operations are routed through here by an operation code.
    private Object dispatch(int operation, Object... args) {
        // Every branch runs inside this try, so any Throwable, checked or unchecked, reaches
        // sneakyThrow and propagates unchanged to whoever called the provider method.
        try {
            // The branch is picked by the remainder of operation divided by a value derived from
            // KeyState.resolveHash(). Which case label a public method's code reaches therefore
            // depends on that hash. The case bodies read args in exactly the shapes those public
            // methods pass.
            int divisor = KeyState.resolveHash() ^ 0xb8593bd3;
            // Java's % takes the sign of the dividend, and every operation code passed in is
            // positive, so the remainder is never negative whatever the divisor's sign. For
            // example, 10 % 7 and 10 % -7 are both 3.
            int localCode = operation % divisor;
            switch (localCode) {
                case 3:
                    // Wipes all data held by StorageManager2 for the provider context. Nothing is
                    // returned because clearAllData ignores the result.
                    StorageManager2.getInstance().clear(this.context);
                    return null;
                case 4:
                    {
                        // Expects args as (Uri, String), the layout getUriCode passes.
                        Uri uri = (Uri) args[0];
                        String methodName = (String) args[1];
                        int code = uriMatcher.match(uri);
                        // A negative code can only be the matcher's no-match value, so unknown
                        // paths fail loudly here rather than indexing tableNames with -1.
                        if (code < 0) {
                            throw new IllegalArgumentException("Unknown uri: " + uri);
                        }
                        return Integer.valueOf(code);
                    }
                case 5:
                    {
                        // Expects a single boxed int, the storage type from getStorage.
                        int i = (Integer) args[0];
                        return StorageManager2.getInstance().getStorage(this.context, i);
                    }
                case 6:
                    {
                        SDKContext.State sdkState = SDKContextHolder.getInstance().getState();
                        // Both conditions must hold. An SDK that has left IDLE but whose key
                        // provider is not initialized still counts as not ready.
                        return Boolean.valueOf(sdkState != SDKContext.State.IDLE && SDKContextHolder.getInstance().getKeyProvider().isInitialized());
                    }
                case 7:
                    {
                        // Expects (Uri, selection, selectionArgs), the layout delete passes. rowId
                        // holds the deleted-row count returned at the end.
                        Uri uri2 = (Uri) args[0];
                        String name = (String) args[1];
                        String[] selectionArgs = (String[]) args[2];
                        int rowId = 0;
                        int recordNotDeletedCode = getUriCode(uri2, "delete");
                        // Code 5 is the clear-all path registered in onCreate. It is tested before
                        // the readiness check, so a trusted caller can clear data even while the
                        // SDK is IDLE.
                        if (recordNotDeletedCode == 5) {
                            String clearCallingPackage = this.accessChecker.getCallerPackageName(this.context);
                            // The caller check runs before any data is touched. An untrusted
                            // package gets -1 and nothing is cleared.
                            if (!this.accessChecker.isTrustedApp(clearCallingPackage, this.packageManager, getContext())) {
                                Logger2.info("PreferenceProvider", "Unauthorized Access");
                                return -1;
                            }
                            Logger2.debug("PreferenceProvider", "PreferenceProvider->delete : clear data!!");
                            clearAllData();
                            // Returns 1 as a success flag, not as a count of removed rows.
                            return 1;
                        } else if (!isSdkReady()) {
                            Logger2.warn("PreferenceProvider", "sdk not initialized delete returning -1 from provider");
                            return -1;
                        } else {
                            String callingPackage = this.accessChecker.getCallerPackageName(this.context);
                            if (!this.accessChecker.isTrustedApp(callingPackage, this.packageManager, getContext())) {
                                Logger2.info("PreferenceProvider", "Unauthorized Access");
                                return -1;
                            }
                            // The match code chooses the backing store. The same code then indexes
                            // tableNames to get the table name.
                            switch (recordNotDeletedCode) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 12:
                                case 14:
                                case 15:
                                case 16:
                                    // These codes live in TableStorage type 1. For example, code
                                    // 12 deletes from tableNames[12], "AWKeyStoreTable", with the
                                    // caller's selection and arguments.
                                    rowId = getStorage(1).delete(tableNames[recordNotDeletedCode], name, selectionArgs);
                                    break;
                                case 7:
                                case 8:
                                case 10:
                                case 11:
                                    // These codes live in the injected UnSecureDB, whose writable
                                    // database is opened here. For example, code 7 deletes from
                                    // "CertificatePinningHost".
                                    rowId = ((UnSecureDB) this.unSecureDbHolder.getValue()).getOpenHelper().getWritableDatabase().delete(tableNames[recordNotDeletedCode], name, selectionArgs);
                                    break;
                                default:
                                    // Code 5 is handled above. Code 13, which insert and query
                                    // accept, is refused here, as is any other code outside the
                                    // two lists.
                                    throw new UnsupportedOperationException("Not yet implemented");
                            }
                            return Integer.valueOf(rowId);
                        }
                    }
                case 8:
                    {
                        // Expects a single Uri. Unlike the data operations, this branch has no
                        // readiness or caller check.
                        Uri uri3 = (Uri) args[0];
                        int typeCode = getUriCode(uri3, "getType");
                        switch (typeCode) {
                            case 0:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.sdkSettingsTable";
                            case 1:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.appSettingsTable";
                            case 2:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.credentialTable";
                            case 3:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.perAppDataUsageTable";
                            case 4:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.perAppDataUsageTempTable";
                            case 7:
                            case 8:
                            case 10:
                            case 11:
                                // The UnSecureDB tables report no MIME type, so getType returns
                                // null for them.
                                return null;
                            case 12:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.awKeyStoreTable";
                            case 14:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.certificateTable";
                            case 15:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.certificateUsageTable";
                            case 16:
                                return "vnd.android.cursor.item/vnd.com.lanrilor.core.scepEnrollmentInfoTable";
                            default:
                                // Codes 5 and 13 are matched by the UriMatcher but have no type,
                                // so they end up here and throw.
                                throw new UnsupportedOperationException("Not yet implemented");
                        }
                    }
                case 9:
                    {
                        Uri uri4 = (Uri) args[0];
                        // Expects (Uri, ContentValues), the layout insert passes. Readiness is
                        // read once and reused below.
                        ContentValues contentValues = (ContentValues) args[1];
                        boolean ready = isSdkReady();
                        // The log tag for this branch is assembled at runtime from two
                        // hash-derived keys.
                        String tag = StringDecoder2.decodeWithXor("",
                                (short) (KeyState.resolveHash() ^ 0x1633), (short) (KeyState.resolveHash() ^ 0x4f4a));
                        // While the SDK is not ready, nothing is written and the caller receives a
                        // null URI after a warning is logged.
                        if (!ready) {
                            // The text is built one character at a time. CharCursor yields codes,
                            // Transform.forCode picks a transform for each code, and its key mixes
                            // the seed with the position n. chars is sized to the largest expected
                            // length, and only its first n entries become the String.
                            short seed = (short) (SecureEntropy.nextInt() ^ 0xfffff4be);
                            int[] chars = new int[55];
                            CharCursor cursor = new CharCursor("");
                            int n = 0;
                            while (cursor.hasNext()) {
                                int next = cursor.nextChar();
                                Transform decoder = Transform.forCode(next);
                                chars[n] = decoder.decode(seed + seed + seed + n + decoder.keyOf(next));
                                n++;
                            }
                            Logger2.warn(tag, new String(chars, 0, n));
                            return null;
                        }
                        String callingPackage2 = this.accessChecker.getCallerPackageName(this.context);
                        // An untrusted caller gets a null URI. The refusal is logged and also
                        // reported as INSERTION_FAIL.
                        if (!this.accessChecker.isTrustedApp(callingPackage2, this.packageManager, getContext())) {
                            short seed = (short) (KeyState.resolveHash() ^ 0x1ce0);
                            int[] chars = new int[19];
                            CharCursor cursor = new CharCursor("");
                            int n = 0;
                            while (cursor.hasNext()) {
                                int next = cursor.nextChar();
                                Transform decoder = Transform.forCode(next);
                                chars[n] = decoder.decode(seed + n + decoder.keyOf(next));
                                n++;
                            }
                            String message = new String(chars, 0, n);
                            Logger2.info(tag, message);
                            // A no-argument method, with class and name assembled at runtime, is
                            // invoked on the provider context. Its result is used as the Context
                            // handed to PreferenceErrorReporter.
                            Context context = getContext();
                            short seed2 = (short) (KeyState.resolveHash() ^ 0x6d0b);
                            short shift2 = (short) (KeyState.resolveHash() ^ 0x26c6);
                            int[] chars2 = new int[23];
                            CharCursor cursor2 = new CharCursor("");
                            int n2 = 0;
                            while (cursor2.hasNext()) {
                                int next = cursor2.nextChar();
                                Transform decoder = Transform.forCode(next);
                                chars2[n2] = decoder.decode(seed2 + n2 + decoder.keyOf(next) - shift2);
                                n2++;
                            }
                            Class<?> cls = Class.forName(new String(chars2, 0, n2));
                            Class<?>[] clsArr = new Class[0];
                            Object[] objArr = new Object[0];
                            short seed3 = (short) (SecureEntropy.nextInt() ^ 0xffffd5a1);
                            int[] chars3 = new int[21];
                            CharCursor cursor3 = new CharCursor("");
                            int n3 = 0;
                            while (cursor3.hasNext()) {
                                int next = cursor3.nextChar();
                                Transform decoder = Transform.forCode(next);
                                int keyOf = decoder.keyOf(next);
                                short[] table = StringTables.table;
                                chars3[n3] = decoder.decode(keyOf - (table[n3 % table.length] ^ seed3 + n3));
                                n3++;
                            }
                            Method method = cls.getMethod(new String(chars3, 0, n3), clsArr);
                            Object result;
                            try {
                                method.setAccessible(true);
                                result = method.invoke(context, objArr);
                            } catch (InvocationTargetException e) {
                                // The cause is rethrown so callers see the invoked method's own
                                // exception rather than the reflection wrapper. This pattern
                                // repeats after every reflected call below.
                                throw e.getCause();
                            }
                            // The reported message is the same text just logged. The insert ends
                            // here with null.
                            PreferenceErrorReporter.reportErrors((Context) result, PreferenceErrorListener.PreferenceErrorCode.INSERTION_FAIL, message);
                            return null;
                        }
                        // The label passed to getUriCode as methodName is built at runtime from
                        // SeedSource keys.
                        short nameSeed = (short) (SeedSource.nextInt() ^ 0x828);
                        short nameShift = (short) (SeedSource.nextInt() ^ 0x3377);
                        int[] nameChars = new int[6];
                        CharCursor nameCursor = new CharCursor("");
                        int nameLength = 0;
                        while (nameCursor.hasNext()) {
                            int next = nameCursor.nextChar();
                            Transform decoder = Transform.forCode(next);
                            nameChars[nameLength] = decoder.decode(decoder.keyOf(next) - (nameSeed + nameLength) - nameShift);
                            nameLength++;
                        }
                        int uriCode = getUriCode(uri4, new String(nameChars, 0, nameLength));
                        // Passed as the null-column argument of the TableStorage inserts below.
                        // The UnSecureDB insert does not take it.
                        String nullColumnHack = StringTables.decode("", (short) (SeedSource.nextInt() ^ 0x5e91));
                        long insertDB;
                        // insertDB is the new row id, or -1 on failure, from whichever store the
                        // code selects.
                        switch (uriCode) {
                            case 0:
                            case 1:
                            case 2:
                                // Codes 0 to 2 go through insertOrReplace. The other TableStorage
                                // codes use plain insert.
                                insertDB = getStorage(1).insertOrReplace(tableNames[uriCode], nullColumnHack, contentValues);
                                break;
                            case 3:
                            case 4:
                            case 12:
                            case 14:
                            case 15:
                            case 16:
                                insertDB = getStorage(1).insert(tableNames[uriCode], nullColumnHack, contentValues);
                                break;
                            case 7:
                            case 8:
                            case 10:
                            case 11:
                            case 13:
                                // This list includes code 13, so inserts reach tableNames[13],
                                // "SQLCipherRawKey", in the UnSecureDB even though delete and
                                // update refuse that code.
                                insertDB = ((UnSecureDB) this.unSecureDbHolder.getValue()).getOpenHelper().getWritableDatabase().insert(tableNames[uriCode], 0, contentValues);
                                break;
                            default:
                                {
                                    // Reached for code 5 or any other unaccepted code. The failure
                                    // is reported with INSERTION_FAIL and then an
                                    // UnsupportedOperationException is thrown, so insert never
                                    // returns for these codes.
                                    Context context = getContext();
                                    Class<?> cls = Class.forName(ReflectionUtil.decode("",
                                            (short) (LazyRandom.nextInt() ^ 0xffffe85b)));
                                    Class<?>[] clsArr = new Class[0];
                                    Object[] objArr = new Object[0];
                                    short seed = (short) (KeyState.resolveHash() ^ 0x4f1);
                                    int[] chars = new int[21];
                                    CharCursor cursor = new CharCursor("");
                                    int n = 0;
                                    while (cursor.hasNext()) {
                                        int next = cursor.nextChar();
                                        Transform decoder = Transform.forCode(next);
                                        chars[n] = decoder.decode(decoder.keyOf(next) - (seed + seed + seed + n));
                                        n++;
                                    }
                                    Method method = cls.getMethod(new String(chars, 0, n), clsArr);
                                    Object result;
                                    try {
                                        method.setAccessible(true);
                                        result = method.invoke(context, objArr);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                    Context resultContext = (Context) result;
                                    PreferenceErrorListener.PreferenceErrorCode errorCode = PreferenceErrorListener.PreferenceErrorCode.INSERTION_FAIL;
                                    short seed2 = (short) (SecureEntropy.nextInt() ^ 0xffffe0f3);
                                    short shift2 = (short) (SecureEntropy.nextInt() ^ 0xffffe291);
                                    int[] chars2 = new int[19];
                                    CharCursor cursor2 = new CharCursor("");
                                    int n2 = 0;
                                    while (cursor2.hasNext()) {
                                        int next = cursor2.nextChar();
                                        Transform decoder = Transform.forCode(next);
                                        int keyOf = decoder.keyOf(next);
                                        short[] table = StringTables.table;
                                        chars2[n2] = decoder.decode(keyOf - (table[n2 % table.length] ^ n2 * shift2 + seed2));
                                        n2++;
                                    }
                                    PreferenceErrorReporter.reportErrors(resultContext, errorCode, new String(chars2, 0, n2));
                                    throw new UnsupportedOperationException(MessageDecoder.decode("",
                                            (short) (LazySequence.nextInt() ^ 0xffffc454), (short) (LazySequence.nextInt() ^ 0xffffd4b1)));
                                }
                        }
                        // -1 is the failure sentinel from the stores, and any other value is
                        // treated as the new row id.
                        if (insertDB != -1L) {
                            // The new row id is appended as a path segment. For example, inserting
                            // into a table URI with id 42 yields that URI followed by /42, which
                            // becomes the return value.
                            Uri insert = ContentUris.withAppendedId(uri4, insertDB);
                            Context context = getContext();
                            Class<?> cls = Class.forName(NameDecoder.decode("",
                                    (short) (SecureSeed.nextInt() ^ 0xfffff1ae)));
                            Class<?>[] clsArr = new Class[0];
                            Object[] objArr = new Object[0];
                            Method method = cls.getMethod(StringDecoder2.decodeWithOffset("",
                                    (short) (SecureSeed.nextInt() ^ 0xffffa22f)), clsArr);
                            Object result;
                            try {
                                method.setAccessible(true);
                                result = method.invoke(context, objArr);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            ((ContentResolver) result).notifyChange(insert, null);
                            return insert;
                        }
                        // Failure path: insertDB is -1 here, so the report below ends with "-1".
                        // The method then returns null without notifying anyone.
                        Context context = getContext();
                        Class<?> cls = Class.forName(PairDecoder.decode("",
                                (short) (EntropyGenerator.nextInt() ^ 0xffffa123), (short) (EntropyGenerator.nextInt() ^ 0xfffffe5b)));
                        Class<?>[] clsArr = new Class[0];
                        Object[] objArr = new Object[0];
                        short seed = (short) (LazyRandom.nextInt() ^ 0xffffa3d3);
                        int[] chars = new int[21];
                        CharCursor cursor = new CharCursor("");
                        int n = 0;
                        while (cursor.hasNext()) {
                            int next = cursor.nextChar();
                            Transform decoder = Transform.forCode(next);
                            chars[n] = decoder.decode(decoder.keyOf(next) - (seed + n));
                            n++;
                        }
                        Method method = cls.getMethod(new String(chars, 0, n), clsArr);
                        Object result;
                        try {
                            method.setAccessible(true);
                            result = method.invoke(context, objArr);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        Context resultContext = (Context) result;
                        PreferenceErrorListener.PreferenceErrorCode errorCode2 = PreferenceErrorListener.PreferenceErrorCode.INSERTION_FAIL;
                        StringBuilder builder3 = new StringBuilder();
                        short seed2 = (short) (SecureSeed.nextInt() ^ 0xfffff1c8);
                        short shift2 = (short) (SecureSeed.nextInt() ^ 0xffff9a6c);
                        int[] chars2 = new int[21];
                        CharCursor cursor2 = new CharCursor("");
                        int n2 = 0;
                        while (cursor2.hasNext()) {
                            int next = cursor2.nextChar();
                            Transform decoder = Transform.forCode(next);
                            chars2[n2] = decoder.decode(decoder.keyOf(next) - (n2 * shift2 ^ seed2));
                            n2++;
                        }
                        // The message is the text built just above with insertDB appended, for
                        // example text followed by -1.
                        PreferenceErrorReporter.reportErrors(resultContext, errorCode2, builder3.append(new String(chars2, 0, n2)).append(insertDB).toString());
                        return null;
                    }
                case 10:
                    {
                        // Runs once the provider is created. It stores the context first because
                        // the reflected calls and every later operation read this.context.
                        this.context = getContext();
                        StringBuilder build8 = new StringBuilder();
                        Context providerContext = this.context;
                        // The authority starts with the String returned by a no-argument method
                        // invoked reflectively on the context, followed by a runtime-built suffix.
                        // Every path below is registered under it.
                        Class<?> cls = Class.forName(TextCodec.decode("",
                                (short) (LazySequence.nextInt() ^ 0xffffcc9f), (short) (LazySequence.nextInt() ^ 0xfffffbb2)));
                        Class<?>[] clsArr = new Class[0];
                        Object[] objArr = new Object[0];
                        short seed = (short) (KeyCache.getCachedValue() ^ 0xfffff9be);
                        int[] chars = new int[14];
                        CharCursor cursor = new CharCursor("");
                        int n = 0;
                        while (cursor.hasNext()) {
                            int next = cursor.nextChar();
                            Transform decoder = Transform.forCode(next);
                            chars[n] = decoder.decode(seed + seed + n + decoder.keyOf(next));
                            n++;
                        }
                        Method method = cls.getMethod(new String(chars, 0, n), clsArr);
                        Object result;
                        try {
                            method.setAccessible(true);
                            result = method.invoke(providerContext, objArr);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        String authority = build8.append((String) result)
                                .append(StringDecoder2.decodeWithXor("", (short) (EntropyGenerator.nextInt() ^ 0xfffffe63),
                                (short) (EntropyGenerator.nextInt() ^ 0xffff8fcc))).toString();
                        // Each addURI ties a runtime-built path to the code that the data
                        // operations use as a tableNames index. The codes registered are 0 to 5,
                        // 7, 8 and 10 to 16.
                        UriMatcher matcher = uriMatcher;
                        short seed2 = (short) (SecureSeed.nextInt() ^ 0xfffff80b);
                        int[] chars2 = new int[16];
                        CharCursor cursor2 = new CharCursor("");
                        int n2 = 0;
                        while (cursor2.hasNext()) {
                            int next = cursor2.nextChar();
                            Transform decoder = Transform.forCode(next);
                            chars2[n2] = decoder.decode(seed2 + seed2 + seed2 + n2 + decoder.keyOf(next));
                            n2++;
                        }
                        // Code 0 corresponds to tableNames[0], "sdkSettingsTable".
                        matcher.addURI(authority, new String(chars2, 0, n2), 0);
                        UriMatcher matcher2 = uriMatcher;
                        matcher2.addURI(authority,
                                TextCodec.decodeWithKey("",
                                (short) (SeedSource.nextInt() ^ 0x6ce4)), 1);
                        short seed3 = (short) (LazySequence.nextInt() ^ 0xffffd216);
                        short shift3 = (short) (LazySequence.nextInt() ^ 0xfffffc0e);
                        int[] chars3 = new int[15];
                        CharCursor cursor3 = new CharCursor("");
                        int n3 = 0;
                        while (cursor3.hasNext()) {
                            int next = cursor3.nextChar();
                            Transform decoder = Transform.forCode(next);
                            chars3[n3] = decoder.decode(seed3 + n3 + decoder.keyOf(next) - shift3);
                            n3++;
                        }
                        matcher2.addURI(authority, new String(chars3, 0, n3), 2);
                        UriMatcher matcher3 = uriMatcher;
                        short seed4 = (short) (SeedSource.nextInt() ^ 0x630);
                        int[] chars4 = new int[21];
                        CharCursor cursor4 = new CharCursor("");
                        int n4 = 0;
                        while (cursor4.hasNext()) {
                            int next = cursor4.nextChar();
                            Transform decoder = Transform.forCode(next);
                            int keyOf = decoder.keyOf(next);
                            short[] table = StringTables.table;
                            chars4[n4] = decoder.decode(keyOf - (table[n4 % table.length] ^ seed4 + n4));
                            n4++;
                        }
                        // Code 5 is the clear-all path that delete treats specially. It maps to a
                        // null entry in tableNames.
                        matcher3.addURI(authority, new String(chars4, 0, n4), 5);
                        UriMatcher matcher4 = uriMatcher;
                        matcher4.addURI(authority,
                                TextCodec.decodeShifted("", (short) (SeedSource.nextInt() ^ 0x4f64), (short) (SeedSource.nextInt() ^ 0x16a0)),
                                3);
                        short seed5 = (short) (LazySequence.nextInt() ^ 0xffffc001);
                        int[] chars5 = new int[24];
                        CharCursor cursor5 = new CharCursor("");
                        int n5 = 0;
                        while (cursor5.hasNext()) {
                            int next = cursor5.nextChar();
                            Transform decoder = Transform.forCode(next);
                            chars5[n5] = decoder.decode(decoder.keyOf(next) - (seed5 + seed5 + n5));
                            n5++;
                        }
                        matcher4.addURI(authority, new String(chars5, 0, n5), 4);
                        UriMatcher matcher5 = uriMatcher;
                        matcher5.addURI(authority,
                                ReflectionUtil.decode("", (short) (SecureEntropy.nextInt() ^ 0xffff9d42)), 7);
                        matcher5.addURI(authority,
                                StringTables.decodeMixed("",
                                (short) (KeyState.resolveHash() ^ 0x614d)), 8);
                        matcher5.addURI(authority,
                                DualKeyDecoder.decode("", (short) (KeyCache.getCachedValue() ^ 0xffffd165),
                                (short) (KeyCache.getCachedValue() ^ 0xffffbd84)), 10);
                        matcher5.addURI(authority,
                                MessageDecoder.decode("",
                                (short) (SeedSource.nextInt() ^ 0x5353), (short) (SeedSource.nextInt() ^ 0x2489)), 11);
                        matcher5.addURI(authority, NameDecoder.decode("", (short) (LazySequence.nextInt() ^ 0xffffb64a)), 12);
                        // Code 13 corresponds to "SQLCipherRawKey", which insert and query route
                        // to UnSecureDB.
                        matcher5.addURI(authority, StringDecoder2.decodeWithOffset("", (short) (KeyState.resolveHash() ^ 0x2037)), 13);
                        short seed6 = (short) (EntropyGenerator.nextInt() ^ 0xffffcb35);
                        short shift6 = (short) (EntropyGenerator.nextInt() ^ 0xffffac0d);
                        int[] chars6 = new int[16];
                        CharCursor cursor6 = new CharCursor("");
                        int n6 = 0;
                        while (cursor6.hasNext()) {
                            int next = cursor6.nextChar();
                            Transform decoder = Transform.forCode(next);
                            chars6[n6] = decoder.decode((n6 * shift6 ^ seed6) + decoder.keyOf(next));
                            n6++;
                        }
                        // Codes 14 to 16 are the certificate and enrollment tables held in
                        // TableStorage.
                        matcher5.addURI(authority, new String(chars6, 0, n6), 14);
                        UriMatcher matcher6 = uriMatcher;
                        matcher6.addURI(authority,
                                StringTables.shiftDecode("",
                                (short) (LazySequence.nextInt() ^ 0xffff83f2)), 15);
                        matcher6.addURI(authority,
                                OffsetDecoder.decode("", (short) (KeyState.resolveHash() ^ 0x7a2a),
                                (short) (KeyState.resolveHash() ^ 0x3d5a)), 16);
                        // The checker must exist before any data operation, because all of them
                        // call getCallerPackageName and isTrustedApp on it.
                        this.accessChecker = new SignatureVerifier();
                        Context providerContext2 = this.context;
                        Class<?> cls2 = Class.forName(TextCodec.decode("",
                                (short) (LazyRandom.nextInt() ^ 0xffffbb74), (short) (LazyRandom.nextInt() ^ 0xfffff81a)));
                        Class<?>[] clsArr2 = new Class[0];
                        Object[] objArr2 = new Object[0];
                        Method method2 = cls2.getMethod(ReflectionUtil.decodeAddTwice("", (short) (LazySequence.nextInt() ^ 0xffffd1b7)), clsArr2);
                        Object result2;
                        try {
                            method2.setAccessible(true);
                            result2 = method2.invoke(providerContext2, objArr2);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // The PackageManager comes from a reflected no-argument call on the
                        // context and is handed to every isTrustedApp call.
                        this.packageManager = (PackageManager) result2;
                        // Returning true tells Android the provider loaded. Any failure above
                        // escapes through sneakyThrow instead.
                        return true;
                    }
                case 11:
                    {
                        // Expects (Uri, projection, selection, selectionArgs, sortOrder), the
                        // layout query passes.
                        Uri uri5 = (Uri) args[0];
                        String[] projection = (String[]) args[1];
                        String name2 = (String) args[2];
                        String[] selectionArgs2 = (String[]) args[3];
                        String sortOrder = (String) args[4];
                        boolean ready = isSdkReady();
                        String tag = StringDecoder2.decodeWithXor("", (short) (SecureSeed.nextInt() ^ 0xffffd58d),
                                (short) (SecureSeed.nextInt() ^ 0xffffbebb));
                        // While the SDK is not ready, a warning is logged and the caller receives
                        // a null Cursor.
                        if (!ready) {
                            short seed = (short) (SeedSource.nextInt() ^ 0x4ae8);
                            int[] chars = new int[54];
                            CharCursor cursor = new CharCursor("");
                            int n = 0;
                            while (cursor.hasNext()) {
                                int next = cursor.nextChar();
                                Transform decoder = Transform.forCode(next);
                                chars[n] = decoder.decode(seed + seed + seed + n + decoder.keyOf(next));
                                n++;
                            }
                            Logger2.warn(tag, new String(chars, 0, n));
                            return null;
                        }
                        String callingPackage3 = this.accessChecker.getCallerPackageName(this.context);
                        // An untrusted caller gets a null Cursor, and the refusal is logged and
                        // reported as QUERY_FAIL.
                        if (!this.accessChecker.isTrustedApp(callingPackage3, this.packageManager, getContext())) {
                            short seed = (short) (SecureSeed.nextInt() ^ 0xffffc5ef);
                            int[] chars = new int[19];
                            CharCursor cursor = new CharCursor("");
                            int n = 0;
                            while (cursor.hasNext()) {
                                int next = cursor.nextChar();
                                Transform decoder = Transform.forCode(next);
                                chars[n] = decoder.decode(seed + n + decoder.keyOf(next));
                                n++;
                            }
                            String message = new String(chars, 0, n);
                            Logger2.info(tag, message);
                            Context context = getContext();
                            short seed2 = (short) (LazyRandom.nextInt() ^ 0xffff8039);
                            short shift2 = (short) (LazyRandom.nextInt() ^ 0xffff8de2);
                            int[] chars2 = new int[23];
                            CharCursor cursor2 = new CharCursor("");
                            int n2 = 0;
                            while (cursor2.hasNext()) {
                                int next = cursor2.nextChar();
                                Transform decoder = Transform.forCode(next);
                                chars2[n2] = decoder.decode(seed2 + n2 + decoder.keyOf(next) - shift2);
                                n2++;
                            }
                            Class<?> cls = Class.forName(new String(chars2, 0, n2));
                            Class<?>[] clsArr = new Class[0];
                            Object[] objArr = new Object[0];
                            short seed3 = (short) (LazyRandom.nextInt() ^ 0xffffe06c);
                            int[] chars3 = new int[21];
                            CharCursor cursor3 = new CharCursor("");
                            int n3 = 0;
                            while (cursor3.hasNext()) {
                                int next = cursor3.nextChar();
                                Transform decoder = Transform.forCode(next);
                                int keyOf = decoder.keyOf(next);
                                short[] table = StringTables.table;
                                chars3[n3] = decoder.decode(keyOf - (table[n3 % table.length] ^ seed3 + n3));
                                n3++;
                            }
                            Method method = cls.getMethod(new String(chars3, 0, n3), clsArr);
                            Object result;
                            try {
                                method.setAccessible(true);
                                result = method.invoke(context, objArr);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            PreferenceErrorReporter.reportErrors((Context) result, PreferenceErrorListener.PreferenceErrorCode.QUERY_FAIL, message);
                            return null;
                        }
                        // The methodName label is produced at runtime by TextCodec.decodeShifted
                        // from the given text and two SecureSeed keys.
                        int uriCode2 = getUriCode(uri5,
                                TextCodec.decodeShifted("otes{", (short) (SecureSeed.nextInt() ^ 0xfffff9d5), (short) (SecureSeed.nextInt() ^ 0xffff8e25)));
                        switch (uriCode2) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 12:
                            case 14:
                            case 15:
                            case 16:
                                // TableStorage receives the caller's columns, selection, arguments
                                // and order, with null for group-by and having.
                                return getStorage(1).query(tableNames[uriCode2], projection, name2, selectionArgs2, null, null, sortOrder);
                            case 7:
                            case 8:
                            case 10:
                            case 11:
                            case 13:
                                {
                                    // For UnSecureDB tables the SQL is assembled first, with no
                                    // DISTINCT, group-by, having or limit. For example, code 7
                                    // with projection {"a"}, selection "x=?" and no sort order
                                    // gives SELECT a FROM CertificatePinningHost WHERE x=?, and
                                    // the arguments are passed separately.
                                    String queryString = SQLiteQueryBuilder.buildQueryString(false, tableNames[uriCode2], projection,
                                            name2, null, null, sortOrder, null);
                                    return ((UnSecureDB) this.unSecureDbHolder.getValue()).query(queryString, selectionArgs2);
                                }
                            // Code 5 and any other unaccepted code are reported as QUERY_FAIL,
                            // then UnsupportedOperationException is thrown.
                            default:
                                {
                                    Context context = getContext();
                                    Class<?> cls = Class.forName(StringTables.decode("",
                                            (short) (KeyState.resolveHash() ^ 0x37dd)));
                                    Class<?>[] clsArr = new Class[0];
                                    Object[] objArr = new Object[0];
                                    Method method = cls.getMethod(ReflectionUtil.decode("",
                                            (short) (EntropyGenerator.nextInt() ^ 0xffffa501)), clsArr);
                                    Object result;
                                    try {
                                        method.setAccessible(true);
                                        result = method.invoke(context, objArr);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                    Context resultContext = (Context) result;
                                    PreferenceErrorListener.PreferenceErrorCode errorCode3 = PreferenceErrorListener.PreferenceErrorCode.QUERY_FAIL;
                                    short seed = (short) (SeedSource.nextInt() ^ 0x52b3);
                                    int[] chars = new int[19];
                                    CharCursor cursor = new CharCursor("");
                                    int n = 0;
                                    while (cursor.hasNext()) {
                                        int next = cursor.nextChar();
                                        Transform decoder = Transform.forCode(next);
                                        chars[n] = decoder.decode(decoder.keyOf(next) - (seed + seed + seed + n));
                                        n++;
                                    }
                                    PreferenceErrorReporter.reportErrors(resultContext, errorCode3, new String(chars, 0, n));
                                    throw new UnsupportedOperationException(DualKeyDecoder.decode("",
                                            (short) (LazyRandom.nextInt() ^ 0xffff9fad), (short) (LazyRandom.nextInt() ^ 0xfffff91a)));
                                }
                        }
                    }
                case 12:
                    {
                        // Expects (Uri, values, selection, selectionArgs), the layout update
                        // passes. Unlike insert and query, the refusals here are plain -1 results
                        // without an error report.
                        Uri uri6 = (Uri) args[0];
                        ContentValues values = (ContentValues) args[1];
                        String name3 = (String) args[2];
                        String[] selectionArgs3 = (String[]) args[3];
                        if (!isSdkReady()) {
                            Logger2.warn("PreferenceProvider", "sdk not initialized update returning -1 from provider");
                            return -1;
                        }
                        String callingPackage4 = this.accessChecker.getCallerPackageName(this.context);
                        if (!this.accessChecker.isTrustedApp(callingPackage4, this.packageManager, getContext())) {
                            Logger2.info("PreferenceProvider", "Unauthorized Access");
                            return -1;
                        }
                        int uriCode3 = getUriCode(uri6, "insert");
                        switch (uriCode3) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 12:
                            case 14:
                            case 15:
                            case 16:
                                // The TableStorage codes match delete's list, including 3 and 4,
                                // which insert routes to plain insert.
                                return getStorage(1).update(tableNames[uriCode3], values, name3, selectionArgs3);
                            case 7:
                            case 8:
                            case 10:
                            case 11:
                                // UnSecureDB updates cover codes 7, 8, 10 and 11. Code 13 is not
                                // in this list and falls to the default.
                                return ((UnSecureDB) this.unSecureDbHolder.getValue()).getOpenHelper().getWritableDatabase().update(tableNames[uriCode3], 0, values, name3, selectionArgs3);
                            default:
                                // Codes 5 and 13, and any other unaccepted code, throw here.
                                throw new UnsupportedOperationException("Not yet implemented");
                        }
                    }
                // An unmatched remainder yields null. A caller that unboxes the result, such as
                // delete, update or onCreate, would then throw NullPointerException.
                default:
                    return null;
            }
        } catch (Throwable th) {
            // The Throwable is rethrown as-is. The returned RuntimeException type only lets this
            // be written as a throw statement.
            throw sneakyThrow(th);
        }
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Forwards the selection and arguments to dispatch. The boxed result is -1 on refusal, 1
        // for the clear-all path, or the deleted-row count.
        return ((Integer) dispatch(161610, uri, selection, selectionArgs)).intValue();
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        // Returns a MIME type string, or null for the UnSecureDB tables, for a URI registered in
        // onCreate.
        return (String) dispatch(229380, uri);
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the new row's URI, or null when the SDK is not ready, the caller is refused or
        // the insert fails.
        return (Uri) dispatch(333641, uri, values);
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        // Sets up the matcher, caller checker and PackageManager. This must complete before any
        // data operation can run.
        return ((Boolean) dispatch(78205)).booleanValue();
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns a Cursor from TableStorage or UnSecureDB, or null when the SDK is not ready or
        // the caller is refused.
        return (Cursor) dispatch(307578, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the updated-row count, or -1 when the SDK is not ready or the caller is refused.
        return ((Integer) dispatch(495247, uri, values, selection, selectionArgs)).intValue();
    }

    /**
     * Generic erasure turns the cast to T into a no-op, so checked exceptions such as
     * ClassNotFoundException leave the provider methods without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
