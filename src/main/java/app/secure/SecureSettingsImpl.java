/*
 * Stores the parts of an authentication token in SharedPreferences and reads them back. The prefs
 * and editor fields are shared state: most setters write through the one editor, and loadToken,
 * loadBackup and removeStored swap both fields to point at another preferences file. The value at
 * index 1 is not stored as given. saveEncryptedKey turns it into bytes, wraps them with AES using
 * the stored salt, and encodes the result to text; readSecret reverses these steps, and both steps
 * report a KEY_WRAP_LENGTH_MISMATCH when wrapping or unwrapping yields nothing. Class and method
 * names for the reflective calls are computed at run time by per-character arithmetic on seed
 * values, so the salt must be stored before that key is saved.
 */
package app.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import androidx.preference.PreferenceManager;

import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import auth.core.SdkComponents;
import auth.core.TokenManager;

import app.puzzlebox.PuzzleBox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.loader.AlphaSeed;
import app.loader.BetaSeed;
import app.loader.CodePointCursor;
import app.loader.DeltaSeed;
import app.loader.EpsilonSeed;
import app.loader.EtaSeed;
import app.loader.GammaSeed;
import app.loader.GlyphCodec;
import app.loader.KeyTable;
import app.loader.OffsetDecoder;
import app.loader.PairDecoder;
import app.loader.ShiftDecoder;
import app.loader.StringUnscrambler;
import app.loader.TextUnmasker;
import app.loader.ThetaSeed;
import app.loader.ZetaSeed;

/**
 * Setters that use the editor field write to whichever preferences file prefs last pointed at.
 * After loadToken switches files, those writes land in the switched file, while getDefaultPrefs,
 * setLegacyFormat and isSsoEnabled keep reading their own sources.
 */
public class SecureSettingsImpl implements TokenStorage {
    /**
     * Set in the constructor, either from the existing singleton or after createInstance.
     * getSecret and both wrap paths dereference it, so the constructor throws rather than leave it
     * null.
     */
    private OpenSSLCryptUtil crypto;
    /**
     * Holds the object returned by the reflective call, not the constructor argument.
     * getTokenManager casts it to SdkComponents, so that call throws ClassCastException if it does
     * not implement that type.
     */
    private Context context;
    private SharedPreferences prefs;
    /**
     * Always derived from the current prefs. Each place that reassigns prefs also calls
     * prefs.edit() right away, so pending puts never target a file that was switched away from.
     */
    private SharedPreferences.Editor editor;

    /**
     * The steps run in a fixed order. The context must be resolved before prefs can be opened, and
     * the crypto instance must exist before migrateLegacyKey, which reads prefs and the salt and
     * may unwrap and re-wrap a value.
     */
    public SecureSettingsImpl(Context context) {
        try {
            // Resolves the application context through reflection.
            short classKey = (short) (AlphaSeed.value() ^ 0x2069);
            // Both values XOR the same seed with different constants. The cast to short keeps only
            // the low 16 bits, and those are later promoted back to int for the arithmetic.
            short classStep = (short) (AlphaSeed.value() ^ 0x3058);
            // The array has 23 slots, one per decoded code point, and the loop has no bound check,
            // so a longer source would throw ArrayIndexOutOfBoundsException.
            int[] classChars = new int[23];
            CodePointCursor classCursor = new CodePointCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                int decoded = codec.decode(codePoint);
                short[] table = KeyTable.TABLE;
                // Java binds + and * tighter than ^, so the offset is table[i % len] ^ (2*key +
                // i*step), and the decoded code point is added after that. For example, with table
                // entry 5, key 3, step 2 and index 1, the offset is 5 ^ 8 = 13.
                classChars[classLength] = codec.encode((table[classLength % table.length] ^ classKey + classKey + classLength * classStep) + decoded);
                classLength++;
            }
            // Only the first classLength entries are used, so unused slots of the fixed-size array
            // stay out of the name.
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            // The 0xffff prefix lands in bits that the short cast drops, so only the low half of
            // the constant affects the key.
            short methodKey = (short) (BetaSeed.value() ^ 0xffffc802);
            int[] methodChars = new int[21];
            CodePointCursor methodCursor = new CodePointCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // No table is used here. Each code point is shifted by twice the key plus its
                // index, and the short key is promoted to int, so the sum does not wrap at 16
                // bits.
                methodChars[methodLength] = codec.encode(methodKey + methodKey + methodLength + codec.decode(codePoint));
                methodLength++;
            }
            // getMethod finds public methods, inherited ones included, on the resolved class. The
            // empty parameter array selects the overload that takes no arguments.
            Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                // The call is made on the context that was passed in, with no arguments. Its
                // return value replaces that context for the rest of the object's life.
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping the cause makes the called method's own exception reach the outer
                // catch, which rethrows it unchanged instead of the reflection wrapper.
                throw e.getCause();
            }
            // If the returned object is not a Context, this cast throws ClassCastException, which
            // propagates out of the constructor.
            this.context = (Context) result;
            // prefs starts out as the default shared preferences of the resolved context.
            // loadToken may switch it to a named file later.
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            crypto = OpenSSLCryptUtil.getInstance();
            editor = prefs.edit();
            // getInstance returns null until an instance has been created, so the first
            // construction in a process creates one from the resolved context and then fetches it.
            if (crypto == null) {
                try {
                    OpenSSLCryptUtil.createInstance(this.context);
                    crypto = OpenSSLCryptUtil.getInstance();
                } catch (OpenSSLLoadException e) {
                    // Each character of the message is shifted by offset minus (base + index).
                    short messageBase = (short) (GammaSeed.value() ^ 0xfffffb24);
                    short messageOffset = (short) (GammaSeed.value() ^ 0xffffd425);
                    int[] messageChars = new int[23];
                    CodePointCursor messageCursor = new CodePointCursor("");
                    int messageLength = 0;
                    while (messageCursor.hasNext()) {
                        int codePoint = messageCursor.nextCodePoint();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        messageChars[messageLength] = codec.encode(codec.decode(codePoint) - (messageBase + messageLength) + messageOffset);
                        messageLength++;
                    }
                    String message = new String(messageChars, 0, messageLength);
                    // A native load failure becomes an IllegalStateException carrying the original
                    // as its cause. It leaves the constructor through the same outer catch.
                    throw new IllegalStateException(message, e);
                }
            }
            // Runs last because it needs prefs, editor and crypto to be set.
            migrateLegacyKey();
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions pass through a constructor that declares none,
            // without wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the stored text and the salt. When both are present, it turns the text into bytes,
     * unwraps them with the salt, and returns the unwrapped key encoded as text, trimmed. When
     * unwrapping yields nothing, it reports diagnostics and returns the stored text trimmed. When
     * the text or the salt is missing, it logs a debug message and returns the stored text
     * unchanged, which is "" when the entry is absent.
     */
    private String readSecret() {
        try {
            // Null when no salt entry exists, which sends the method down the debug-log path.
            byte[] saltBytes = getSaltBytes();
            short prefKeyMask = (short) (DeltaSeed.value() ^ 0xffff8de9);
            int[] prefKeyChars = new int[6];
            CodePointCursor prefKeyCursor = new CodePointCursor("");
            // One boxed zero serves as the int second argument to every reflective call in this
            // method.
            Integer zero = 0;
            int prefKeyLength = 0;
            while (prefKeyCursor.hasNext()) {
                int codePoint = prefKeyCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // Offset here is three times the mask plus the index, added to the decoded code
                // point.
                prefKeyChars[prefKeyLength] = codec.encode(prefKeyMask + prefKeyMask + prefKeyMask + prefKeyLength + codec.decode(codePoint));
                prefKeyLength++;
            }
            // A missing entry reads as "", so absent and empty are handled the same way below.
            String string = prefs.getString(new String(prefKeyChars, 0, prefKeyLength), "");
            // Both checks must pass before any crypto work starts. ArrayUtils.isEmptyBytes is
            // given a salt that may be null.
            if (!TextUtils.isEmpty(string) && !ArrayUtils.isEmptyBytes(saltBytes)) {
                OpenSSLCryptUtil cryptoUtil = crypto;
                Class<?> decoderClass = Class.forName(TextUnmasker.decodeSingle("",
                        (short) (EpsilonSeed.value() ^ 0xffff8cec)));
                // The lookup needs the exact parameter list: the first type is resolved by name,
                // and the second is primitive int, not Integer.
                Class[] decodeTypes = new Class[2];
                decodeTypes[0] = Class.forName(StringUnscrambler.unscramble("", (short) (BetaSeed.value() ^ 0xffffd0b8),
                        (short) (BetaSeed.value() ^ 0xffff97a2)));
                Class<Integer> intType = int.class;
                decodeTypes[1] = intType;
                Object[] decodeArgs = {string, zero};
                short decodeMask = (short) (BetaSeed.value() ^ 0xffffee52);
                int[] decodeChars = new int[6];
                CodePointCursor decodeCursor = new CodePointCursor("");
                int decodeLength = 0;
                while (decodeCursor.hasNext()) {
                    int codePoint = decodeCursor.nextCodePoint();
                    GlyphCodec codec = GlyphCodec.of(codePoint);
                    int decoded = codec.decode(codePoint);
                    short[] table = KeyTable.TABLE;
                    // Precedence again: the subtracted offset is table[i % len] ^ (mask + i).
                    decodeChars[decodeLength] = codec.encode(decoded - (table[decodeLength % table.length] ^ decodeMask + decodeLength));
                    decodeLength++;
                }
                // getDeclaredMethod sees only methods declared on that class itself. The null
                // receiver passed to invoke means the method must be static.
                Method decodeMethod = decoderClass.getDeclaredMethod(new String(decodeChars, 0, decodeLength), decodeTypes);
                Object wrappedBytes;
                try {
                    decodeMethod.setAccessible(true);
                    wrappedBytes = decodeMethod.invoke(null, decodeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Throws ClassCastException if the decoder returns anything other than a byte
                // array. A null or empty result means unwrapping failed.
                byte[] aesUnwrapKey = cryptoUtil.aesUnwrapKey(saltBytes, (byte[]) wrappedBytes);
                if (!ArrayUtils.isEmptyBytes(aesUnwrapKey)) {
                    Class<?> encoderClass = Class.forName(TextUnmasker.decodePair("",
                            (short) (GammaSeed.value() ^ 0xffffa503), (short) (GammaSeed.value() ^ 0xffff963c)));
                    Class[] encodeTypes = {byte[].class, intType};
                    Object[] encodeArgs = {aesUnwrapKey, zero};
                    Method encodeMethod = encoderClass.getDeclaredMethod(KeyTable.decodeWithKey("",
                            (short) (GammaSeed.value() ^ 0xffff8e2e)), encodeTypes);
                    Object encoded;
                    try {
                        encodeMethod.setAccessible(true);
                        encoded = encodeMethod.invoke(null, encodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // On success the returned value is the unwrapped key in encoded form, not the
                    // text that was stored.
                    string = (String) encoded;
                } else {
                    // Failure path: string still holds the raw stored value, and the bytes
                    // computed here serve only the error report.
                    byte[] header = new byte[8];
                    short headerClassMask = (short) (ZetaSeed.value() ^ 0xffffa38d);
                    int[] headerClassChars = new int[19];
                    CodePointCursor headerClassCursor = new CodePointCursor("");
                    int headerClassLength = 0;
                    while (headerClassCursor.hasNext()) {
                        int codePoint = headerClassCursor.nextCodePoint();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        int decoded = codec.decode(codePoint);
                        short[] table = KeyTable.TABLE;
                        headerClassChars[headerClassLength] = codec.encode((table[headerClassLength % table.length] ^ headerClassMask + headerClassMask + headerClassLength) + decoded);
                        headerClassLength++;
                    }
                    Class<?> headerClass = Class.forName(new String(headerClassChars, 0, headerClassLength));
                    short headerTypeMask = (short) (EpsilonSeed.value() ^ 0xffffa6cf);
                    int[] headerTypeChars = new int[16];
                    CodePointCursor headerTypeCursor = new CodePointCursor("");
                    int headerTypeLength = 0;
                    while (headerTypeCursor.hasNext()) {
                        int codePoint = headerTypeCursor.nextCodePoint();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        headerTypeChars[headerTypeLength] = codec.encode(codec.decode(codePoint) - (headerTypeMask + headerTypeMask + headerTypeMask + headerTypeLength));
                        headerTypeLength++;
                    }
                    Class[] headerTypes = {Class.forName(new String(headerTypeChars, 0, headerTypeLength)), intType};
                    Object[] headerArgs = {string, zero};
                    Method headerMethod = headerClass.getDeclaredMethod(PairDecoder.decode("", (short) (BetaSeed.value() ^ 0xffffcbff),
                            (short) (BetaSeed.value() ^ 0xffffa29b)), headerTypes);
                    Object headerBytes;
                    try {
                        headerMethod.setAccessible(true);
                        headerBytes = headerMethod.invoke(null, headerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // Copies the first 8 decoded bytes. If the decoded value is shorter than 8
                    // bytes, arraycopy throws IndexOutOfBoundsException.
                    System.arraycopy((byte[]) headerBytes, 0, header, 0, 8);
                    Context context = this.context;
                    PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.KEY_WRAP_LENGTH_MISMATCH;
                    // The report text is built in this order: prefix, stored byte length,
                    // separator, salt length, label, and then whether the header matched.
                    StringBuilder builder = new StringBuilder()
                            .append(OffsetDecoder.decode("",
                            (short) (BetaSeed.value() ^ 0xffff9d6d), (short) (BetaSeed.value() ^ 0xffffb744)));
                    short lengthClassMask = (short) (BetaSeed.value() ^ 0xfffffb82);
                    int[] lengthClassChars = new int[19];
                    CodePointCursor lengthClassCursor = new CodePointCursor("");
                    int lengthClassLength = 0;
                    while (lengthClassCursor.hasNext()) {
                        int codePoint = lengthClassCursor.nextCodePoint();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        lengthClassChars[lengthClassLength] = codec.encode((lengthClassMask ^ lengthClassLength) + codec.decode(codePoint));
                        lengthClassLength++;
                    }
                    Class<?> lengthClass = Class.forName(new String(lengthClassChars, 0, lengthClassLength));
                    Class[] lengthTypes = {Class.forName(ShiftDecoder.decode("", (short) (ZetaSeed.value() ^ 0xffff878c))),
                            intType};
                    Object[] lengthArgs = {string, zero};
                    short lengthMethodBase = (short) (GammaSeed.value() ^ 0xffffc06a);
                    short lengthMethodStep = (short) (GammaSeed.value() ^ 0xffff88a3);
                    int[] lengthMethodChars = new int[6];
                    CodePointCursor lengthMethodCursor = new CodePointCursor("");
                    int lengthMethodLength = 0;
                    while (lengthMethodCursor.hasNext()) {
                        int codePoint = lengthMethodCursor.nextCodePoint();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        lengthMethodChars[lengthMethodLength] = codec.encode((lengthMethodLength * lengthMethodStep ^ lengthMethodBase) + codec.decode(codePoint));
                        lengthMethodLength++;
                    }
                    Method lengthMethod = lengthClass.getDeclaredMethod(new String(lengthMethodChars, 0, lengthMethodLength), lengthTypes);
                    Object storedBytes;
                    try {
                        lengthMethod.setAccessible(true);
                        storedBytes = lengthMethod.invoke(null, lengthArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The stored text is decoded a second time here just to report its byte
                    // length.
                    StringBuilder withStoredLength = builder.append(((byte[]) storedBytes).length);
                    short separatorMask = (short) (BetaSeed.value() ^ 0xffffac57);
                    int[] separatorChars = new int[15];
                    CodePointCursor separatorCursor = new CodePointCursor("");
                    int separatorLength = 0;
                    while (separatorCursor.hasNext()) {
                        int codePoint = separatorCursor.nextCodePoint();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        separatorChars[separatorLength] = codec.encode(codec.decode(codePoint) - (separatorMask + separatorLength));
                        separatorLength++;
                    }
                    // The salt is non-null here, because the check at the top of this branch
                    // rejected a null or empty salt.
                    StringBuilder withSaltLength = withStoredLength.append(new String(separatorChars, 0, separatorLength)).append(saltBytes.length);
                    short headerLabelBase = (short) (EtaSeed.value() ^ 0xffffcbdb);
                    short headerLabelStep = (short) (EtaSeed.value() ^ 0xffffc88a);
                    int[] headerLabelChars = new int[25];
                    CodePointCursor headerLabelCursor = new CodePointCursor("");
                    int headerLabelLength = 0;
                    while (headerLabelCursor.hasNext()) {
                        int codePoint = headerLabelCursor.nextCodePoint();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        headerLabelChars[headerLabelLength] = codec.encode(codec.decode(codePoint) - (headerLabelLength * headerLabelStep ^ headerLabelBase));
                        headerLabelLength++;
                    }
                    // The final flag is true when the SHA-256 of the 8-byte header equals
                    // OpenSSLCryptUtil.WRAP_HEADER. It goes into the report together with the two
                    // lengths.
                    PreferenceErrorReporter.reportErrors(context, code,
                            withSaltLength.append(new String(headerLabelChars, 0, headerLabelLength))
                            .append(Arrays.equals(OpenSSLCryptUtil.getInstance().generateSHA256(header),
                            OpenSSLCryptUtil.WRAP_HEADER)).toString());
                }
                // TextUtils.isEmpty also accepts null, so a null from the encoder returns ""
                // instead of failing at trim.
                if (TextUtils.isEmpty(string)) {
                    return "";
                }
                return string.trim();
            }
            // Reached when the stored text or the salt is missing. The returned value is
            // untrimmed, unlike the other path.
            String tag = TextUnmasker.decodeXorPair("", (short) (EpsilonSeed.value() ^ 0xfffffb1c),
                    (short) (EpsilonSeed.value() ^ 0xffff8a3c));
            short logMask = (short) (EpsilonSeed.value() ^ 0xffff8cb5);
            int[] logChars = new int[48];
            CodePointCursor logCursor = new CodePointCursor("");
            int logLength = 0;
            while (logCursor.hasNext()) {
                int codePoint = logCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // Offset is twice the mask plus the index.
                logChars[logLength] = codec.encode(logMask + logMask + logLength + codec.decode(codePoint));
                logLength++;
            }
            Logger2.debug(tag, new String(logChars, 0, logLength));
            return string;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Throws ClassCastException when the resolved context does not implement SdkComponents.
     */
    private TokenManager getTokenManager() {
        return ((SdkComponents) context).getTokenManager();
    }

    /**
     * Trims the value. An empty value is stored as "". Otherwise the text is decoded to bytes,
     * wrapped with the salt, and the wrapped bytes are encoded back to text and stored. If
     * wrapping yields nothing, the trimmed plain value is stored and a KEY_WRAP_LENGTH_MISMATCH is
     * reported.
     */
    private void saveEncryptedKey(String str) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            // Null and "" pass through unchanged, so both count as empty on the next line.
            String trim = TextUtils.isEmpty(str) ? str : str.trim();
            boolean empty = TextUtils.isEmpty(trim);
            short prefKeyBase = (short) (ZetaSeed.value() ^ 0xffffd117);
            short prefKeyOffset = (short) (ZetaSeed.value() ^ 0xffffacd3);
            int[] prefKeyChars = new int[6];
            CodePointCursor prefKeyCursor = new CodePointCursor("");
            int prefKeyLength = 0;
            while (prefKeyCursor.hasNext()) {
                int codePoint = prefKeyCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                prefKeyChars[prefKeyLength] = codec.encode(codec.decode(codePoint) - (prefKeyBase + prefKeyLength) + prefKeyOffset);
                prefKeyLength++;
            }
            String prefKey = new String(prefKeyChars, 0, prefKeyLength);
            // The empty case returns before the commit at the end, so the "" stays pending in the
            // editor until some caller commits.
            if (empty) {
                editor.putString(prefKey, "");
                return;
            }
            // The salt may be null here, because no emptiness check guards this path. It is passed
            // to aesWrapKey as it is.
            byte[] saltBytes = getSaltBytes();
            OpenSSLCryptUtil cryptoUtil = crypto;
            short decoderClassMask = (short) (BetaSeed.value() ^ 0xffffd366);
            int[] decoderClassChars = new int[19];
            CodePointCursor decoderClassCursor = new CodePointCursor("");
            int decoderClassLength = 0;
            while (decoderClassCursor.hasNext()) {
                int codePoint = decoderClassCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                decoderClassChars[decoderClassLength] = codec.encode(decoderClassMask + decoderClassMask + decoderClassMask + decoderClassLength + codec.decode(codePoint));
                decoderClassLength++;
            }
            Class<?> decoderClass = Class.forName(new String(decoderClassChars, 0, decoderClassLength));
            short decodeTypeMask = (short) (BetaSeed.value() ^ 0xfffff6e1);
            int[] decodeTypeChars = new int[16];
            CodePointCursor decodeTypeCursor = new CodePointCursor("");
            int decodeTypeLength = 0;
            while (decodeTypeCursor.hasNext()) {
                int codePoint = decodeTypeCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                decodeTypeChars[decodeTypeLength] = codec.encode(decodeTypeMask + decodeTypeLength + codec.decode(codePoint));
                decodeTypeLength++;
            }
            Class[] decodeTypes = new Class[2];
            decodeTypes[0] = Class.forName(new String(decodeTypeChars, 0, decodeTypeLength));
            Class<Integer> intType = int.class;
            decodeTypes[1] = intType;
            // The int 0 is autoboxed into the argument array, matching the int.class parameter.
            Object[] decodeArgs = {trim, 0};
            short decodeMethodBase = (short) (ZetaSeed.value() ^ 0xffffd93a);
            short decodeMethodOffset = (short) (ZetaSeed.value() ^ 0xffff98de);
            int[] decodeMethodChars = new int[6];
            CodePointCursor decodeMethodCursor = new CodePointCursor("");
            int decodeMethodLength = 0;
            while (decodeMethodCursor.hasNext()) {
                int codePoint = decodeMethodCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // Base plus index plus decoded code point, minus the offset, all computed in int.
                decodeMethodChars[decodeMethodLength] = codec.encode(decodeMethodBase + decodeMethodLength + codec.decode(codePoint) - decodeMethodOffset);
                decodeMethodLength++;
            }
            Method decodeMethod = decoderClass.getDeclaredMethod(new String(decodeMethodChars, 0, decodeMethodLength), decodeTypes);
            Object plainBytes;
            try {
                decodeMethod.setAccessible(true);
                plainBytes = decodeMethod.invoke(null, decodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The wrap takes the decoded bytes of the trimmed text, not the text's own characters.
            byte[] aesWrapKey = cryptoUtil.aesWrapKey(saltBytes, (byte[]) plainBytes);
            // A null or empty result means wrapping failed, and the else branch handles that.
            if (!ArrayUtils.isEmptyBytes(aesWrapKey)) {
                short encoderClassMask = (short) (EtaSeed.value() ^ 0xffffb6ac);
                int[] encoderClassChars = new int[19];
                CodePointCursor encoderClassCursor = new CodePointCursor("");
                int encoderClassLength = 0;
                while (encoderClassCursor.hasNext()) {
                    int codePoint = encoderClassCursor.nextCodePoint();
                    GlyphCodec codec = GlyphCodec.of(codePoint);
                    int decoded = codec.decode(codePoint);
                    short[] table = KeyTable.TABLE;
                    encoderClassChars[encoderClassLength] = codec.encode(decoded - (table[encoderClassLength % table.length] ^ encoderClassMask + encoderClassLength));
                    encoderClassLength++;
                }
                Class<?> encoderClass = Class.forName(new String(encoderClassChars, 0, encoderClassLength));
                Class[] encodeTypes = {byte[].class, intType};
                Object[] encodeArgs = {aesWrapKey, 0};
                Method encodeMethod = encoderClass.getDeclaredMethod(TextUnmasker.decodePair("", (short) (GammaSeed.value() ^ 0xffffc786),
                        (short) (GammaSeed.value() ^ 0xffffe227)), encodeTypes);
                Object encoded;
                try {
                    encodeMethod.setAccessible(true);
                    encoded = encodeMethod.invoke(null, encodeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // trim now holds the encoded wrapped bytes, and that text is what gets stored.
                trim = (String) encoded;
            } else {
                // The value stays in plain trimmed form, so readSecret's unwrap will fail on it
                // later and report from its side.
                Context context = this.context;
                PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.KEY_WRAP_LENGTH_MISMATCH;
                StringBuilder builder = new StringBuilder()
                        .append(KeyTable.decodeWithKey("",
                        (short) (BetaSeed.value() ^ 0xffffe673)));
                short lengthClassMask = (short) (DeltaSeed.value() ^ 0xffffd42a);
                int[] lengthClassChars = new int[19];
                CodePointCursor lengthClassCursor = new CodePointCursor("");
                int lengthClassLength = 0;
                while (lengthClassCursor.hasNext()) {
                    int codePoint = lengthClassCursor.nextCodePoint();
                    GlyphCodec codec = GlyphCodec.of(codePoint);
                    int decoded = codec.decode(codePoint);
                    short[] table = KeyTable.TABLE;
                    // Offset is table[i % len] ^ (2*mask + i), added to the decoded code point.
                    lengthClassChars[lengthClassLength] = codec.encode((table[lengthClassLength % table.length] ^ lengthClassMask + lengthClassMask + lengthClassLength) + decoded);
                    lengthClassLength++;
                }
                Class<?> lengthClass = Class.forName(new String(lengthClassChars, 0, lengthClassLength));
                short lengthTypeMask = (short) (DeltaSeed.value() ^ 0xffffedd8);
                int[] lengthTypeChars = new int[16];
                CodePointCursor lengthTypeCursor = new CodePointCursor("");
                int lengthTypeLength = 0;
                while (lengthTypeCursor.hasNext()) {
                    int codePoint = lengthTypeCursor.nextCodePoint();
                    GlyphCodec codec = GlyphCodec.of(codePoint);
                    lengthTypeChars[lengthTypeLength] = codec.encode(codec.decode(codePoint) - (lengthTypeMask + lengthTypeMask + lengthTypeMask + lengthTypeLength));
                    lengthTypeLength++;
                }
                String[] details = new String[1];
                Class[] lengthTypes = {Class.forName(new String(lengthTypeChars, 0, lengthTypeLength)), intType};
                Object[] lengthArgs = {trim, 0};
                Method lengthMethod = lengthClass.getDeclaredMethod(PairDecoder.decode("", (short) (ThetaSeed.value() ^ 0x76e7),
                        (short) (ThetaSeed.value() ^ 0x4bda)), lengthTypes);
                Object valueBytes;
                try {
                    lengthMethod.setAccessible(true);
                    valueBytes = lengthMethod.invoke(null, lengthArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The message is the prefix, the decoded value's byte length, a separator, and the
                // salt length.
                details[0] = builder.append(((byte[]) valueBytes).length)
                        .append(OffsetDecoder.decode("", (short) (BetaSeed.value() ^ 0xffffff51),
                        (short) (BetaSeed.value() ^ 0xffffb90c))).append(saltBytes.length).toString();
                PreferenceErrorReporter.reportErrors(context, code, details);
            }
            // Written under the same key that was computed at the top, whether trim holds the
            // wrapped text or the plain fallback.
            editor.putString(prefKey, trim);
            editor.commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the master key only when crypto reports that PuzzleBox is configured for this
     * context. Otherwise it returns null, never an empty array.
     */
    @Override
    public byte[] getSecret() {
        if (crypto.isPuzzleBoxMkConfigured(context)) {
            return PuzzleBox.readMasterKey(context);
        }
        return null;
    }

    /**
     * The number is stored as decimal text and committed at once. loadBackup copies the value
     * returned by getIntValue back through this setter.
     */
    @Override
    public void setRetryCount(int i) {
        editor.putString("", Integer.toString(i)).commit();
    }

    /**
     * Only indexes 1 and 2 are recognised, and any other value gives false. Each returns whether
     * its stored string is non-empty, since XOR with true negates the check.
     */
    @Override
    public boolean hasFlag(int i) {
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            return TextUtils.isEmpty(prefs.getString("", "")) ^ true;
        }
        return TextUtils.isEmpty(prefs.getString("", "")) ^ true;
    }

    /**
     * Returns "" when unset. loadBackup copies the user through setUserName only when this is
     * non-empty.
     */
    @Override
    public String getStoredUser() {
        return prefs.getString("", "");
    }

    /**
     * Reads from a freshly fetched default preferences file, not from prefs, so switching files in
     * loadToken does not affect it. Returns false when the entry is unset.
     */
    @Override
    public boolean isStorageEmpty() {
        return getDefaultPrefs().getBoolean("", false);
    }

    /**
     * A new lookup on each call, independent of the prefs field.
     */
    public SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Acts only when the current entry is absent and a legacy entry exists with non-empty text and
     * a stored salt. If the legacy value unwraps to something, nothing changes. If it does not,
     * the value is saved through saveEncryptedKey and the legacy flag is set.
     */
    public void migrateLegacyKey() {
        try {
            // hasKey checks the prefs field, so the result depends on which file is current when
            // this runs.
            if (!hasKey(TextUnmasker.decodePair("", (short) (ZetaSeed.value() ^ 0xffffa32d), (short) (ZetaSeed.value() ^ 0xffffbf53)))) {
                String legacyKey = KeyTable.decodeWithKey("", (short) (AlphaSeed.value() ^ 0x4c8e));
                if (hasKey(legacyKey)) {
                    String string = prefs.getString(legacyKey, "");
                    byte[] saltBytes = getSaltBytes();
                    // A missing salt skips migration entirely, and the legacy entry stays as it
                    // is.
                    if (!TextUtils.isEmpty(string) && !ArrayUtils.isEmptyBytes(saltBytes)) {
                        OpenSSLCryptUtil cryptoUtil = crypto;
                        short decoderClassMask = (short) (AlphaSeed.value() ^ 0xc4);
                        int[] decoderClassChars = new int[19];
                        CodePointCursor decoderClassCursor = new CodePointCursor("");
                        int decoderClassLength = 0;
                        while (decoderClassCursor.hasNext()) {
                            int codePoint = decoderClassCursor.nextCodePoint();
                            GlyphCodec codec = GlyphCodec.of(codePoint);
                            int decoded = codec.decode(codePoint);
                            short[] table = KeyTable.TABLE;
                            decoderClassChars[decoderClassLength] = codec.encode((table[decoderClassLength % table.length] ^ decoderClassMask + decoderClassMask + decoderClassLength) + decoded);
                            decoderClassLength++;
                        }
                        Class<?> decoderClass = Class.forName(new String(decoderClassChars, 0, decoderClassLength));
                        Class[] decodeTypes = {Class.forName(KeyTable.decodeWithTable("",
                                (short) (BetaSeed.value() ^ 0xffffecf3))), int.class};
                        // The raw legacy text is passed with flag 0 to the static decoder, the
                        // same way readSecret does it.
                        Object[] decodeArgs = {string, 0};
                        short decodeMethodBase = (short) (AlphaSeed.value() ^ 0x62a0);
                        short decodeMethodStep = (short) (AlphaSeed.value() ^ 0xb82);
                        int[] decodeMethodChars = new int[6];
                        CodePointCursor decodeMethodCursor = new CodePointCursor("");
                        int decodeMethodLength = 0;
                        while (decodeMethodCursor.hasNext()) {
                            int codePoint = decodeMethodCursor.nextCodePoint();
                            GlyphCodec codec = GlyphCodec.of(codePoint);
                            int decoded = codec.decode(codePoint);
                            short[] table = KeyTable.TABLE;
                            decodeMethodChars[decodeMethodLength] = codec.encode(decoded - (table[decodeMethodLength % table.length] ^ decodeMethodLength * decodeMethodStep + decodeMethodBase));
                            decodeMethodLength++;
                        }
                        Method declaredMethod = decoderClass.getDeclaredMethod(new String(decodeMethodChars, 0, decodeMethodLength), decodeTypes);
                        Object wrappedBytes;
                        try {
                            declaredMethod.setAccessible(true);
                            wrappedBytes = declaredMethod.invoke(null, decodeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // A value that cannot be unwrapped is still stored in plain form and gets re-encrypted.
                        if (ArrayUtils.isEmptyBytes(cryptoUtil.aesUnwrapKey(saltBytes, (byte[]) wrappedBytes))) {
                            // Passes the untrimmed legacy text, which saveEncryptedKey trims
                            // itself.
                            saveEncryptedKey(string);
                            setLegacyFormat(true);
                            // Needed when the legacy text is only whitespace. saveEncryptedKey
                            // then returns early without committing, and this commit writes out
                            // its pending "".
                            editor.commit();
                            return;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the current prefs, so the answer changes when loadToken, loadBackup or removeStored
     * switch files. Unset reads as false.
     */
    @Override
    public boolean isReady() {
        return prefs.getBoolean("", false);
    }

    /**
     * The salt is written and committed first because saveStringKey(1) wraps its value with the
     * salt it reads back through getSaltBytes. The master-key salt is passed on only when the
     * ready flag is already set, and the last commit flushes any puts still pending in the editor.
     */
    @Override
    public void saveToken(Token token) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        setSaltBytes(token.getSessionKey());
        editor.commit();
        saveStringKey(1, token.getEp1(1));
        saveStringKey(2, token.getEp1(2));
        setStringValue(1, token.getEp2(1));
        setStringValue(2, token.getEp2(2));
        setRetryCount(token.getType());
        setAuthMetaData(token.getAuthMetaData());
        setTimestamp(token.timestamp);
        setKeyBytes(token.getSalt());
        // setSecretBytes repeats this check itself, so the guard only skips the call.
        if (isReady()) {
            setSecretBytes(token.getMkSalt());
        }
        editor.commit();
    }

    /**
     * TokenUtil removes its own keys first. The chained puts and removes then land in one batch
     * and a single commit.
     */
    public void clearPrefs(SharedPreferences sharedPreferences) {
        TokenUtil.clearPreferenceKeys(sharedPreferences);
        sharedPreferences.edit().putString("", "")
                .putString("", "").remove("")
                .remove("").remove("")
                .remove("")
                .remove("").remove("").remove("").remove("")
                .remove("").remove("").commit();
    }

    /**
     * Clears the default preferences, then opens a second, named file through reflection on the
     * context and clears it the same way. The prefs and editor fields are not reassigned.
     */
    @Override
    public void clear() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            clearPrefs(PreferenceManager.getDefaultSharedPreferences(this.context));
            Context context = this.context;
            short nameBase = (short) (GammaSeed.value() ^ 0xffff8dd3);
            short nameStep = (short) (GammaSeed.value() ^ 0xffffc914);
            int[] nameChars = new int[15];
            CodePointCursor nameCursor = new CodePointCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int codePoint = nameCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // Here * binds tighter than ^, so the offset is (i*step) ^ base. For example, with
                // index 2, step 3 and base 5, it is 6 ^ 5 = 3.
                nameChars[nameLength] = codec.encode(codec.decode(codePoint) - (nameLength * nameStep ^ nameBase));
                nameLength++;
            }
            String prefsName = new String(nameChars, 0, nameLength);
            Class<?> contextClass = Class.forName(TextUnmasker.decodeXorPair("",
                    (short) (ZetaSeed.value() ^ 0xffffaaad), (short) (ZetaSeed.value() ^ 0xfffff429)));
            short typeMask = (short) (ThetaSeed.value() ^ 0x2052);
            int[] typeChars = new int[16];
            CodePointCursor typeCursor = new CodePointCursor("");
            int typeLength = 0;
            while (typeCursor.hasNext()) {
                int codePoint = typeCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                typeChars[typeLength] = codec.encode(typeMask + typeMask + typeLength + codec.decode(codePoint));
                typeLength++;
            }
            Class[] parameterTypes = {Class.forName(new String(typeChars, 0, typeLength)), int.class};
            // Passes the computed file name and mode 0 to the method looked up on the context
            // class.
            Object[] arguments = {prefsName, 0};
            short methodBase = (short) (AlphaSeed.value() ^ 0x5c91);
            short methodOffset = (short) (AlphaSeed.value() ^ 0x1e66);
            int[] methodChars = new int[20];
            CodePointCursor methodCursor = new CodePointCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                methodChars[methodLength] = codec.encode(codec.decode(codePoint) - (methodBase + methodLength) + methodOffset);
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Throws ClassCastException if the reflective call returns something that is not
            // SharedPreferences.
            clearPrefs((SharedPreferences) result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void commit() {
        editor.commit();
    }

    /**
     * Switches prefs and editor to a named preferences file opened through reflection, and carries
     * the ready flag over into it.
     */
    @Override
    public void loadToken() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            // Must be read before the switch, because isReady reads whichever file is current.
            boolean ready = isReady();
            Context context = this.context;
            String prefsName = StringUnscrambler.unscrambleSingle("", (short) (BetaSeed.value() ^ 0xffffca24));
            Class<?> contextClass = Class.forName(ShiftDecoder.decode("",
                    (short) (EtaSeed.value() ^ 0xffffae65)));
            short typeBase = (short) (EpsilonSeed.value() ^ 0xffff8684);
            short typeStep = (short) (EpsilonSeed.value() ^ 0xffff93ce);
            int[] typeChars = new int[16];
            CodePointCursor typeCursor = new CodePointCursor("");
            int typeLength = 0;
            while (typeCursor.hasNext()) {
                int codePoint = typeCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                typeChars[typeLength] = codec.encode((typeLength * typeStep ^ typeBase) + codec.decode(codePoint));
                typeLength++;
            }
            Class[] parameterTypes = {Class.forName(new String(typeChars, 0, typeLength)), int.class};
            Object[] arguments = {prefsName, 0};
            Method method = contextClass.getMethod(KeyTable.decodeRotated("", (short) (ThetaSeed.value() ^ 0x706d)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // From here on every editor-based setter and every getter uses the named file.
            prefs = (SharedPreferences) result;
            editor = prefs.edit();
            // Writes the old flag into the new file. When the flag is true, setFlagA also requests
            // a token bundle and may store the master-key salt.
            setFlagA(ready);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean hasKey(String str) {
        return prefs.contains(str);
    }

    /**
     * Reads every value from the current file, switches prefs and editor to the default
     * preferences, writes the values back, and then empties a named file.
     */
    @Override
    public void loadBackup() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            // getStringKey(1) goes through readSecret and returns the unwrapped form, which
            // saveStringKey(1) below wraps again with the same salt.
            String stringKey = getStringKey(1);
            String stringValue = getStringValue(1);
            String storedUser = getStoredUser();
            String stringKey2 = getStringKey(2);
            String stringValue2 = getStringValue(2);
            AuthMetaData authMetaData = getAuthMetaData();
            byte[] saltBytes = getSaltBytes();
            // getTimestampValue never returns null, so unboxing here cannot throw.
            long longValue = getTimestampValue().longValue();
            boolean ready = isReady();
            byte[] keyBytes = getKeyBytes();
            int intValue = getIntValue();
            // All reads are finished before this point, because the getters would otherwise read
            // from the new file.
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            editor = prefs.edit();
            SharedPreferences.Editor edit = prefs.edit();
            setSaltBytes(saltBytes);
            edit.commit();
            saveStringKey(1, stringKey);
            saveStringKey(2, stringKey2);
            setRetryCount(intValue);
            setStringValue(1, stringValue);
            setStringValue(2, stringValue2);
            // An empty user is not copied, so any user already in the default file is kept.
            if (TextUtils.isEmpty(storedUser) ^ true) {
                setUserName(storedUser);
            }
            setAuthMetaData(authMetaData);
            setTimestamp(longValue);
            // setFlagA comes before setSecretBytes because setSecretBytes writes only when isReady
            // is true. apply updates the in-memory preferences right away, so the new flag is
            // visible to that check.
            if (ready) {
                setFlagA(true);
                setSecretBytes(keyBytes);
            }
            edit.commit();
            Context context = this.context;
            short nameMask = (short) (EtaSeed.value() ^ 0xffffa755);
            int[] nameChars = new int[15];
            CodePointCursor nameCursor = new CodePointCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int codePoint = nameCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                nameChars[nameLength] = codec.encode(nameMask + nameMask + nameMask + nameLength + codec.decode(codePoint));
                nameLength++;
            }
            // The name is computed the same way as the other named files, but with its own seed
            // and mask.
            String prefsName = new String(nameChars, 0, nameLength);
            short classMask = (short) (DeltaSeed.value() ^ 0xffff8211);
            int[] classChars = new int[23];
            CodePointCursor classCursor = new CodePointCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.nextCodePoint();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                classChars[classLength] = codec.encode(classMask + classLength + codec.decode(codePoint));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            Class[] parameterTypes = {Class.forName(StringUnscrambler.unscramble("", (short) (GammaSeed.value() ^ 0xfffff5e2),
                    (short) (GammaSeed.value() ^ 0xffff8835))), int.class};
            Object[] arguments = {prefsName, 0};
            Method method = contextClass.getMethod(ShiftDecoder.decodeBackward("",
                    (short) (EtaSeed.value() ^ 0xffff8918)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences sharedPreferences = (SharedPreferences) result;
            TokenUtil.clearPreferenceKeys(sharedPreferences);
            // Clears the file after the copy, so the data lives only in the default preferences
            // from then on.
            sharedPreferences.edit().clear().commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null argument removes the stored entry and resets the timestamp to 0. If the value
     * serialises to empty text or fails to parse back, only a warning is logged and the stored
     * value is left unchanged. Otherwise the value is written with apply, which saves to disk
     * asynchronously.
     */
    @Override
    public void setAuthMetaData(AuthMetaData authMetaData) {
        if (authMetaData == null) {
            editor.remove("").commit();
            setTimestamp(0);
            return;
        }
        String convertToString = authMetaData.convertToString();
        if (TextUtils.isEmpty(convertToString) || AuthMetaData.getAuthMetaDataFromString(convertToString) == null) {
            Logger2.warn("", "");
        } else {
            editor.putString("", convertToString).apply();
        }
    }

    /**
     * Index 1 goes through readSecret and its unwrap. Index 2 is read as plain text, and any other
     * index gives "".
     */
    @Override
    public String getStringKey(int i) {
        if (i != 1) {
            if (i != 2) {
                return "";
            }
            return prefs.getString("", "");
        }
        return readSecret();
    }

    /**
     * Uses apply, so the value is in memory at once but reaches disk later. Callers needing it on
     * disk must commit.
     */
    @Override
    public void setTimestamp(long j) {
        editor.putLong("", j).apply();
    }

    /**
     * When set to true, it asks the token manager for a bundle with a 5-second timeout and, if the
     * bundle's master-key salt is non-empty, stores it. Any exception, including a timeout, is
     * ignored, and the flag stays set. When set to false, it removes the entry and commits.
     */
    @Override
    public void setFlagA(boolean z) {
        editor.putBoolean("", z).apply();
        if (z) {
            try {
                Token fromBundle = TokenUtil.fromBundle(getTokenManager().createBundle(5, TimeUnit.SECONDS));
                // setSecretBytes checks isReady, which already sees the flag written by apply
                // above.
                if (!fromBundle.isMkSaltEmpty()) {
                    SharedPreferences.Editor edit = prefs.edit();
                    setSecretBytes(fromBundle.getMkSalt());
                    edit.commit();
                }
            } catch (Exception ignored) {
            }
            return;
        }
        editor.remove("").commit();
    }

    /**
     * Null or empty input is ignored, so an existing salt is kept. Otherwise the encoded text is
     * committed, and getSaltBytes reads it back.
     */
    @Override
    public void setSaltBytes(byte[] bArr) {
        if (ArrayUtils.isEmptyBytes(bArr)) {
            return;
        }
        editor.putString("", TokenUtil.toEncodedString(bArr)).commit();
    }

    /**
     * Writes through its own editor on the default preferences and commits that editor. Pending
     * puts in the editor field are not affected.
     */
    @Override
    public void setLegacyFormat(boolean z) {
        getDefaultPrefs().edit().putBoolean("", z).commit();
    }

    @Override
    public String getStringValue(int i) {
        if (i == 1) {
            return prefs.getString("", "");
        }
        if (i != 2) {
            return "";
        }
        return prefs.getString("", "");
    }

    /**
     * Only a non-empty array of exactly 32 bytes reaches PuzzleBox. Any other input is dropped
     * without an error, and nothing is written to prefs.
     */
    @Override
    public void setKeyBytes(byte[] bArr) {
        if (!ArrayUtils.isEmptyBytes(bArr) && bArr.length == 32) {
            PuzzleBox.storeMasterKey(bArr, context);
        }
    }

    /**
     * Writes "" for index 1 or 2 and does nothing else for other values. It still commits, which
     * flushes any other puts pending in the editor.
     */
    @Override
    public void setIntValue(int i) {
        if (i == 1) {
            editor.putString("", "");
        } else if (i == 2) {
            editor.putString("", "");
        }
        editor.commit();
    }

    /**
     * Writes only when the bytes are non-empty and the ready flag is set in the current file, so
     * calling this before the flag is set has no effect.
     */
    @Override
    public void setSecretBytes(byte[] bArr) {
        if ((ArrayUtils.isEmptyBytes(bArr) ^ true) && isReady()) {
            editor.putString("", TokenUtil.toDisplayString(bArr)).commit();
        }
    }

    /**
     * Returns null when nothing is stored. Otherwise it returns whatever the parser gives back,
     * which may itself be null.
     */
    @Override
    public AuthMetaData getAuthMetaData() {
        String string = prefs.getString("", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return AuthMetaData.getAuthMetaDataFromString(string);
    }

    /**
     * Returns 0 when unset. The result is never null.
     */
    @Override
    public Long getTimestampValue() {
        return Long.valueOf(prefs.getLong("", 0));
    }

    /**
     * Clears whichever file is current, then points prefs and editor back at the default
     * preferences.
     */
    @Override
    public void removeStored() {
        clearPrefs(prefs);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    /**
     * Returns null, not an empty array, when nothing is stored. Callers check the result with
     * ArrayUtils.isEmptyBytes.
     */
    @Override
    public byte[] getSaltBytes() {
        String string = prefs.getString("", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return TokenUtil.decodeMkSalt(string);
    }

    @Override
    public void setUserName(String str) {
        editor.putString("", str).commit();
    }

    /**
     * Defaults to "1" when unset. Integer.parseInt throws NumberFormatException if the stored text
     * is not a decimal number.
     */
    @Override
    public int getIntValue() {
        return Integer.parseInt(prefs.getString("", String.valueOf(1)));
    }

    /**
     * Any index other than 1 or 2 writes nothing, but the commit still flushes other pending puts.
     */
    @Override
    public void setStringValue(int i, String str) {
        if (i == 1) {
            editor.putString("", str);
        } else if (i == 2) {
            editor.putString("", str);
        }
        editor.commit();
    }

    @Override
    public void removeIntKey(int i) {
        if (i == 1) {
            editor.putString("", "");
        } else if (i == 2) {
            editor.putString("", "");
        }
        editor.commit();
    }

    /**
     * Index 1 takes the wrapped path. Index 2 stores the trimmed plain text. The final commit also
     * writes out the "" that saveEncryptedKey leaves uncommitted when its input is empty.
     */
    @Override
    public void saveStringKey(int i, String str) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        if (i == 1) {
            saveEncryptedKey(str);
        } else if (i == 2) {
            if (TextUtils.isEmpty(str) ^ true) {
                str = str.trim();
            }
            editor.putString("", str);
        }
        editor.commit();
    }

    /**
     * The stored text goes straight to decodeToken, and "" is passed when the entry is absent.
     */
    @Override
    public byte[] getKeyBytes() {
        return TokenUtil.decodeToken(prefs.getString("", ""));
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic types are erased, so this cast does nothing at run time and the original
        // throwable propagates with its own type. The RuntimeException return type lets callers
        // write throw, which tells the compiler that control ends there.
        throw (T) thrown;
    }

    /** The single sign-on state in use, as the data model keeps it ("current_sso_status"). */
    @Override
    public boolean isSsoEnabled() {
        // Reads the SDK-wide secure preferences, not the prefs field, so switching files here
        // leaves the result unchanged. Unset reads as false.
        return SDKContextHolder.getInstance().getSecurePreferences().getBoolean("current_sso_status", false);
    }
}
