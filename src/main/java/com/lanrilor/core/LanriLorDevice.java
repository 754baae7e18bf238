/*
 * Gathers device identity and compromise status for the SDK. The static initializer registers a
 * security provider and loads native libraries before any other static member is used. A device
 * UID lives in a lock-guarded static cache backed by default shared preferences. When none is
 * stored, it is created from a secure setting or a random UUID and hashed to hex.
 * getDeviceStatusCodes runs the callback-based dynamic detection through DcdResultListener, merges
 * instrumentation and native checks under config flags, and returns integer error codes,
 * optionally from a native legacy path that it also compares against the dynamic results.
 */
package com.lanrilor.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import org.koin.java.KoinJavaComponent;

import com.lanrilor.core.compliance.ComplianceException;
import com.lanrilor.core.security.CompromiseDetector;
import com.lanrilor.core.security.cdd.DeviceCompromiseChecker;
import com.lanrilor.core.security.cdd.EngineCallbacks;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLTracer;
import com.lanrilor.crypto.provider.AWSecurityProvider;
import com.lanrilor.login.OperationalDataInitializer;
import com.lanrilor.sdk.configuration.ConfigFlags;
import com.lanrilor.sdk.configuration.FlagsProvider;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;
import com.google.android.gms.common.util.Hex;

import compliance.ComplianceVersion;
import detection.Detection;
import detection.DetectionHelper;
import detection.SystemlessCompDetector;
import keys.AWKeyUtils;
import loader.CharCursor;
import loader.CharTransform;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import loader.KeyedDecoder;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import loader.PairKeyDecoder;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import loader.SeedProvider;
import loader.ShiftDecoder;
import loader.StringDecoder;
import app.loader.StringTables;
import loader.StringUnscrambler;
import loader.TextCipher;
import app.loader.TextCodec;
import loader.TextUnmasker;
import app.scan.ErrorCodes;
import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.NotificationHelper;
import app.util.PreferenceErrorReporter;
import app.util.SecurePreferenceUtils;
import app.util.StringUtils2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LanriLorDevice {

    public static final int PLATFORM_ID = 5;
    public static final String MAX_VERSION_AMAZON_OS_SUPPORT = "";
    public static final String GSERVICES_ID_KEY = "android_id";
    /**
     * Subtracted from the first letter's character code in getReleaseVersion.
     */
    public static final int PREVIEW_SDK_CONSTANT = 71;
    public static final String PREVIEW_SDK_SUFFIX = "";
    public static final String CONSOLE_UDID_UPGRADE_VERSION = "";
    public static final String CONTENT_COM_GOOGLE_ANDROID_GSF_GSERVICES = "content://com.google.android.gsf.gservices";

    /**
     * Preference key that getUuid, getSavedDeviceUid, saveDeviceUid and resetDeviceUuid read or
     * write, always in the default shared preferences file.
     */
    private static final String DEVICE_UID = "deviceUID";
    private static final String TAG = "DetailsLog";

    /**
     * In-memory copy of the UID; getUuid, saveDeviceUid and resetDeviceUuid read and write it only
     * while holding sLockObject.
     */
    private static String sAwDeviceUID;
    /**
     * Monitor shared by getUuid, saveDeviceUid and resetDeviceUuid so that cache and preference
     * updates cannot interleave.
     */
    private static Object sLockObject = new Object();

    static {
        // Runs once, when the class initializes, so the first use of any static member triggers
        // the provider registration and the native library loads.
        Logger2.debug(TAG, "Security Provider init!");
        if (Security.getProvider("AWSecurityProvider") == null) {
            Logger2.verbose(TAG, "Security provider is null!");
            AWSecurityProvider awSecurityProvider = new AWSecurityProvider(SDKContextHolder.getInstance().getContext());
            // Position 1 is the highest priority in the java.security provider list, so lookups
            // that name no provider try AWSecurityProvider before the platform providers.
            Security.insertProviderAt(awSecurityProvider, 1);
        } else {
            Logger2.verbose(TAG, "Security provider exists!");
        }
        // The native methods declared in this class need a loaded library, so the libraries are
        // loaded here, before any of those methods can be called.
        loadNativeLibs();
    }

    /**
     * Cached result of getAppVersion; once set, even to the empty string after a failed lookup,
     * later calls return it without querying again.
     */
    private static String mAppVersion;

    private LanriLorDevice() {
    }

    public static int checkCompromisedSystemService(final Context context) {
        int systemServiceStatus = DetectionHelper.INSTANCE.checkSystemService(context);
        Logger2.debug(TAG, "checkCompromisedSystemService returns " + systemServiceStatus);
        return systemServiceStatus;
    }

    /**
     * Binds the detector's service, asks it whether a systemless compromise was detected, and
     * unbinds in the finally block so the binding is released even when the query throws.
     */
    public static boolean checkIsolatedProcess(final Context context) {
        try {
            boolean isIsolatedProcess = false;
            SystemlessCompDetector detector = SystemlessCompDetector.instance;
            detector.bindService(context);

            try {
                // An Exception from the service call is logged and leaves the result false; a
                // failure in bindService above is not caught here and goes to the outer rethrow.
                isIsolatedProcess = detector.getCompService().isSystemlessDetected();
                Logger2.debug(TAG, "checkIsolatedProcess value " + isIsolatedProcess);
            } catch (Exception e) {
                Logger2.info(TAG, "Error while starting isolated process " + e.getMessage());
            } finally {
                SystemlessCompDetector.instance.unbindReflective(context);
            }
            return isIsolatedProcess;
        } catch (Throwable throwable) {
            // rethrow always throws; writing throw in front only tells the compiler that this path
            // ends.
            throw rethrow(throwable);
        }
    }

    private static native boolean checkOTACerts();

    /**
     * Deletes the entries of the parent directory of a File obtained reflectively from the
     * context, keeping only entries whose names match one of three compared names, and stores the
     * UID again if anything was removed. A null context returns at once; failures to resolve the
     * class, method or directory are logged and end the call before anything is deleted.
     */
    public static void clearApplicationData(final Context context) {
        try {
            if (context == null) {
                return;
            }
            String className;
            {
                // The class name is built one code point at a time: each char from the cursor
                // selects a TextCodec, which maps it to a code; the code is shifted by key,
                // extraKey and the position and mapped back. key and extraKey come from two
                // consecutive KeyState calls, in this order, and chars holds at most 23 code
                // points.
                short key = (short) (KeyState.nextInt() ^ 0x5730);
                short extraKey = (short) (KeyState.nextInt() ^ 0x484d);
                int[] chars = new int[23];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf(key + length + codec.codeOf(ch) - extraKey);
                    length++;
                }
                className = new String(chars, 0, length);
            }
            Class<?> targetClass;
            try {
                // A class that cannot be loaded is logged and ends the call before any file is
                // touched.
                targetClass = Class.forName(className);
            } catch (Exception originalException) {
                Logger2.error(StringTables.tripleKeyDecode("", (short) (LazyRandom.nextInt() ^ 0xffff9846)),
                        originalException);
                return;
            }
            String methodName;
            {
                // Here the shift at position n is KEY_TABLE[n % table length] XOR (key + n); +
                // binds tighter than ^ in Java, so the sum is taken first, and at n = 0 the shift
                // is KEY_TABLE[0] ^ key.
                short key = (short) (KeyCache.getCachedValue() ^ 0x69b6);
                int[] chars = new int[11];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    int code = codec.codeOf(ch);
                    short[] table = StringTables.KEY_TABLE;
                    chars[length] = codec.charOf(code - (table[length % table.length] ^ key + length));
                    length++;
                }
                methodName = new String(chars, 0, length);
            }
            final String deviceUid;
            final File deviceDataDir;
            final String[] entries;
            final int count;
            try {
                // getMethod without parameter types finds only a public no-argument method,
                // inherited ones included, which is then invoked on the context.
                Method method = targetClass.getMethod(methodName);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context);
                } catch (InvocationTargetException itExc) {
                    // Unwrapping sends the exception thrown by the invoked method itself to the
                    // catch below, or to the outer rethrow when it is not an Exception.
                    throw itExc.getCause();
                }
                // A null File means there is nothing to clear; the method returns before the UID
                // is read.
                File baseDir = (File) result;
                if (baseDir == null) {
                    return;
                }
                // The UID is read before anything is deleted so it can be written back at the end;
                // if none is stored, getAwDeviceUid creates and saves one at this point.
                deviceUid = LanriLorDevice.getAwDeviceUid(context);
                // Deletion works on the parent of the returned directory, not on that directory
                // itself.
                deviceDataDir = new File(baseDir.getParent());
                if (!deviceDataDir.exists()) {
                    return;
                }
                // list() returns null when the directory cannot be read; entries.length then
                // throws, and the catch below logs it and returns without deleting.
                entries = deviceDataDir.list();
                count = entries.length;
            } catch (Exception originalException) {
                Logger2.error(StringTables.tripleKeyDecode("", (short) (LazyRandom.nextInt() ^ 0xffff9846)),
                        originalException);
                return;
            }

            // Becomes true once any entry is deleted, so the UID is written back only after an
            // actual deletion.
            boolean resetPreferences = false;
            try {
                for (int index = 0; index < count; index++) {
                    final String apkDataDirInfo = entries[index];
                    String firstSkipped;
                    {
                        short key = (short) (EntropyGenerator.nextInt() ^ 0xffff874e);
                        short extraKey = (short) (EntropyGenerator.nextInt() ^ 0xffffeb43);
                        int[] chars = new int[3];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            chars[length] = codec.charOf(codec.codeOf(ch) - (key + length) - extraKey);
                            length++;
                        }
                        firstSkipped = new String(chars, 0, length);
                    }
                    // An entry equal to any of the three names is kept; every other entry is
                    // deleted.
                    if (firstSkipped.equals(apkDataDirInfo)) {
                        continue;
                    }
                    String secondSkipped = StringTables.doubleKeyDecode("", (short) (SecureEntropy.nextInt2() ^ 0xffffa9de));
                    if (secondSkipped.equals(apkDataDirInfo)) {
                        continue;
                    }
                    String thirdSkipped;
                    {
                        short key = (short) (KeyCache.getCachedValue() ^ 0x53a1);
                        int[] chars = new int[10];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            int code = codec.codeOf(ch);
                            short[] table = StringTables.KEY_TABLE;
                            chars[length] = codec.charOf((table[length % table.length] ^ key + key + length) + code);
                            length++;
                        }
                        thirdSkipped = new String(chars, 0, length);
                    }
                    // Reaching this test means the entry matched neither earlier name; it is
                    // deleted unless it equals this third one.
                    if (!thirdSkipped.equals(apkDataDirInfo)) {
                        // resetPreferences is set whether or not deleteDir reports success.
                        deleteDir(new File(deviceDataDir, apkDataDirInfo));
                        resetPreferences = true;
                    }
                }
                if (resetPreferences) {
                    // Writes the UID read before the loop back through saveDeviceUid, which
                    // commits it to preferences and refreshes the in-memory cache.
                    LanriLorDevice.saveDeviceUid(context, deviceUid);
                }
            } catch (Exception originalException) {
                // A failure during the loop is logged; entries already deleted stay deleted and
                // the UID is not written back.
                Logger2.error(StringTables.tripleKeyDecode("", (short) (LazyRandom.nextInt() ^ 0xffff9846)),
                        originalException);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Removes a file or a directory tree depth first, deleting children before their parent
     * because File.delete fails on a non-empty directory. Returns false at the first child that
     * cannot be deleted and leaves the rest in place; a null argument counts as success.
     */
    private static boolean deleteDir(final File dir) {
        if (dir == null) {
            return true;
        }
        if (dir.isDirectory()) {
            final String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                final String child = children[i];
                final boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Reports whether a package lookup succeeds for the given name. The package manager is fetched
     * reflectively from the context, then a two-argument method taking a class built below and an
     * int is invoked with the name and flag 0; returning normally means true. Null or blank names
     * return false without a lookup.
     */
    private static boolean doesPackageNameExist(final Context context, final String packageName) {
        try {
            if (packageName != null && packageName.trim().length() != 0) {
                String contextClassName;
                {
                    // Shift at position n is KEY_TABLE[n % table length] XOR (n * extraKey + key);
                    // * binds tighter than +, and both bind tighter than ^.
                    short key = (short) (SecureSeed.nextInt() ^ 0xffffdadd);
                    short extraKey = (short) (SecureSeed.nextInt() ^ 0xffffe08c);
                    int[] chars = new int[23];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        int code = codec.codeOf(ch);
                        short[] table = StringTables.KEY_TABLE;
                        chars[length] = codec.charOf(code - (table[length % table.length] ^ length * extraKey + key));
                        length++;
                    }
                    contextClassName = new String(chars, 0, length);
                }
                try {
                    final Class<?> contextClass = Class.forName(contextClassName);
                    String managerMethodName;
                    {
                        short key = (short) (LazySequence.nextInt() ^ 0xffffdb10);
                        short extraKey = (short) (LazySequence.nextInt() ^ 0xfffff0fd);
                        int[] chars = new int[17];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            chars[length] = codec.charOf(key + length + codec.codeOf(ch) + extraKey);
                            length++;
                        }
                        managerMethodName = new String(chars, 0, length);
                    }
                    final Method managerMethod = contextClass.getMethod(managerMethodName);
                    Object managerResult;
                    try {
                        managerMethod.setAccessible(true);
                        managerResult = managerMethod.invoke(context);
                    } catch (InvocationTargetException itExc) {
                        throw itExc.getCause();
                    }
                    final PackageManager packageManager = (PackageManager) managerResult;

                    // The invocation below needs packageManager to be an instance of managerClass;
                    // otherwise invoke throws IllegalArgumentException, which the catch turns into
                    // false.
                    final Class<?> managerClass = Class.forName(
                            StringUnscrambler.unscramble("", (short) (KeyCache.getCachedValue() ^ 0x54ef)));
                    String paramClassName;
                    {
                        short key = (short) (SecureSeed.nextInt() ^ 0xfffffa89);
                        int[] chars = new int[16];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            // The shift at position n is key XOR n, so it changes from character
                            // to character.
                            chars[length] = codec.charOf(codec.codeOf(ch) - (key ^ length));
                            length++;
                        }
                        paramClassName = new String(chars, 0, length);
                    }
                    final Class<?>[] invokeParamTypes = new Class<?>[2];
                    invokeParamTypes[0] = Class.forName(paramClassName);
                    invokeParamTypes[1] = int.class;

                    // Autoboxing stores 0 as an Integer, which invoke unboxes for the int
                    // parameter.
                    final Object[] invokeParamArgs = new Object[]{packageName, 0};

                    final Method lookupMethod = managerClass.getMethod(
                            TextUnmasker.unmask("", (short) (EntropyGenerator.nextInt() ^ 0xffffadc9),
                                    (short) (EntropyGenerator.nextInt() ^ 0xffffe5b0)), invokeParamTypes);
                    try {
                        lookupMethod.setAccessible(true);
                        // The lookup's return value is ignored; only whether it throws decides the
                        // result.
                        lookupMethod.invoke(packageManager, invokeParamArgs);
                        return true;
                    } catch (InvocationTargetException itExc) {
                        // A cause that is an Exception lands in the catch below, and the method
                        // then returns false.
                        throw itExc.getCause();
                    }
                } catch (Exception originalException) {
                    // Any Exception from the reflective steps or the lookup ends up here, and the
                    // method returns false below.
                    StringTables.decode("", (short) (KeyCache.getCachedValue() ^ 0x4b17));
                }
            }
            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Compares legacy (code, reason) pairs with the dynamic checks map, where false marks a failed
     * check, and only reports mismatches; no result is changed. With legacy failures, an empty map
     * is one error, a reason without an ErrorCodes description is an error, and each described
     * reason the map lacks or marks true is collected as missed by DCD. With no legacy failures,
     * each check marked false is reported as missed by legacy.
     */
    private static void evaluateWithDcdResults(final Context context, final ArrayList<Pair<Integer, String>> oldResults, final Map<String, Boolean> dcdResults) {
        if (oldResults != null && !oldResults.isEmpty()) {
            // dcdResults must not be null: isEmpty is called on it in both branches.
            if (dcdResults.isEmpty()) {
                Logger2.info(TAG, "DCD result is empty!");
                PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.DCD_RESULT_MISMATCH_WITH_LEGACY, "DCD result empty while legacy result is not");
            } else {
                final StringBuilder missedChecks = new StringBuilder();
                for (Pair<Integer, String> oldResult : oldResults) {
                    String compromiseReasonDesc = ErrorCodes.getDescription(oldResult.second);
                    if (compromiseReasonDesc == null) {
                        PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.DCD_RESULT_MISMATCH_WITH_LEGACY, oldResult.second + " is not recognized by DCD");
                        continue;
                    }
                    // Example: a legacy reason "X" described as "D" counts as missed when the map
                    // has no key "D" or maps it to true; only a false value agrees with the legacy
                    // failure.
                    if (dcdResults.get(compromiseReasonDesc) == null || dcdResults.get(compromiseReasonDesc)) {
                        missedChecks.append(oldResult.second).append("");
                    }
                }
                if (!TextUtils.isEmpty(missedChecks)) {
                    PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.DCD_RESULT_MISMATCH_WITH_LEGACY, "DCD missed checks: " + missedChecks.toString());
                }
            }
        }
        // This condition is the exact complement of the first one, so exactly one of the two
        // blocks runs.
        if (oldResults == null || oldResults.isEmpty()) {
            if (!dcdResults.isEmpty()) {
                for (String compromiseReasonDescription : dcdResults.keySet()) {
                    if (compromiseReasonDescription != null && !dcdResults.get(compromiseReasonDescription)) {
                        PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.DCD_RESULT_MISMATCH_WITH_LEGACY, "Legacy missed checks: " + compromiseReasonDescription);
                    }
                }
            }
        }
    }

    /**
     * Formats a device UID as a lower-case hex digest.
     *
     * @return the hex digest on success, the given string if hashing fails, an empty string for null or empty input.
     */
    @Deprecated(since = "Not recommended to use since 17.9, consider using formatString instead")
    public static String formatDeviceUid(final String deviceUid) {
        if (deviceUid != null && deviceUid.length() != 0) {
            String errorMessage = "Unable to format UID.";
            // failure and errorMessage record which catch ran: NoSuchAlgorithmException keeps the
            // first message, any other Exception the second; both paths log and return the input
            // unchanged.
            Exception failure;
            try {
                final MessageDigest digest = MessageDigest.getInstance("");
                digest.update(deviceUid.getBytes());
                final byte[] digestBytes = digest.digest();

                final StringBuilder hexBuffer = new StringBuilder(32);
                String tmp;
                for (int i = 0; i < digestBytes.length; i++) {
                    // Masking with 0xff turns the signed byte into 0..255 before formatting, so
                    // byte -1 becomes 255 and prints as "ff" rather than a sign-extended
                    // "ffffffff".
                    tmp = Integer.toHexString(digestBytes[i] & 0xff);
                    // Single-digit values get a leading zero so each byte takes exactly two
                    // characters: 10 becomes "0a".
                    if (tmp.length() < 2) {
                        hexBuffer.append('0');
                    }
                    hexBuffer.append(tmp);
                }

                return hexBuffer.toString();
            } catch (NoSuchAlgorithmException originalException) {
                failure = originalException;
            } catch (Exception originalException) {
                failure = originalException;
                errorMessage = "Unable format UID.";
            }
            Logger2.error(errorMessage, failure);
            return deviceUid;
        }
        return "";
    }

    /**
     * Formats a string as the lower-case hex of its SHA-256 hash.
     *
     * @return the hex hash, or an empty string for null or empty input.
     */
    public static String formatString(final String stringToFormat) {
        if (TextUtils.isEmpty(stringToFormat)) {
            return "";
        }
        // Hex.bytesToStringUppercase yields upper-case hex, so toLowerCase is what makes the
        // output lower-case, with two characters per hash byte.
        return Hex.bytesToStringUppercase(OpenSSLCryptUtil.sha256Hash(stringToFormat)).toLowerCase();
    }

    /**
     * Returns the app's versionName, computed once and cached in mAppVersion. The package manager,
     * the package name and the package info come from reflective calls on the context and the
     * manager, with GET_META_DATA as the info flag.
     */
    public static String getAppVersion(final Context context) {
        try {
            if (mAppVersion == null) {
                String contextClassName;
                {
                    short key = (short) (KeyCache.getCachedValue() ^ 0x1182);
                    short extraKey = (short) (KeyCache.getCachedValue() ^ 0x5dc1);
                    int[] chars = new int[23];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        // Shift at position n is (n * extraKey) XOR key; at n = 0 it is just key.
                        chars[length] = codec.charOf(codec.codeOf(ch) - (length * extraKey ^ key));
                        length++;
                    }
                    contextClassName = new String(chars, 0, length);
                }
                try {
                    final Class<?> contextClass = Class.forName(contextClassName);
                    final String managerMethodName = TextCipher.decrypt("",
                            (short) (SecureSeed.nextInt() ^ 0xffffad4a), (short) (SecureSeed.nextInt() ^ 0xffffb228));
                    final Method managerMethod = contextClass.getMethod(managerMethodName);

                    PackageManager packageManager;
                    try {
                        managerMethod.setAccessible(true);
                        packageManager = (PackageManager) managerMethod.invoke(context);
                    } catch (InvocationTargetException itExc) {
                        throw itExc.getCause();
                    }

                    final Class<?> nameOwnerClass = Class.forName(
                            StringDecoder.decode("", (short) (SecureEntropy.nextInt2() ^ 0xffffcb6d)));
                    String nameMethodName;
                    {
                        short key = (short) (EntropyGenerator.nextInt() ^ 0xffffd8ee);
                        short extraKey = (short) (EntropyGenerator.nextInt() ^ 0xffffc094);
                        int[] chars = new int[14];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            chars[length] = codec.charOf(codec.codeOf(ch) - (key + length) + extraKey);
                            length++;
                        }
                        nameMethodName = new String(chars, 0, length);
                    }
                    // invokeItemArgs is filled in two steps, the name from nameMethod in slot 0
                    // and GET_META_DATA in slot 1, and then passed as the (name, int) arguments of
                    // the info lookup.
                    final Object[] invokeItemArgs = new Object[2];
                    final Method nameMethod = nameOwnerClass.getMethod(nameMethodName);
                    try {
                        nameMethod.setAccessible(true);
                        invokeItemArgs[0] = (String) nameMethod.invoke(context);
                    } catch (InvocationTargetException itExc) {
                        throw itExc.getCause();
                    }

                    final Class<?> managerClass = Class.forName(
                            StringDecoder.decodeReversed("", (short) (KeyCache.getCachedValue() ^ 0x600a)));
                    final Class<?>[] itArgTypes = new Class<?>[2];
                    itArgTypes[0] = Class.forName(TextCipher.decryptSingle("", (short) (KeyCache.getCachedValue() ^ 0x13a1)));
                    itArgTypes[1] = int.class;
                    invokeItemArgs[1] = PackageManager.GET_META_DATA;

                    final Method itnvokeMethod = managerClass.getMethod(StringUnscrambler.unscrambleWithKeys("",
                            (short) (SecureSeed.nextInt() ^ 0xffffa1e9), (short) (SecureSeed.nextInt() ^ 0xfffff233)), itArgTypes);

                    PackageInfo packageInfo;
                    try {
                        itnvokeMethod.setAccessible(true);
                        packageInfo = (PackageInfo) itnvokeMethod.invoke(packageManager, invokeItemArgs);
                    } catch (InvocationTargetException itExc) {
                        throw itExc.getCause();
                    }

                    mAppVersion = packageInfo.versionName;
                } catch (Exception originalException) {
                    // Any Exception in the lookups is logged and leaves mAppVersion null, which
                    // the next step turns into the empty string.
                    String cause;
                    {
                        short key = (short) (KeyState.nextInt() ^ 0x65dd);
                        // chars holds at most 37 code points for the log message built in this
                        // block.
                        int[] chars = new int[37];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            int code = codec.codeOf(ch);
                            short[] table = StringTables.KEY_TABLE;
                            chars[length] = codec.charOf(code - (table[length % table.length] ^ key + length));
                            length++;
                        }
                        cause = new String(chars, 0, length);
                    }
                    Logger2.error(cause, originalException);
                }

                // Caching the empty string means a failed lookup is not retried on later calls.
                if (mAppVersion == null) {
                    mAppVersion = "";
                }
            }

            return mAppVersion;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the saved device UID, or creates, saves and returns a new one.
     */
    public static String getAwDeviceUid(final Context context) {
        // Returns the cached or stored UID as is; only when neither exists is a new one derived,
        // hashed, saved and reported.
        try {
            // Try to get existing UID.
            String uid = getUuid(context);
            // getUuid checks the in-memory cache and then preferences; empty means neither holds a
            // UID.
            boolean empty = TextUtils.isEmpty(uid);
            final String logTag = TextCipher.decryptMixed("", (short) (SeedProvider.nextInt() ^ 0xffff8840),
                    (short) (SeedProvider.nextInt() ^ 0xffff9212));
            String message;

            // Both branches log a message with the UID length; the existing UID is returned
            // unchanged.
            if (!empty) {
                short key = (short) (LazySequence.nextInt() ^ 0xffffb06e);
                int[] chars = new int[25];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    // Shift at position n is key + key + n, subtracted from each code.
                    chars[length] = codec.charOf(codec.codeOf(ch) - (key + key + length));
                    length++;
                }
                message = new String(chars, 0, length);
            } else {
                // Without a stored UID, a content resolver is fetched reflectively from the
                // context and used to read one value from Settings.Secure, whose key is built in
                // the block below.
                final Class<?> contextItfClass = Class.forName(
                        StringDecoder.decodeShifted("", (short) (LazySequence.nextInt() ^ 0xfffff94f)));
                String resolverMethodName;
                {
                    short key = (short) (SecureSeed.nextInt() ^ 0xffff8a26);
                    int[] chars = new int[18];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        chars[length] = codec.charOf(codec.codeOf(ch) - (key + key + key + length));
                        length++;
                    }
                    resolverMethodName = new String(chars, 0, length);
                }
                final Method contextItfInvkMethod = contextItfClass.getMethod(resolverMethodName);

                ContentResolver contentResolver;
                try {
                    contextItfInvkMethod.setAccessible(true);
                    contentResolver = (ContentResolver) contextItfInvkMethod.invoke(context);
                } catch (InvocationTargetException itExc) {
                    throw itExc.getCause();
                }

                String settingKey;
                {
                    short key = (short) (EntropyGenerator.nextInt() ^ 0xffffa673);
                    short extraKey = (short) (EntropyGenerator.nextInt() ^ 0xffff92fe);
                    int[] chars = new int[10];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        int code = codec.codeOf(ch);
                        short[] table = StringTables.KEY_TABLE;
                        chars[length] = codec.charOf(code - (table[length % table.length] ^ length * extraKey + key));
                        length++;
                    }
                    settingKey = new String(chars, 0, length);
                }
                // Settings.Secure.getString returns null for an absent setting, which the isEmpty
                // test below treats like an empty value.
                String stringValue = Settings.Secure.getString(contentResolver, settingKey);

                String lookupMessage;
                {
                    short key = (short) (SecureSeed.nextInt() ^ 0xffffc5b2);
                    short extraKey = (short) (SecureSeed.nextInt() ^ 0xffffc62f);
                    int[] chars = new int[8];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        chars[length] = codec.charOf(key + length + codec.codeOf(ch) + extraKey);
                        length++;
                    }
                    lookupMessage = new String(chars, 0, length);
                }
                Logger2.verbose(logTag, lookupMessage);

                if (TextUtils.isEmpty(stringValue)) {
                    // Falls back to a random UUID, so the new UID then persists only through the
                    // saved preference.
                    stringValue = UUID.randomUUID().toString();
                    String fallbackMessage;
                    {
                        short key = (short) (LazyRandom.nextInt() ^ 0xffff984c);
                        int[] chars = new int[8];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            chars[length] = codec.charOf((key ^ length) + codec.codeOf(ch));
                            length++;
                        }
                        fallbackMessage = new String(chars, 0, length);
                    }
                    Logger2.verbose(logTag, fallbackMessage);
                }

                // The chosen value is hashed to lower-case hex by formatString and cut to its
                // first 42 characters; substring throws if the hex is shorter than 42.
                uid = formatString(stringValue).substring(0, 42);
                // save a copy
                saveDeviceUid(context, uid);
                PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.AW_DEVICEID_USES_MODEL,
                        CharTransform.apply("", (short) (KeyCache.getCachedValue() ^ 0x7432)));
                message = TextUnmasker.unmask("", (short) (LazyRandom.nextInt() ^ 0xffffbe18),
                        (short) (LazyRandom.nextInt() ^ 0xffffed69));
            }

            // Logs the message followed by the UID length, not the UID itself.
            Logger2.verbose(logTag, message + uid.length());
            return uid;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Hashes a fresh random UUID through formatDeviceUid, so a hashing failure returns the UUID
     * text itself.
     */
    public static String getAwRandomUid() {
        return formatDeviceUid(UUID.randomUUID().toString());
    }

    @Deprecated(since = "Not recommended to use since 16.8, consider using AWKeyUtils.getAwUniqueUid")
    public static String getAwUniqueUid(final Context context) {
        return AWKeyUtils.getAwUniqueUid(context);
    }

    @Deprecated(since = "Not recommended to use since 16.8, consider using AWKeyUtils.getAwUniqueUidV2")
    public static String getAwUniqueUidV2(final Context context) {
        return AWKeyUtils.getAwUniqueUidV2(context);
    }

    /**
     * Collects the DCD error codes of all failed checks.
     *
     * @param dcdResults the map containing DCD keys and their corresponding compromise status
     * @return An array list of DCD error codes
     */
    private static ArrayList<Integer> getDCDErrorCodes(Map<String, Boolean> dcdResults) {
        // A false value marks a failed check; each such key is turned into its code by
        // ErrorCodes.getCode. The order follows the map's iteration, and distinct keys that share
        // a code each add one entry.
        ArrayList<Integer> failedCheckCodes = new ArrayList<>();
        if (dcdResults != null && dcdResults.size() > 0) {
            for (Map.Entry<String, Boolean> entry : dcdResults.entrySet()) {
                if (!entry.getValue().booleanValue()) {
                    Integer errorCode = ErrorCodes.getCode(entry.getKey());
                    failedCheckCodes.add(errorCode);
                }
            }
        }
        return failedCheckCodes;
    }

    public static native String getDeviceSalt(String param);

    /**
     * API to retrieve serial
     *
     * @return the serial number, or an empty string if it is unavailable
     */
    public static String getDeviceSerialNo() {
        String serialNo = "";
        String serial = "";
        try {
            // Calls the static SystemProperties.get for ro.serialno by reflection; the first
            // invoke argument is ignored for a static method, and a failure leaves serial empty.
            Class<?> sysPropsClass = Class.forName("android.os.SystemProperties");
            serial = (String) sysPropsClass.getMethod("get", String.class).invoke(sysPropsClass, "ro.serialno");
        } catch (Exception e) {
            // the serial stays empty when the property cannot be read
        }
        // A null result and the literal "unknown", in any case, both yield the empty string.
        if (serial != null && !"unknown".equalsIgnoreCase(serial)) {
            serialNo = serial;
        }
        return serialNo;
    }

    private static native ArrayList<Pair<Integer, String>> getDeviceState();

    /**
     * Produces the compromise error codes, blocking for up to two minutes on the dynamic
     * detection. It is synchronized on the class, as are getDeviceStatusCodesExtraLog, isRooted,
     * rootCheckErrorCodes and the native isDeviceCompromised, so these calls wait for one another.
     */
    public static synchronized int[] getDeviceStatusCodes() {
        try {
            // The Koin-provided SDKContext supplies the context; one more reflective call on it
            // yields appContext, which every later step uses.
            final Context context = ((SDKContext) KoinJavaComponent.get(SDKContext.class)).getContext();
            final Class<?> contextClass = Class.forName(
                    StringTables.decode("", (short) (KeyCache.getCachedValue() ^ 0x4daa)));
            final Method contextMethod = contextClass.getMethod(PairKeyDecoder.decode("",
                    (short) (KeyState.nextInt() ^ 0x216e), (short) (KeyState.nextInt() ^ 0x4dd5)));
            Object contextResult;
            try {
                contextMethod.setAccessible(true);
                contextResult = contextMethod.invoke(context);
            } catch (InvocationTargetException itExc) {
                throw itExc.getCause();
            }
            final Context appContext = (Context) contextResult;
            // Dynamic detection always runs first; its checks map is then shared and changed by
            // the steps below.
            final DeviceCompromiseChecker.DcdResult dcdResult = runDynamicCompromiseDetection(appContext);
            // appContext must implement FlagsProvider, or this cast throws ClassCastException,
            // which rethrow passes on.
            final ConfigFlags flags = ((FlagsProvider) appContext).getFlags();
            final Map<String, Boolean> dcdResults = dcdResult.getChecksResult();
            final ArrayList<Pair<Integer, String>> collectedFailures = new ArrayList<>();
            // Instrumentation is queried before the flags are read, so the query runs even when
            // its flag is off; only its effect on the result depends on the flag.
            boolean isInstrumentationCompromised = CompromiseDetector.isDynamicInstrumentationFound();
            boolean enableDynamicInstrument;
            boolean enableNewDetection;
            boolean useDynamicCompromiseDetector;
            // Without flags, instrumentation and new detection are off and the dynamic detector is
            // on, the same default isSetOrDefault gives the detector flag below.
            if (flags != null) {
                String instrumentFlag;
                {
                    short key = (short) (SecureSeed.nextInt() ^ 0xffff827c);
                    short extraKey = (short) (SecureSeed.nextInt() ^ 0xffffcf2e);
                    int[] chars = new int[20];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        int code = codec.codeOf(ch);
                        short[] table = StringTables.KEY_TABLE;
                        // Shift at position n is KEY_TABLE[n % table length] XOR (key + key + n *
                        // extraKey), added to the code.
                        chars[length] = codec.charOf((table[length % table.length] ^ key + key + length * extraKey) + code);
                        length++;
                    }
                    instrumentFlag = new String(chars, 0, length);
                }
                enableDynamicInstrument = flags.isSet(instrumentFlag);
                enableNewDetection = flags.isSet(StringDecoder.decode("", (short) (KeyState.nextInt() ^ 0xa73)));
                String detectorFlag;
                {
                    short key = (short) (SeedProvider.nextInt() ^ 0xffffd26b);
                    short extraKey = (short) (SeedProvider.nextInt() ^ 0xffffcc21);
                    int[] chars = new int[31];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        chars[length] = codec.charOf(codec.codeOf(ch) - (key + length) + extraKey);
                        length++;
                    }
                    detectorFlag = new String(chars, 0, length);
                }
                // Unlike the two flags above, an absent detector flag counts as set.
                useDynamicCompromiseDetector = flags.isSetOrDefault(detectorFlag, true);
            } else {
                Logger2.debug(StringDecoder.decodeReversed("", (short) (LazyRandom.nextInt() ^ 0xffffa458)),
                        TextCipher.decryptSingle("", (short) (LazySequence.nextInt() ^ 0xffffe274)));
                enableDynamicInstrument = false;
                enableNewDetection = false;
                useDynamicCompromiseDetector = true;
            }
            // A positive instrumentation finding is recorded twice: as a false entry in
            // dcdResults, which getDCDErrorCodes turns into a code, and as a (code, reason) pair
            // in collectedFailures, which only the legacy path reads.
            if (enableDynamicInstrument && isInstrumentationCompromised) {
                dcdResults.put(StringUnscrambler.unscrambleWithKeys("", (short) (LazyRandom.nextInt() ^ 0xffff85e2),
                        (short) (LazyRandom.nextInt() ^ 0xffffe792)), Boolean.FALSE);
                String codeKey;
                {
                    short key = (short) (KeyCache.getCachedValue() ^ 0x74e0);
                    int[] chars = new int[6];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        int code = codec.codeOf(ch);
                        short[] table = StringTables.KEY_TABLE;
                        chars[length] = codec.charOf(code - (table[length % table.length] ^ key + length));
                        length++;
                    }
                    codeKey = new String(chars, 0, length);
                }
                final Integer errCode = ErrorCodes.getCode(codeKey);
                String reason;
                {
                    short key = (short) (LazyRandom.nextInt() ^ 0xffffa2cf);
                    short extraKey = (short) (LazyRandom.nextInt() ^ 0xffffd901);
                    int[] chars = new int[6];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        chars[length] = codec.charOf(codec.codeOf(ch) - (key + length) - extraKey);
                        length++;
                    }
                    reason = new String(chars, 0, length);
                }
                collectedFailures.add(new Pair<>(errCode, reason));
            }

            boolean isNativeCompromised;
            // New detection triggers the Koin-provided OpenSSLTracer action and logs around it,
            // then asks CompromiseDetector.isCompromised.
            if (enableNewDetection) {
                final String nativeTag = StringTables.doubleKeyDecode("", (short) (LazySequence.nextInt() ^ 0xffff9eeb));
                String startMessage;
                {
                    short key = (short) (LazyRandom.nextInt() ^ 0xffffe88c);
                    int[] chars = new int[27];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        int code = codec.codeOf(ch);
                        short[] table = StringTables.KEY_TABLE;
                        chars[length] = codec.charOf((table[length % table.length] ^ key + key + length) + code);
                        length++;
                    }
                    startMessage = new String(chars, 0, length);
                }
                Logger2.debug(nativeTag, startMessage);
                ((OpenSSLTracer) KoinJavaComponent.get(OpenSSLTracer.class)).triggerTracerAction();
                String tracerTag;
                {
                    short key = (short) (LazyRandom.nextInt() ^ 0xffffa039);
                    int[] chars = new int[10];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        chars[length] = codec.charOf(codec.codeOf(ch) - (key + key + key + length));
                        length++;
                    }
                    tracerTag = new String(chars, 0, length);
                }
                Logger2.debug(tracerTag, KeyedDecoder.decode("", (short) (EntropyGenerator.nextInt() ^ 0xffffb743),
                        (short) (EntropyGenerator.nextInt() ^ 0xfffff7de)));
                isNativeCompromised = CompromiseDetector.isCompromised();
                String resultTag;
                {
                    short key = (short) (KeyState.nextInt() ^ 0x4df8);
                    short extraKey = (short) (KeyState.nextInt() ^ 0x7340);
                    int[] chars = new int[10];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        chars[length] = codec.charOf(key + length + codec.codeOf(ch) + extraKey);
                        length++;
                    }
                    resultTag = new String(chars, 0, length);
                }
                Logger2.debug(resultTag, StringUnscrambler.unscramble("", (short) (KeyCache.getCachedValue() ^ 0xaf7)) + isNativeCompromised);
                // Same double recording as for instrumentation: a false map entry plus a
                // collectedFailures pair.
                if (isNativeCompromised) {
                    dcdResults.put(CharTransform.apply("RENOTK", (short) (EntropyGenerator.nextInt() ^ 0xffff990b)), Boolean.FALSE);
                    String codeKey;
                    {
                        short key = (short) (KeyState.nextInt() ^ 0xac2);
                        short extraKey = (short) (KeyState.nextInt() ^ 0x6ccd);
                        int[] chars = new int[6];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            chars[length] = codec.charOf((length * extraKey ^ key) + codec.codeOf(ch));
                            length++;
                        }
                        codeKey = new String(chars, 0, length);
                    }
                    final Integer errCode = ErrorCodes.getCode(codeKey);
                    String reason;
                    {
                        short key = (short) (SecureSeed.nextInt() ^ 0xffff828e);
                        int[] chars = new int[6];
                        CharCursor charCursor = new CharCursor("");
                        int length = 0;
                        while (charCursor.hasNext()) {
                            int ch = charCursor.next();
                            TextCodec codec = TextCodec.forCodePoint(ch);
                            chars[length] = codec.charOf(codec.codeOf(ch) - (key + length));
                            length++;
                        }
                        reason = new String(chars, 0, length);
                    }
                    collectedFailures.add(new Pair<>(errCode, reason));
                }
            } else {
                // With new detection off, the report below shows it as not compromised.
                isNativeCompromised = false;
            }

            int[] errorCodes;
            String tag;
            String message;
            // Dynamic path: codes come only from false entries in dcdResults, including any added
            // above; collectedFailures is not read. Example: a map {A=true, B=false} plus an
            // instrumentation finding gives two codes, one for B and one for the added key.
            if (useDynamicCompromiseDetector) {
                errorCodes = ArrayUtils.toIntArray(getDCDErrorCodes(dcdResults));
                {
                    short key = (short) (SecureSeed.nextInt() ^ 0xffffc02f);
                    short extraKey = (short) (SecureSeed.nextInt() ^ 0xffffc3c4);
                    int[] chars = new int[10];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        chars[length] = codec.charOf(codec.codeOf(ch) - (length * extraKey ^ key));
                        length++;
                    }
                    tag = new String(chars, 0, length);
                }
                String prefix;
                {
                    short key = (short) (LazyRandom.nextInt() ^ 0xffff9fec);
                    short extraKey = (short) (LazyRandom.nextInt() ^ 0xffff8cdd);
                    int[] chars = new int[16];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        int code = codec.codeOf(ch);
                        short[] table = StringTables.KEY_TABLE;
                        chars[length] = codec.charOf((table[length % table.length] ^ key + key + length * extraKey) + code);
                        length++;
                    }
                    prefix = new String(chars, 0, length);
                }
                message = prefix + Arrays.toString(errorCodes);
            } else {
                Logger2.debug(StringDecoder.decode("", (short) (SecureEntropy.nextInt2() ^ 0xfffff4b6)),
                        CharTransform.applyTwice("", (short) (KeyState.nextInt() ^ 0x7299), (short) (KeyState.nextInt() ^ 0x70c0)));
                // Legacy path: native results are appended to collectedFailures, which may already
                // hold instrumentation or native pairs, and their codes go into a set.
                collectedFailures.addAll(runLegacyCompromiseDetection(appContext));
                // Example: pairs (3, a), (3, b) and (5, c) give the set {3, 5}; the array order
                // then follows the HashSet, not the input.
                final Set<Integer> codes = new HashSet<>();
                for (final Pair<Integer, String> result : collectedFailures) {
                    codes.add(result.first);
                }
                String legacyTag;
                {
                    short key = (short) (SeedProvider.nextInt() ^ 0xffff9a85);
                    int[] chars = new int[10];
                    CharCursor charCursor = new CharCursor("");
                    int length = 0;
                    while (charCursor.hasNext()) {
                        int ch = charCursor.next();
                        TextCodec codec = TextCodec.forCodePoint(ch);
                        chars[length] = codec.charOf(key + key + key + length + codec.codeOf(ch));
                        length++;
                    }
                    legacyTag = new String(chars, 0, length);
                }
                Logger2.debug(legacyTag, TextCipher.decryptSingle("", (short) (SeedProvider.nextInt() ^ 0xfffff99f)) + codes);
                // Only reports mismatches between the legacy list and dcdResults; the codes are
                // not changed.
                evaluateWithDcdResults(appContext, collectedFailures, dcdResults);
                errorCodes = ArrayUtils.setToIntArray(codes);
                tag = StringUnscrambler.unscrambleWithKeys("", (short) (SecureEntropy.nextInt2() ^ 0xffffd3f0),
                        (short) (SecureEntropy.nextInt2() ^ 0xffffeeb1));
                message = CharTransform.applyReverse("", (short) (LazySequence.nextInt() ^ 0xffffea7d)) + Arrays.toString(errorCodes);
            }
            Logger2.debug(tag, message);

            // Each pair couples a switch with its outcome; the third outcome is whether any code
            // was produced, on whichever path built errorCodes.
            OperationalDataInitializer.INSTANCE.reportDetectionStatus(new Detection.Report(
                    new Pair<>(enableDynamicInstrument, isInstrumentationCompromised),
                    new Pair<>(enableNewDetection, isNativeCompromised),
                    new Pair<>(useDynamicCompromiseDetector, errorCodes.length > 0)));
            String finalTag;
            {
                short key = (short) (KeyCache.getCachedValue() ^ 0x4f14);
                short extraKey = (short) (KeyCache.getCachedValue() ^ 0x7cbf);
                int[] chars = new int[10];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf(codec.codeOf(ch) - (key + length) - extraKey);
                    length++;
                }
                finalTag = new String(chars, 0, length);
            }
            String finalPrefix;
            {
                short key = (short) (SecureSeed.nextInt() ^ 0xffff8650);
                int[] chars = new int[18];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf(codec.codeOf(ch) - (key + key + length));
                    length++;
                }
                finalPrefix = new String(chars, 0, length);
            }
            Logger2.debug(finalTag, finalPrefix + Arrays.toString(errorCodes));
            // An empty array means no check failed on the chosen path.
            return errorCodes;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the native device-state codes without running dynamic detection, reporting each
     * (code, reason) pair under COMPROMISE_STATUS. appContext comes from a reflective call on the
     * SDKContextHolder context and is used only for those reports.
     */
    public static synchronized int[] getDeviceStatusCodesExtraLog() {
        try {
            final Context context = SDKContextHolder.getInstance().getContext();
            final Class<?> contextClass = Class.forName(
                    StringDecoder.decodeShifted("", (short) (SecureSeed.nextInt() ^ 0xffff9d7a)));
            String contextMethodName;
            {
                short key = (short) (LazyRandom.nextInt() ^ 0xffffd01c);
                int[] chars = new int[21];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf(codec.codeOf(ch) - (key + key + key + length));
                    length++;
                }
                contextMethodName = new String(chars, 0, length);
            }
            final Method contextMethod = contextClass.getMethod(contextMethodName);
            Object contextResult;
            try {
                contextMethod.setAccessible(true);
                contextResult = contextMethod.invoke(context);
            } catch (InvocationTargetException itExc) {
                throw itExc.getCause();
            }
            final Context appContext = (Context) contextResult;
            final ArrayList<Pair<Integer, String>> deviceState = getDeviceState();
            // A null native result gives an empty array and nothing is reported.
            if (deviceState == null) {
                return new int[0];
            }
            final Set<Integer> codes = new HashSet<>();
            for (Pair<Integer, String> state : deviceState) {
                // Each report is a one-element array holding the code, a string from KeyedDecoder
                // and the reason, joined.
                final String[] messages = new String[1];
                final PreferenceErrorListener.PreferenceErrorCode errorCode = PreferenceErrorListener.PreferenceErrorCode.COMPROMISE_STATUS;
                messages[0] = state.first
                        + KeyedDecoder.decode("", (short) (LazyRandom.nextInt() ^ 0xffffa37a), (short) (LazyRandom.nextInt() ^ 0xffffb6c8))
                        + state.second;
                PreferenceErrorReporter.reportErrors(appContext, errorCode, messages);
                // A repeated code is reported once per pair but appears once in the result.
                codes.add(state.first);
            }
            return ArrayUtils.setToIntArray(codes);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Queries a content URI through a reflectively obtained resolver with one selection argument
     * and returns the second column of the first row as hex. The value is parsed as a decimal
     * long, so "255" gives "ff". null comes back for a null cursor, no rows, fewer than two
     * columns, or a null or non-numeric value, since parseLong throws NumberFormatException for
     * those.
     */
    public static String getGsfAndroidId(final Context context) {
        try {
            final Uri uri = Uri.parse(ShiftDecoder.decode("", (short) (KeyState.nextInt() ^ 0x5a4e),
                    (short) (KeyState.nextInt() ^ 0x37d6)));
            String contextClassName;
            {
                short key = (short) (EntropyGenerator.nextInt() ^ 0xffffff43);
                int[] chars = new int[23];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf((key ^ length) + codec.codeOf(ch));
                    length++;
                }
                contextClassName = new String(chars, 0, length);
            }
            final Class<?> contextClass = Class.forName(contextClassName);
            final Method resolverMethod = contextClass.getMethod(
                    CharTransform.apply("", (short) (SecureEntropy.nextInt2() ^ 0xffffa7eb)));
            ContentResolver contentResolver;
            try {
                resolverMethod.setAccessible(true);
                contentResolver = (ContentResolver) resolverMethod.invoke(context);
            } catch (InvocationTargetException itExc) {
                throw itExc.getCause();
            }
            String selectionArg;
            {
                short key = (short) (LazyRandom.nextInt() ^ 0xffffb526);
                short extraKey = (short) (LazyRandom.nextInt() ^ 0xffffdfec);
                int[] chars = new int[10];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf((length * extraKey ^ key) + codec.codeOf(ch));
                    length++;
                }
                selectionArg = new String(chars, 0, length);
            }
            // Projection, selection and sort order are null; only selectionArgs carries a value.
            final Cursor cursor = contentResolver.query(uri, null, null, new String[]{selectionArg}, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
                    return Long.toHexString(Long.parseLong(cursor.getString(1)));
                }
            } catch (NumberFormatException e) {
                return null;
            } finally {
                // The cursor is closed on every path once the query returned one, including the
                // early returns above.
                cursor.close();
            }
            return null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static String getRandomUid() {
        return formatString(UUID.randomUUID().toString());
    }

    public static native String getRandomValueNative(Context context, String param);

    /**
     * Releases that StringUtils2.isAlpha rejects are returned unchanged. For a letter-only
     * release, the first letter's upper-case code minus PREVIEW_SDK_CONSTANT is followed by
     * PREVIEW_SDK_SUFFIX: for "Q", 81 - 71 gives 10.
     */
    public static String getReleaseVersion() {
        String releaseVersion = Build.VERSION.RELEASE;
        if (StringUtils2.isAlpha(releaseVersion)) {
            return String.valueOf((int) (releaseVersion.toUpperCase().charAt(0) - PREVIEW_SDK_CONSTANT)) + PREVIEW_SDK_SUFFIX;
        }
        return releaseVersion;
    }

    /**
     * Reads the preference directly, without the sAwDeviceUID cache or its lock; null when the key
     * is absent or reading fails.
     */
    public static String getSavedDeviceUid(Context context) {
        String deviceUid = null;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            deviceUid = pref.getString(DEVICE_UID, null);
        } catch (Exception e) {
            Logger2.error("Unable to get saved device UID.", e);
        }

        return deviceUid;
    }

    public static native byte[] getSeedValue(String param);

    public static native byte[] getSeedValueV2(Context context, String param);

    public static native String getString(Context context, String param);

    /**
     * Invokes the static SystemProperties.get with a null receiver; any reflection or invocation
     * failure is logged and gives null.
     */
    public static String getSystemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, key);
        } catch (Exception e) {
            Logger2.error("Failure when trying to getSystemProperty");
            return null;
        }
    }

    public static native String getSystemPropertyHash();

    /**
     * Returns the cached UID, or else loads it from preferences and caches it when non-empty. The
     * check and the cache write run under sLockObject, so they cannot interleave with
     * saveDeviceUid or resetDeviceUuid.
     */
    private static String getUuid(final Context context) {
        String uuid;
        synchronized (sLockObject) {
            if (sAwDeviceUID != null && sAwDeviceUID.length() > 0) {
                Logger2.debug("LanrilorDevice", "sAwDeviceUID not null , returning cached id.");
                uuid = sAwDeviceUID;
            } else {
                // The "" default keeps uuid non-null here, so the length() call below cannot fail.
                uuid = PreferenceManager.getDefaultSharedPreferences(context).getString(DEVICE_UID, "");
                Logger2.debug("LanrilorDevice", "sAwDeviceUID is null , fetching preference uuid.");
                if (uuid.length() > 0) {
                    Logger2.debug("LanrilorDevice", "preference is not null , returning  preference uuid.");
                    sAwDeviceUID = uuid;
                } else {
                    Logger2.debug("LanrilorDevice", "preference is  null.");
                    uuid = sAwDeviceUID;
                }
            }
        }
        return uuid;
    }

    public static native String[] getValues(String param);

    public static native String[] getValues2(Context context, String param);

    public static native int isAppAllowed(PackageManager packageManager,
            String privAppName, boolean result);

    /**
     * Returns false when consoleVersion compares lower than the reference ComplianceVersion or
     * when comparing throws ComplianceException; equal or higher gives true.
     */
    public static boolean isConsoleVersionUpgraded(final String consoleVersion) {
        boolean result = true;
        try {
            if (new ComplianceVersion(consoleVersion).compareWith(new ComplianceVersion("")) < 0) {
                result = false;
            }
        } catch (Exception exception) {
            // Only a ComplianceException counts as a failed comparison; every other exception is
            // rethrown unchanged through rethrow.
            if (!(exception instanceof ComplianceException)) {
                throw rethrow(exception);
            }
            Logger2.info(TAG, "Console version comparison failed");
            result = false;
        }

        return result;
    }

    public synchronized static native void isDeviceCompromised(Context context,
            EngineCallbacks engineCallbacks);

    /**
     * Returns true if any dynamic compromise detection check failed.
     */
    public static boolean isDeviceCompromisedUsingLocalRules(final Context context) {
        // Runs the full dynamic detection, so this call can block for up to two minutes.
        final DeviceCompromiseChecker.DcdResult dcdResult = runDynamicCompromiseDetection(context);
        // The cast and unboxing expect every value to be a non-null Boolean; the first false value
        // ends the loop with true.
        for (Object check : dcdResult.getChecksResult().keySet()) {
            if (!(Boolean) dcdResult.getChecksResult().get(check)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Check if the device UDID is initialized
     */
    public static final boolean isDeviceUDIDInitialized(final Context context) {
        // Goes through getUuid, so the UID counts as initialized when either the cache or
        // preferences hold a non-empty value.
        boolean isInitialized = false;
        String uuid = getUuid(context);
        if (!TextUtils.isEmpty(uuid)) {
            isInitialized = true;
        }
        return isInitialized;
    }

    private static boolean isInstalled(final Context context, final String packageName) {
        if (packageName == null || packageName.trim().length() == 0) {
            return false;
        }
        // The set from the two package queries is checked first; only a miss falls back to
        // doesPackageNameExist for a direct lookup. The set is rebuilt on every call.
        return getInstalledPackageList(context).contains(packageName) || doesPackageNameExist(context, packageName);
    }

    /**
     * True as soon as one name is found, and later names are not checked. An empty argument list
     * gives false, and a null or blank element counts as not installed.
     */
    public static boolean isInstalled(final Context context, final String... packageNames) {
        boolean isInstalled = false;

        for (final String packageName : packageNames) {
            if (isInstalled(context, packageName)) {
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }

    /**
     * True when getDeviceStatusCodes returns at least one code, so this carries the same
     * two-minute wait and class lock.
     */
    public static synchronized boolean isRooted(final Context context) {
        return !ArrayUtils.isEmptyInts(getDeviceStatusCodes());
    }

    /**
     * A load failure of the first library is reported and swallowed. The second load is outside
     * the try, so its failure propagates out of the static initializer and the class fails to
     * initialize.
     */
    private static void loadNativeLibs() {
        Logger2.debug(TAG, "Native library load started!");

        try {
            System.loadLibrary("coredevice");
        } catch (Throwable throwable) {
            NotificationHelper.reportError(throwable);
        }

        System.loadLibrary("");
        Logger2.debug(TAG, "Native library load finished!");
    }

    /**
     * Clears the UID from memory and preferences under sLockObject. The report carries the old
     * cached UID. The key is passed to SecurePreferenceUtils.zeroizePreferences, then removed and
     * the removal committed synchronously; the next getAwDeviceUid call then has to create a new
     * UID.
     */
    public static void resetDeviceUuid(final Context context) {
        synchronized (sLockObject) {
            Logger2.debug("LanrilorDevice", "resetting uuid.");
            PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.AW_DEVICEID_USES_MODEL, "Clearing the device uid." + sAwDeviceUID);
            sAwDeviceUID = null;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SecurePreferenceUtils.zeroizePreferences(preferences, Arrays.asList(DEVICE_UID));
            preferences.edit().remove(DEVICE_UID).commit();
            Logger2.debug("LanrilorDevice", "reset completed.");
        }
    }

    /**
     * Collects the package names returned by two package manager queries.
     */
    private static <T> HashSet<String> getInstalledPackageList(final Context context) {
        // Both lookups run reflectively: the package manager comes from the context, then an
        // Intent-style query and a second listing call are invoked on it, and their package names
        // are merged into one set.
        try {
            final Intent intent = new Intent(StringTables.decode("", (short) (KeyCache.getCachedValue() ^ 0x4d)));
            intent.addCategory(PairKeyDecoder.decode("", (short) (KeyState.nextInt() ^ 0x11fa),
                    (short) (KeyState.nextInt() ^ 0x30db)));
            final Class<?> contextClass = Class.forName(TextCipher.decrypt("",
                    (short) (KeyCache.getCachedValue() ^ 0x683), (short) (KeyCache.getCachedValue() ^ 0x6d2b)));
            String managerMethodName;
            {
                short key = (short) (KeyCache.getCachedValue() ^ 0x6912);
                int[] chars = new int[17];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf(key + key + length + codec.codeOf(ch));
                    length++;
                }
                managerMethodName = new String(chars, 0, length);
            }
            final Method managerMethod = contextClass.getMethod(managerMethodName);
            Object managerResult;
            try {
                managerMethod.setAccessible(true);
                managerResult = managerMethod.invoke(context);
            } catch (InvocationTargetException itExc) {
                throw itExc.getCause();
            }
            final PackageManager packageManager = (PackageManager) managerResult;

            String managerClassName;
            {
                short key = (short) (EntropyGenerator.nextInt() ^ 0xffffae74);
                short extraKey = (short) (EntropyGenerator.nextInt() ^ 0xffffeca2);
                int[] chars = new int[33];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf(codec.codeOf(ch) - (key + length) + extraKey);
                    length++;
                }
                managerClassName = new String(chars, 0, length);
            }
            final Class<?> managerClass = Class.forName(managerClassName);
            String intentClassName;
            {
                short key = (short) (LazySequence.nextInt() ^ 0xffffea38);
                int[] chars = new int[22];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf(key + key + key + length + codec.codeOf(ch));
                    length++;
                }
                intentClassName = new String(chars, 0, length);
            }
            final Class<?>[] queryParamTypes = new Class<?>[2];
            queryParamTypes[0] = Class.forName(intentClassName);
            queryParamTypes[1] = int.class;
            // queryArgs pairs the intent with flag 0 for the (class, int) method resolved below.
            final Object[] queryArgs = {intent, 0};
            final Method queryMethod = managerClass.getMethod(
                    TextCipher.decryptSingle("", (short) (SeedProvider.nextInt() ^ 0xffffe334)), queryParamTypes);
            Object queryResult;
            try {
                queryMethod.setAccessible(true);
                queryResult = queryMethod.invoke(packageManager, queryArgs);
            } catch (InvocationTargetException itExc) {
                throw itExc.getCause();
            }
            // The list overload keeps the package names of ResolveInfo and ProviderInfo elements
            // and skips everything else.
            final HashSet<String> installedPackageList = getInstalledPackageList((List) queryResult);

            final Class<?> listOwnerClass = Class.forName(StringUnscrambler.unscrambleWithKeys("",
                    (short) (LazySequence.nextInt() ^ 0xffffdf5c), (short) (LazySequence.nextInt() ^ 0xffffac40)));
            final Class<?>[] listParamTypes = {
                    Class.forName(CharTransform.applyReverse("", (short) (LazySequence.nextInt() ^ 0xffffdbac))),
                    int.class, int.class};
            // The second call passes null and two zero ints to a (class, int, int) method on
            // listOwnerClass; its result joins the same set.
            final Object[] listArgs = {null, 0, 0};
            String listMethodName;
            {
                short key = (short) (LazyRandom.nextInt() ^ 0xfffff6d2);
                short extraKey = (short) (LazyRandom.nextInt() ^ 0xffffb544);
                int[] chars = new int[21];
                CharCursor charCursor = new CharCursor("");
                int length = 0;
                while (charCursor.hasNext()) {
                    int ch = charCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(ch);
                    chars[length] = codec.charOf(codec.codeOf(ch) - (key + length) - extraKey);
                    length++;
                }
                listMethodName = new String(chars, 0, length);
            }
            final Method listMethod = listOwnerClass.getMethod(listMethodName, listParamTypes);
            Object listResult;
            try {
                listMethod.setAccessible(true);
                listResult = listMethod.invoke(packageManager, listArgs);
            } catch (InvocationTargetException itExc) {
                throw itExc.getCause();
            }
            // addAll into the HashSet drops names that both queries returned.
            installedPackageList.addAll(getInstalledPackageList((List) listResult));
            return installedPackageList;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Get Installed package list from {@link ResolveInfo} or {@link ProviderInfo} list
     */
    private static <T> HashSet<String> getInstalledPackageList(List<T> apps) {
        // A null list gives an empty set instead of failing.
        if (apps == null) {
            return new HashSet<>();
        }
        HashSet<String> packageList = new HashSet<>();
        String packageName = null;
        // An element of any other type, or one whose package name is null, adds nothing; a
        // ResolveInfo without activityInfo is skipped too.
        for (T app : apps) {
            if (app instanceof ResolveInfo) {
                ActivityInfo activityInfo = ((ResolveInfo) app).activityInfo;
                if (activityInfo == null) {
                    continue;
                }
                packageName = activityInfo.packageName;
            } else if (app instanceof ProviderInfo) {
                final ProviderInfo providerInfo = (ProviderInfo) app;
                packageName = providerInfo.packageName;
            } else {
                continue;
            }

            if (packageName != null) {
                packageList.add(packageName);
            }
        }

        return packageList;
    }

    /**
     * Save device UID
     */
    public static void saveDeviceUid(Context context, String uid) {
        // Runs under sLockObject so the write and the cache update cannot interleave with getUuid
        // or resetDeviceUuid. commit writes synchronously before sAwDeviceUID is set; if anything
        // throws, the error is logged and the cache keeps its old value.
        synchronized (sLockObject) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // The report is built before the write, so it carries the previously stored value.
                PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.AW_DEVICEID_USES_MODEL, "save new deviceUid" + uid + " old id is " + pref.getString(DEVICE_UID, ""));

                SharedPreferences.Editor editor = pref.edit();
                editor.putString(DEVICE_UID, uid);
                editor.commit();
                sAwDeviceUID = uid;
            } catch (Exception e) {
                Logger2.error("Unable to persist device UID.", e);
            }
        }
    }

    public static native int start(Context context);

    /**
     * Starts DeviceCompromiseChecker with a DcdResultListener and blocks the calling thread on a
     * one-count latch for up to two minutes. The listener fills finalResult and counts down on a
     * result, or only counts down on an error. After a timeout or interruption the same object is
     * returned with whatever it holds then; a null context returns a fresh DcdResult and starts no
     * check.
     */
    static DeviceCompromiseChecker.DcdResult runDynamicCompromiseDetection(final Context ctx) {
        final DeviceCompromiseChecker.DcdResult finalResult = new DeviceCompromiseChecker.DcdResult();
        if (ctx == null) {
            Logger2.info(TAG, "Context is null, hence not attempting compromise detection!");
            return finalResult;
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            DeviceCompromiseChecker.INSTANCE.checkCompromised(ctx, new DcdResultListener(ctx, latch, finalResult));

            try {
                // await returns false after a timeout; that value is only logged.
                boolean result = latch.await(2, TimeUnit.MINUTES);
                Logger2.debug(TAG, "results awaited " + result);
            } catch (InterruptedException e) {
                Logger2.error(TAG, "Something went wrong waiting for dcd results", e);
            }
            return finalResult;
        }
    }

    /**
     * A failed checkOTACerts is reported but adds no code. The native getDeviceState list is
     * returned, or an empty list when it is null, so callers can call addAll without a null check.
     */
    private static ArrayList<Pair<Integer, String>> runLegacyCompromiseDetection(Context context) {
        if (!checkOTACerts()) {
            PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.COMPROMISE_STATUS, "File for verifying OTA update is not found");
        }
        ArrayList<Pair<Integer, String>> finalResults = getDeviceState();
        return finalResults == null ? new ArrayList<Pair<Integer, String>>() : finalResults;
    }

    /**
     * Boxes the codes into a fixed-size list from Arrays.asList, so add and remove on it throw.
     */
    public static synchronized List<Integer> rootCheckErrorCodes() {
        return Arrays.asList(ArrayUtils.toIntegerArray(getDeviceStatusCodes()));
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the unchecked cast does nothing at runtime and the original throwable is
        // thrown as is, checked or not. No RuntimeException is ever returned; callers write throw
        // rethrow(t) only so the compiler sees the path end.
        throw (T) thrown;
    }
}
