/*
 * Answers whether a content provider exposed by the SDK's binding app returns any row for a given
 * package name. Both public entry points funnel into the private dispatch, which picks a branch
 * from its index and a key computed at call time. The lookup branch first re-enters dispatch to
 * obtain a provider authority, chosen by matching the binding package against three markers and
 * picking one of the labels decoded at class load. An empty authority means no query is made.
 * Otherwise it builds a content URI, obtains a ContentResolver reflectively from the context, and
 * reports true when the cursor holds rows, logging failures and reporting them as false.
 */
package app.strings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.sdk.SDKManager;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.ArchiveScanner;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import loader.TextDecoder;
import app.loader.Transform;

import kotlin.text.StringsKt;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Checks whether the content provider of the SDK binding app holds an entry for a given package
 * name. The provider authority is picked from the binding app's package name.
 */
public final class ProviderLookup {
    /**
     * Single shared instance; the constructor is private and the class keeps no mutable state, so
     * every caller goes through this object.
     */
    public static final ProviderLookup INSTANCE = new ProviderLookup();

    private static final String LABEL_PLACEHOLDER_EMPTY =
            ReflectionUtil.decodeSubtract("", (short) (EntropyGenerator.nextInt() ^ 0xffffc54f));
    /**
     * Authority returned when the binding package contains the first marker tested in the
     * authority branch; decoded once during class initialization.
     */
    private static final String LABEL_PRIMARY =
            StringTables.tripleKeyDecode("", (short) (SecureEntropy.nextInt2() ^ 0xffffc1d8));
    /**
     * Authority for the second marker; assigned in the static block below.
     */
    private static final String LABEL_SECONDARY;

    static {
        short key = (short) (KeyCache.getCachedValue() ^ 0x3329);
        short key2 = (short) (KeyCache.getCachedValue() ^ 0x5f18);
        // The array is sized 31 but only the first i slots are turned into the string, so a
        // shorter decoded sequence still works; the cursor must yield no more than 31 characters
        // or the write overflows the array.
        int constLen = 31;
        int[] constChars = new int[constLen];
        CharCursor constCursor = new CharCursor("");
        int i = 0;
        while (constCursor.hasNext()) {
            int c = constCursor.nextChar();
            Transform transform = Transform.forCode(c);
            int code = transform.keyOf(c);
            short[] table = StringTables.table;
            // Java binds * and + tighter than ^, so this subtracts table[i % length] ^ (i * key2 +
            // key); the table index wraps, so once i reaches the table length the entries repeat.
            constChars[i] = transform.decode(code - (table[i % table.length] ^ i * key2 + key));
            i++;
        }
        LABEL_SECONDARY = new String(constChars, 0, i);
    }

    /**
     * Authority for the third marker, the last one tested before falling back to an empty
     * authority.
     */
    private static final String LABEL_TERTIARY =
            TextDecoder.decode("",
                    (short) (SecureSeed.nextInt() ^ 0xffffd175),
                    (short) (SecureSeed.nextInt() ^ 0xffffd74d));
    /**
     * Used as the single projection column and as the prefix of both the selection and the sort
     * order in the provider query.
     */
    private static final String CLASS_NAME =
            ArchiveScanner.decodeXor("", (short) (SecureEntropy.nextInt2() ^ 0xffff9206));

    private ProviderLookup() {
    }

    // Routes by the index modulo a runtime key: 1 queries the provider, 4 resolves the authority.
    private Object dispatch(int index, Object... args) throws Throwable {
        // Which case 10427 or 375340 reaches depends on the value of KeyState.resolveHash() at
        // call time; an index that lands on neither case falls through to return null.
        switch (index % (KeyState.resolveHash() ^ 0xb8593bd3)) {
            case 1: {
                String packageName = (String) args[0];
                Context context = (Context) args[1];
                String name = (String) args[2];
                boolean extracted;
                // Throws with the decoded parameter name before any work, so a null argument never
                // reaches the provider query.
                Intrinsics.checkNotNullParameter(packageName,
                        ReflectionUtil.decodeAddTwice("", (short) (KeyState.resolveHash() ^ 0x1104)));
                short key = (short) (EntropyGenerator.nextInt() ^ 0xffffc467);
                int constLen = 7;
                int[] constChars = new int[constLen];
                CharCursor constCursor = new CharCursor("");
                int i = 0;
                while (constCursor.hasNext()) {
                    int c = constCursor.nextChar();
                    Transform transform = Transform.forCode(c);
                    // The shift grows by one per character: the third character (i = 2) is decoded
                    // from keyOf(c) + key + 2.
                    constChars[i] = transform.decode(key + i + transform.keyOf(c));
                    i++;
                }
                Intrinsics.checkNotNullParameter(context, new String(constChars, 0, i));
                Intrinsics.checkNotNullParameter(name, ArchiveScanner.decodeString("",
                        (short) (MersenneTwister.nextInt() ^ 0xffffaf0d),
                        (short) (MersenneTwister.nextInt() ^ 0xfffff63b)));
                // Re-enters dispatch through the authority branch; an empty result skips the query
                // and falls through to the false return at the end of this case.
                String providerName = resolveProviderAuthority(context);
                if (!TextUtils.isEmpty(providerName)) {
                    // The URI is a decoded prefix followed by the authority, with name added as
                    // one path segment, so appendPath encodes name rather than letting it be
                    // parsed as URI syntax.
                    Uri uri =
                            Uri.parse(StringDecoder2.decodeWithShift("",
                                            (short) (EntropyGenerator.nextInt() ^ 0xffff985e)) + providerName)
                                    .buildUpon()
                                    .appendPath(name).build();
                    short key2 = (short) (EntropyGenerator.nextInt() ^ 0xffff9808);
                    short key3 = (short) (EntropyGenerator.nextInt() ^ 0xffff8bf1);
                    int constLen2 = 23;
                    int[] constChars2 = new int[constLen2];
                    CharCursor constCursor2 = new CharCursor("");
                    int i2 = 0;
                    while (constCursor2.hasNext()) {
                        int c = constCursor2.nextChar();
                        Transform transform = Transform.forCode(c);
                        constChars2[i2] = transform.decode(
                                (transform.keyOf(c) - (key2 + i2)) - key3);
                        i2++;
                    }
                    String className = new String(constChars2, 0, i2);
                    try {
                        // Class.forName and getMethod throw checked exceptions that the Exception
                        // handler below catches, logs, and turns into false.
                        Class<?> providerClass = Class.forName(className);
                        // Empty parameter types and arguments: the reflected method must take no
                        // arguments.
                        Class<?>[] paramTypes = new Class[0];
                        Object[] noArgs = new Object[0];
                        short key4 = (short) (LazySequence.nextInt() ^ 0xffff835f);
                        int constLen3 = 18;
                        int[] constChars3 = new int[constLen3];
                        CharCursor constCursor3 = new CharCursor("");
                        int i3 = 0;
                        while (constCursor3.hasNext()) {
                            int c = constCursor3.nextChar();
                            Transform transform = Transform.forCode(c);
                            constChars3[i3] = transform.decode(
                                    (transform.keyOf(c) - (key4 + key4 + i3)));
                            i3++;
                        }
                        Method methodRef = providerClass.getMethod(new String(constChars3, 0, i3),
                                paramTypes);
                        Object result;
                        try {
                            methodRef.setAccessible(true);
                            // The method is invoked on context itself, so context must be an
                            // instance of the loaded class; the result is then cast to
                            // ContentResolver, and a ClassCastException there also ends in the
                            // false branch.
                            result = methodRef.invoke(context, noArgs);
                        } catch (InvocationTargetException ite) {
                            // Rethrowing the cause surfaces the method's own exception: an
                            // Exception is then caught by the handler below, while an Error
                            // escapes dispatch.
                            throw ite.getCause();
                        }
                        ContentResolver resolver = (ContentResolver) result;
                        String[] projection = new String[1];
                        projection[0] = CLASS_NAME;
                        short key5 = (short) (MersenneTwister.nextInt() ^ 0xffffbc2c);
                        int constLen4 = 5;
                        int[] constChars4 = new int[constLen4];
                        CharCursor constCursor4 = new CharCursor("");
                        int i4 = 0;
                        while (constCursor4.hasNext()) {
                            int c = constCursor4.nextChar();
                            Transform transform = Transform.forCode(c);
                            constChars4[i4] = transform.decode(
                                    (StringTables.table[i4 % StringTables.table.length]
                                            ^ key5 + key5 + i4) + transform.keyOf(c));
                            i4++;
                        }
                        String selection = new StringBuilder().append(CLASS_NAME)
                                .append(new String(constChars4, 0, i4)).toString();
                        String[] selectionArgs = new String[1];
                        // The package name is bound as the selection's only argument, not
                        // concatenated into the selection text.
                        selectionArgs[0] = packageName;
                        short key6 = (short) (MersenneTwister.nextInt() ^ 0xffffd85f);
                        int constLen5 = 8;
                        int[] constChars5 = new int[constLen5];
                        CharCursor constCursor5 = new CharCursor("");
                        int i5 = 0;
                        while (constCursor5.hasNext()) {
                            int c = constCursor5.nextChar();
                            Transform transform = Transform.forCode(c);
                            constChars5[i5] = transform.decode(
                                    transform.keyOf(c) - (key6 + key6 + key6 + i5));
                            i5++;
                        }
                        String sortOrder = new StringBuilder().append(CLASS_NAME)
                                .append(new String(constChars5, 0, i5)).toString();
                        // query can return null, which the check below treats the same as an empty
                        // result.
                        Cursor cursor = resolver.query(uri, projection, selection,
                                selectionArgs, sortOrder);
                        extracted = false;
                        if (cursor != null) {
                            Cursor cursor2 = cursor;
                            try {
                                // Any row counts as a match; column values are never read.
                                if (cursor2.getCount() > 0) {
                                    extracted = true;
                                }
                            } catch (Throwable th) {
                                // Closes the cursor with the pending throwable attached, so a
                                // failure in close is added to it as suppressed, then rethrows it.
                                CloseableKt.closeFinally(cursor, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(cursor, null);
                        }
                        return extracted;
                    } catch (Exception ex) {
                        short key7 = (short) (MersenneTwister.nextInt() ^ 0xffffc517);
                        short key8 = (short) (MersenneTwister.nextInt() ^ 0xffffec39);
                        int constLen6 = 35;
                        int[] constChars6 = new int[constLen6];
                        CharCursor constCursor6 = new CharCursor("");
                        int i6 = 0;
                        while (constCursor6.hasNext()) {
                            int c = constCursor6.nextChar();
                            Transform transform = Transform.forCode(c);
                            constChars6[i6] = transform.decode(
                                    transform.keyOf(c) - (StringTables.table[i6 % StringTables.table.length]
                                            ^ i6 * key8 + key7));
                            i6++;
                        }
                        String message = new String(constChars6, 0, i6);
                        short key9 = (short) (LazyRandom.nextInt() ^ 0xffffeb1c);
                        short key10 = (short) (LazyRandom.nextInt() ^ 0xffffc140);
                        int constLen7 = 19;
                        int[] constChars7 = new int[constLen7];
                        CharCursor constCursor7 = new CharCursor("");
                        int i7 = 0;
                        while (constCursor7.hasNext()) {
                            int c = constCursor7.nextChar();
                            Transform transform = Transform.forCode(c);
                            constChars7[i7] = transform.decode(
                                    key9 + i7 + transform.keyOf(c) + key10);
                            i7++;
                        }
                        Logger2.error(new String(constChars7, 0, i7), message);
                        return Boolean.valueOf(false);
                    }
                }
                // Reached when the authority is empty, so no URI is built and no query runs.
                return Boolean.valueOf(false);
            }
            case 4: {
                Context context = (Context) args[0];
                String sdkPackageName = SDKManager.getBindingPackageName(context);
                String tag = StringDecoder2.decodeWithOffset("",
                        (short) (LazySequence.nextInt() ^ 0xffff8651));
                // TextUtils.isEmpty treats null and an empty string alike, so a missing binding
                // package logs a warning and yields an empty authority, which the lookup branch
                // treats as having no provider.
                if (TextUtils.isEmpty(sdkPackageName)) {
                    StringBuilder builder = new StringBuilder();
                    short key = (short) (SecureEntropy.nextInt2() ^ 0xffffdddb);
                    short key2 = (short) (SecureEntropy.nextInt2() ^ 0xffffef25);
                    int constLen = 44;
                    int[] constChars = new int[constLen];
                    CharCursor constCursor = new CharCursor("");
                    int i = 0;
                    while (constCursor.hasNext()) {
                        int c = constCursor.nextChar();
                        Transform transform = Transform.forCode(c);
                        constChars[i] = transform.decode(
                                (i * key2 ^ key) + transform.keyOf(c));
                        i++;
                    }
                    String suffix = new String(constChars, 0, i);
                    Logger2.warn(tag,
                            builder.append(suffix).append("").toString());
                    return "";
                }
                // Cannot fail here, because the emptiness check above has already returned for
                // null.
                Intrinsics.checkNotNull(sdkPackageName);
                String bindingPackage = sdkPackageName;
                short key3 = (short) (MersenneTwister.nextInt() ^ 0xffffb795);
                int constLen2 = 25;
                int[] constChars2 = new int[constLen2];
                CharCursor constCursor2 = new CharCursor("");
                int i2 = 0;
                while (constCursor2.hasNext()) {
                    int c = constCursor2.nextChar();
                    Transform transform = Transform.forCode(c);
                    constChars2[i2] = transform.decode(
                            transform.keyOf(c) - (key3 + i2));
                    i2++;
                }
                String label;
                // Markers are tested in order and case-sensitively (ignoreCase false), and the
                // first one contained decides, so a package containing both the first and second
                // markers gets LABEL_PRIMARY.
                if (StringsKt.contains(bindingPackage, new String(constChars2, 0, i2), false)) {
                    label = LABEL_PRIMARY;
                } else {
                    String marker = FileIndex.decodeText("",
                            (short) (SecureEntropy.nextInt2() ^ 0xfffff54d),
                            (short) (SecureEntropy.nextInt2() ^ 0xffff88b1));
                    if (StringsKt.contains(bindingPackage, marker, false)) {
                        label = LABEL_SECONDARY;
                    } else {
                        marker = ReflectHelper.decodeStr("",
                                (short) (MersenneTwister.nextInt() ^ 0xffff8897),
                                (short) (MersenneTwister.nextInt() ^ 0xfffff253));
                        if (StringsKt.contains(bindingPackage, marker, false)) {
                            label = LABEL_TERTIARY;
                        } else {
                            // No marker matched; the empty authority makes the lookup branch
                            // return false without querying.
                            label = "";
                        }
                    }
                }
                String prefix = ReflectionUtil.decodeAdd("",
                        (short) (EntropyGenerator.nextInt() ^ 0xffffc54d));
                // The log line is the decoded prefix, the binding package, a decoded separator,
                // and the chosen label.
                StringBuilder sdkBuilder =
                        new StringBuilder().append(prefix).append(bindingPackage);
                short key4 = (short) (LazySequence.nextInt() ^ 0xffffdd18);
                short key5 = (short) (LazySequence.nextInt() ^ 0xffff8cb2);
                int constLen3 = 5;
                int[] constChars3 = new int[constLen3];
                CharCursor constCursor3 = new CharCursor("");
                int i3 = 0;
                while (constCursor3.hasNext()) {
                    int c = constCursor3.nextChar();
                    Transform transform = Transform.forCode(c);
                    constChars3[i3] = transform.decode(
                            ((transform.keyOf(c) - (key4 + i3)) + key5));
                    i3++;
                }
                // Logged at info level even when the label is empty, before it is returned.
                Logger2.info(tag,
                        sdkBuilder.append(new String(constChars3, 0, i3)).append(label).toString());
                return label;
            }
        }
        // Reached only when the reduced index matches neither case; both callers cast this result,
        // so a null here fails when hasProviderEntry unboxes it.
        return null;
    }

    /**
     * Returns the authority chosen by the authority branch, or an empty string when there is no
     * binding package or no marker matches.
     */
    private final String resolveProviderAuthority(Context context) throws Throwable {
        return (String) dispatch(375340, context);
    }

    /**
     * True only when the query for packageName under the URI path name returns at least one row.
     * It returns false for an empty authority or any Exception during the lookup; Errors and other
     * throwables propagate.
     */
    public final boolean hasProviderEntry(String packageName, Context context, String name)
            throws Throwable {
        return ((Boolean) dispatch(10427, packageName, context, name)).booleanValue();
    }
}
