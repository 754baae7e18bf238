/*
 * Serves a java.security KeyStore from rows of a content provider table, one row per alias, each
 * row carrying an entry_type code: 0 for a private key, 1 for a secret key and 2 for a trusted
 * certificate. The static setContext has to run before any instance is constructed, because the
 * constructor and the wrap and unwrap helpers all read the context it stores. Writes flow from
 * engineSetKeyEntry into storePrivateKeyEntry or storeSecretKeyEntry, which validate the key, pass
 * its encoding through wrapKey and then insert a new row or update the matching one, while
 * engineGetKey reverses this through unwrapKey and rebuilds the key from the stored algorithm.
 * Stream-based load and store are refused, and checked failures raised inside engine methods leave
 * through sneakyThrow.
 */
package app.keystore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;

import app.util.Logger2;
import app.util.ArrayUtils;
import app.util.CertificateChains;
import app.util.IoUtils;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.LabelDecoder;
import app.loader.LazyRandom;
import app.loader.LiteralDecoder;
import app.loader.MersenneTwister;
import app.loader.PhraseDecoder;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.SeedCounter;
import app.loader.SeedTable;
import app.loader.StringDecoder;
import app.loader.StringTables;
import app.loader.SymbolDecoder;
import app.loader.TextCodec;
import app.loader.TokenDecoder;
import app.loader.Transform;
import app.loader.WordDecoder;

import keyguard.KeyGuard;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * KeyStoreSpi whose entries are kept in a content provider. Private and secret key material is stored
 * wrapped with OpenSSLCryptUtil. Most literal strings are decoded at runtime through CharCursor/Transform
 * loops, and exceptions are created through reflection.
 */
public class AwKeyStore
  extends KeyStoreSpi {
    /**
     * Performs the AES wrap and unwrap of key material; wrapKey and unwrapKey each test it for
     * null and raise an exception instead of dereferencing it.
     */
    private final OpenSSLCryptUtil cryptUtil;
    /**
     * Supplies, through getKey with the static context, the key that wrapKey and unwrapKey hand to
     * the AES calls; a row wrapped under one key can only be unwrapped while getKey still returns
     * that same key.
     */
    private final SecureKeyStore entryCache;
    /**
     * Carries every query, insert, update and delete this class makes against entryUri; obtained
     * in the constructor by a reflective no-argument call on the static context.
     */
    private final ContentResolver resolver;
    /**
     * Table address built once in the constructor from a decoded scheme prefix, an authority and
     * one decoded path segment; every provider call in the class targets it, and selections narrow
     * it by alias.
     */
    private final Uri entryUri;
    /**
     * Shared by all instances and written only by setContext; it is the receiver of the
     * constructor's reflective calls and the argument to entryCache.getKey, so setContext has to
     * run before construction and before any wrap or unwrap.
     */
    private static Context context;

    /**
     * Assembles entryUri and resolver in three stages: the authority comes from a reflective call
     * on the static context plus a decoded suffix, the path segment is decoded in a loop, and the
     * ContentResolver comes from a second reflective call on the same context. It declares
     * Throwable because every class load, method lookup and reflective invoke here can fail and
     * nothing in the constructor catches those failures.
     */
    public AwKeyStore() throws Throwable {
        StringBuilder builder = new StringBuilder();
        Context currentContext = context;
        // Each decoding key is a seed value XORed with a constant; the cast to short keeps only
        // the low 16 bits, and the key is sign-extended back to int when it enters the loop
        // arithmetic.
        short classKey = (short) (SecureSeed.seed() ^ 0xffffe8fe);
        int[] classChars = new int[23];
        CharCursor classReader = new CharCursor("");
        int classLength = 0;
        // Decoding loop repeated throughout the class: CharCursor yields one code at a time,
        // Transform.of chooses the mapping for that code, toValue turns it into a number, a key
        // that depends on the position is combined with it, and fromValue turns the result back
        // into a character code stored at that position. The array is sized for the expected
        // length, so a source longer than 23 codes would end in ArrayIndexOutOfBoundsException.
        while (classReader.hasNext()) {
            int code = classReader.next();
            Transform transform = Transform.of(code);
            // The position key here is classKey XOR the index, added to the value, whereas many
            // other loops in the class subtract their position key.
            classChars[classLength] = transform.fromValue((classKey ^ classLength) + transform.toValue(code));
            classLength++;
        }
        // Only the first classLength entries form the name; unused trailing slots of the array are
        // left out by this String constructor.
        Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
        Class[] noTypes = new Class[0];
        Object[] noArgs = new Object[0];
        short methodKey = (short) (LazyRandom.seed() ^ 0x81a);
        int[] methodChars = new int[14];
        CharCursor methodReader = new CharCursor("");
        int methodLength = 0;
        while (methodReader.hasNext()) {
            int code = methodReader.next();
            Transform transform = Transform.of(code);
            methodChars[methodLength] = transform.fromValue(transform.toValue(code) - (methodKey ^ methodLength));
            methodLength++;
        }
        // An empty parameter list makes getMethod resolve only a public method taking no
        // arguments, inherited ones included; NoSuchMethodException propagates out of the
        // constructor.
        Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), noTypes);
        Object result;
        try {
            // setAccessible is applied before invoke, and an InvocationTargetException is
            // unwrapped so callers see the exception the target method itself threw rather than
            // the reflective wrapper; the same pattern recurs at every reflective call in the
            // class.
            method.setAccessible(true);
            result = method.invoke(currentContext, noArgs);
        } catch (InvocationTargetException invocationException) {
            throw invocationException.getCause();
        }
        // The authority is the string returned by the reflective call followed by a suffix from
        // SymbolDecoder.decodePair; a non-String result fails at the cast with ClassCastException
        // before any URI is built.
        String authority = builder.append((String) result)
                .append(SymbolDecoder.decodePair("", (short) (KeyState.seed() ^ 0xffff84fa),
                (short) (KeyState.seed() ^ 0xffffdcd4))).toString();
        // The decoded prefix and the authority are joined into one string before parsing, and
        // buildUpon lets the path segment be appended as a separate, encoded segment instead of
        // being concatenated by hand.
        Uri.Builder uriBuilder = Uri.parse(StringTables.unmask("", (short) (SecureSeed.seed() ^ 0xffffa7b5)) + authority).buildUpon();
        short pathKey1 = (short) (SeedTable.seed() ^ 0xffffdf05);
        short pathKey2 = (short) (SeedTable.seed() ^ 0xffff816b);
        int[] pathChars = new int[15];
        CharCursor pathReader = new CharCursor("");
        int pathLength = 0;
        while (pathReader.hasNext()) {
            int code = pathReader.next();
            Transform transform = Transform.of(code);
            // Multiplication binds before XOR, so the position key is (pathLength * pathKey2) ^
            // pathKey1, subtracted from the value.
            pathChars[pathLength] = transform.fromValue(transform.toValue(code) - (pathLength * pathKey2 ^ pathKey1));
            pathLength++;
        }
        this.entryUri = uriBuilder.appendPath(new String(pathChars, 0, pathLength)).build();
        Context resolverContext = context;
        // The class declaring the resolver accessor is loaded by its decoded name; the method
        // found on it is invoked on the static context, so that context has to be an instance of
        // that class.
        Class<?> resolverOwner = Class.forName(TokenDecoder.decodePair("",
                (short) (MersenneTwister.seed() ^ 0x277b), (short) (MersenneTwister.seed() ^ 0x79c0)));
        Class[] resolverTypes = new Class[0];
        Object[] resolverArgs = new Object[0];
        short resolverKey = (short) (SecureSeed.seed() ^ 0xffffaa67);
        int[] resolverChars = new int[18];
        CharCursor resolverReader = new CharCursor("");
        int resolverLength = 0;
        while (resolverReader.hasNext()) {
            int code = resolverReader.next();
            Transform transform = Transform.of(code);
            // Two shorts added together are promoted to int, so the position key resolverKey +
            // resolverKey + resolverLength does not wrap at 16 bits; it is added to the value.
            resolverChars[resolverLength] = transform.fromValue(resolverKey + resolverKey + resolverLength + transform.toValue(code));
            resolverLength++;
        }
        Method resolverMethod = resolverOwner.getMethod(new String(resolverChars, 0, resolverLength), resolverTypes);
        Object resolverResult;
        try {
            resolverMethod.setAccessible(true);
            resolverResult = resolverMethod.invoke(resolverContext, resolverArgs);
        } catch (InvocationTargetException invocationException) {
            throw invocationException.getCause();
        }
        // The reflective result is cast to ContentResolver; any other type fails here with
        // ClassCastException.
        this.resolver = (ContentResolver) resolverResult;
        // Fetched last, so a failure in any reflective lookup above aborts construction before
        // these singletons are requested.
        this.cryptUtil = OpenSSLCryptUtil.getInstance();
        this.entryCache = SecureKeyStore.getInstance();
    }

    // Keeps the context obtained from the given one through a reflective call.
    public static void setContext(Context context) {
        // The class and method names are decoded, the method is invoked on the argument, and its
        // result, not the argument itself, is stored; each call replaces the context for every
        // instance, including ones already built, which read it again during wrap and unwrap.
        try {
            Class<?> contextClass = Class.forName(StringTables.decode("", (short) (KeyState.seed() ^ 0xffff8463)));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            Method method = contextClass.getMethod(StringDecoder.decode("",
                    (short) (EntropyGenerator.seed() ^ 0xffffaf8f)), noTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, noArgs);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            AwKeyStore.context = (Context) result;
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, since the
            // method signature declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the entry_type code of the first row whose alias matches, or -1 when the cursor is
     * null or has no rows; storePrivateKeyEntry and storeSecretKeyEntry use -1 to choose an insert
     * over an update. The alias is passed straight to the query without an emptiness check.
     */
    private int entryType(String alias) {
        Cursor cursor = null;
        int type;
        try {
            String[] projection = { "entry_type" };
            String selection = "alias = ?";
            String[] selectionArgs = { alias };
            cursor = resolver.query(entryUri, projection, selection, selectionArgs, null);
            type = -1;
            if ((cursor != null) && (cursor.moveToFirst())) {
                int columnIndex = cursor.getColumnIndex("entry_type");
                type = cursor.getInt(columnIndex);
            }
        } finally {
            // Sitting in finally, the close runs even when getColumnIndex or getInt throws, and it
            // is reached with null when the query produced no cursor.
            IoUtils.closeCursor(cursor);
        }
        return type;
    }

    /**
     * Rejects the material unless cryptUtil exists and isWrappedKey accepts it, then unwraps with
     * the key from entryCache.getKey(context) and returns what KeyGuard.storeBytes yields for that
     * plaintext with the argument 100. Both rejections surface as UnrecoverableKeyException, which
     * engineGetKey declares and lets through to its caller.
     */
    private byte[] unwrapKey(byte[] material)
      throws UnrecoverableKeyException {
        if (this.cryptUtil == null) {
            throw new UnrecoverableKeyException("OpenSSLCryptUtil instance is null.");
        }
        if (!this.cryptUtil.isWrappedKey(material)) {
            throw new UnrecoverableKeyException("unwrapping of KeyStore entry failed.");
        }
        return KeyGuard.storeBytes(this.cryptUtil.aesUnwrapKey(this.entryCache.getKey(context), material), 100);
    }

    /**
     * Counterpart of unwrapKey: wraps material with aesWrapKey under the key from
     * entryCache.getKey(context). A null cryptUtil and a null wrap result each raise an exception
     * whose class, parameter type and message are decoded and constructed reflectively; the
     * instance is cast to KeyStoreException before being thrown, so the decoded class has to be
     * that type or a subclass or the cast itself fails.
     */
    private byte[] wrapKey(byte[] material)
      throws Throwable {
        if (this.cryptUtil == null) {
            short messageKey1 = (short) (MersenneTwister.seed() ^ 0x1ec1);
            short messageKey2 = (short) (MersenneTwister.seed() ^ 0x44af);
            int[] messageChars = new int[34];
            CharCursor messageReader = new CharCursor("");
            int messageLength = 0;
            while (messageReader.hasNext()) {
                int code = messageReader.next();
                Transform transform = Transform.of(code);
                // The position key is messageKey1 + messageLength - messageKey2, added to the
                // value; the array holds at most 34 codes.
                messageChars[messageLength] = transform.fromValue(messageKey1 + messageLength + transform.toValue(code) - messageKey2);
                messageLength++;
            }
            String message = new String(messageChars, 0, messageLength);
            short classKey = (short) (MersenneTwister.seed() ^ 0x359b);
            int[] classChars = new int[31];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                // Addition binds tighter than XOR, so the position key is keys[i % keys.length] ^
                // (classKey + classLength), subtracted from the value; the modulo cycles through
                // StringTables.KEYS when the name is longer than the table.
                classChars[classLength] = transform.fromValue(value - (keys[classLength % keys.length] ^ classKey + classLength));
                classLength++;
            }
            Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
            // Parameter type for a single-argument constructor, loaded by a name from
            // TokenDecoder.unmaskPair; it has to accept the decoded message string passed in args.
            Class[] types = { Class.forName(TokenDecoder.unmaskPair("", (short) (SecureEntropy.seed() ^ 0xffffa0f6),
                    (short) (SecureEntropy.seed() ^ 0xffffbc7a))) };
            Object[] args = { message };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
        // The wrapped bytes become the key column of the row, so entryCache.getKey has to return
        // the same key when engineGetKey later unwraps that row.
        byte[] wrappedMaterial = this.cryptUtil.aesWrapKey(this.entryCache.getKey(context), material);
        if (wrappedMaterial == null) {
            String message = TextCodec.decodePair("", (short) (LazyRandom.seed() ^ 0x1a26),
                    (short) (LazyRandom.seed() ^ 0x53e9));
            short classKey = (short) (SecureSeed.seed() ^ 0xffff9e43);
            int[] classChars = new int[31];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                // Shorts are promoted to int before adding, so classKey + classKey + classKey +
                // classLength is a plain int sum with no 16-bit wraparound; it is added to the
                // value.
                classChars[classLength] = transform.fromValue(classKey + classKey + classKey + classLength + transform.toValue(code));
                classLength++;
            }
            Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
            Class[] types = { Class.forName(TokenDecoder.decode("",
                    (short) (KeyState.seed() ^ 0xffffd5da))) };
            Object[] args = { message };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
        return wrappedMaterial;
    }

    /**
     * True only when the matching row's entry_type is 2; an empty or null alias, a null cursor or
     * no matching row all give false. engineIsCertificateEntry and engineSetCertificateEntry both
     * rely on it.
     */
    private boolean isTrustedCertificateEntry(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        Cursor cursor = null;
        boolean result = false;
        try {
            String[] projection = { "entry_type" };
            String selection = "alias = ?";
            String[] selectionArgs = { alias };
            cursor = resolver.query(entryUri, projection, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                int columnIndex = cursor.getColumnIndex("entry_type");
                result = cursor.getInt(columnIndex) == 2;
            }
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * True when the matching row holds a private key (0) or a secret key (1); code 2 and an absent
     * row give false. engineSetCertificateEntry uses it to refuse replacing a key entry with a
     * certificate.
     */
    private boolean isKeyEntryAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        Cursor cursor = null;
        boolean result = false;
        try {
            String[] projection = { "entry_type" };
            String selection = "alias = ?";
            String[] selectionArgs = { alias };
            cursor = resolver.query(entryUri, projection, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                int columnIndex = cursor.getColumnIndex("entry_type");
                result = (cursor.getInt(columnIndex) == 0) || (cursor.getInt(columnIndex) == 1);
            }
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Validates in a fixed order before touching the provider: key format, encoded key, a
     * non-empty chain, each chain element's type, then the leaf encoding. Only after all pass does
     * it wrap the key and write one row whose leaf column holds the encoding of certificates[0]
     * and whose chain column holds the remaining encodings concatenated. An alias with no row is
     * inserted as type 0, an existing type 0 row is updated, and any other type is refused.
     */
    private void storePrivateKeyEntry(String alias, final PrivateKey key, Certificate[] certificates)
      throws Throwable {
        String format = key.getFormat();
        // The null test short-circuits straight to the error branch; otherwise the format has to
        // equal a decoded string exactly, since equals compares case-sensitively.
        if ((format == null) || (!StringTables.reveal("", (short) (SeedCounter.seed() ^ 0xffffcea1)).equals(format))) {
            String message = SymbolDecoder.decodePair("",
                    (short) (SecureSeed.seed() ^ 0xffffe82d), (short) (SecureSeed.seed() ^ 0xffffb24a));
            Class<?> exceptionClass = Class.forName(StringTables.unmask("",
                    (short) (SecureSeed.seed() ^ 0xffff9835)));
            short typeKey1 = (short) (SeedCounter.seed() ^ 0xffffbcf1);
            short typeKey2 = (short) (SeedCounter.seed() ^ 0xffffdcea);
            int[] typeChars = new int[16];
            CharCursor typeReader = new CharCursor("");
            int typeLength = 0;
            while (typeReader.hasNext()) {
                int code = typeReader.next();
                Transform transform = Transform.of(code);
                // Multiplication binds before XOR, so the position key is (typeLength * typeKey2)
                // ^ typeKey1, subtracted from the value.
                typeChars[typeLength] = transform.fromValue(transform.toValue(code) - (typeLength * typeKey2 ^ typeKey1));
                typeLength++;
            }
            Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
            Object[] args = { message };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
        byte[] encodedKey = key.getEncoded();
        // getEncoded can return null when a key does not expose its bytes; such a key cannot be
        // wrapped, so it is rejected before any write.
        if (encodedKey == null) {
            String message = PhraseDecoder.decodePair("",
                    (short) (SecureSeed.seed() ^ 0xffff9f8e), (short) (SecureSeed.seed() ^ 0xffff91e2));
            short classKey = (short) (SeedCounter.seed() ^ 0xffffea46);
            int[] classChars = new int[31];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                // The position key (classKey ^ classLength) is added to the value here, while the
                // parameter-type loop below subtracts (typeKey ^ typeLength).
                classChars[classLength] = transform.fromValue((classKey ^ classLength) + transform.toValue(code));
                classLength++;
            }
            Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
            short typeKey = (short) (SeedCounter.seed() ^ 0xffff82ef);
            int[] typeChars = new int[16];
            CharCursor typeReader = new CharCursor("");
            int typeLength = 0;
            while (typeReader.hasNext()) {
                int code = typeReader.next();
                Transform transform = Transform.of(code);
                typeChars[typeLength] = transform.fromValue(transform.toValue(code) - (typeKey ^ typeLength));
                typeLength++;
            }
            Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
            Object[] args = { message };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
        // A private key entry needs at least its leaf certificate, so a null or zero-length array
        // is rejected before any certificate is examined.
        if ((certificates == null) || (certificates.length == 0)) {
            short messageKey = (short) (SeedTable.seed() ^ 0xffffd092);
            int[] messageChars = new int[40];
            CharCursor messageReader = new CharCursor("");
            int messageLength = 0;
            while (messageReader.hasNext()) {
                int code = messageReader.next();
                Transform transform = Transform.of(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                // The position key is keys[i % keys.length] ^ (2 * messageKey + messageLength),
                // added to the value; a message longer than 40 codes overflows the array.
                messageChars[messageLength] = transform.fromValue((keys[messageLength % keys.length] ^ messageKey + messageKey + messageLength) + value);
                messageLength++;
            }
            String message = new String(messageChars, 0, messageLength);
            short classKey = (short) (KeyState.seed() ^ 0xffff8461);
            int[] classChars = new int[31];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                // The position key is 3 * classKey + classLength, subtracted from the value.
                classChars[classLength] = transform.fromValue(transform.toValue(code) - (classKey + classKey + classKey + classLength));
                classLength++;
            }
            Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
            short typeKey1 = (short) (SeedCounter.seed() ^ 0xffff921d);
            short typeKey2 = (short) (SeedCounter.seed() ^ 0xffffbe10);
            int[] typeChars = new int[16];
            CharCursor typeReader = new CharCursor("");
            int typeLength = 0;
            while (typeReader.hasNext()) {
                int code = typeReader.next();
                Transform transform = Transform.of(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                typeChars[typeLength] = transform.fromValue(value - (keys[typeLength % keys.length] ^ typeLength * typeKey2 + typeKey1));
                typeLength++;
            }
            Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
            Object[] args = { message };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
        // Builds a typed copy of the chain; the loop either completes for every element or throws
        // at the first one that fails, so x509Certificates has no null slots once it ends.
        int numCerts = certificates.length;
        X509Certificate[] x509Certificates = new X509Certificate[numCerts];
        for (int i = 0; i < certificates.length; i++) {
            Certificate cert = certificates[i];
            short classKey1 = (short) (MersenneTwister.seed() ^ 0x3d03);
            short classKey2 = (short) (MersenneTwister.seed() ^ 0x4f69);
            int[] classChars = new int[30];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                classChars[classLength] = transform.fromValue(value - (keys[classLength % keys.length] ^ classLength * classKey2 + classKey1));
                classLength++;
            }
            // The certificate class is loaded by decoded name on each pass, and its no-argument
            // method is invoked on the current element to obtain the type string compared below.
            Class<?> certificateClass = Class.forName(new String(classChars, 0, classLength));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            Method method = certificateClass.getMethod(PhraseDecoder.decodePair("", (short) (EntropyGenerator.seed() ^ 0xfffffc86),
                    (short) (EntropyGenerator.seed() ^ 0xffffa689)), noTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(cert, noArgs);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            String certType = (String) result;
            short typeKey = (short) (SecureSeed.seed() ^ 0xffffbb37);
            int[] typeChars = new int[5];
            CharCursor typeReader = new CharCursor("");
            int typeLength = 0;
            while (typeReader.hasNext()) {
                int code = typeReader.next();
                Transform transform = Transform.of(code);
                // The expected type name fits in five codes; its position key (typeKey ^
                // typeLength) is added to the value.
                typeChars[typeLength] = transform.fromValue((typeKey ^ typeLength) + transform.toValue(code));
                typeLength++;
            }
            // Both conditions have to hold: the type string returned above has to equal the
            // decoded name, and the element has to really be an X509Certificate; failing either
            // throws, and the cast below runs only after both succeed.
            if ((!new String(typeChars, 0, typeLength).equals(certType)) || (!(certificates[i] instanceof X509Certificate))) {
                short messageKey = (short) (SecureSeed.seed() ^ 0xffff976a);
                int[] messageChars = new int[45];
                CharCursor messageReader = new CharCursor("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    int code = messageReader.next();
                    Transform transform = Transform.of(code);
                    messageChars[messageLength] = transform.fromValue(transform.toValue(code) - (messageKey ^ messageLength));
                    messageLength++;
                }
                String message = new String(messageChars, 0, messageLength);
                short exceptionKey1 = (short) (LazyRandom.seed() ^ 0x435e);
                short exceptionKey2 = (short) (LazyRandom.seed() ^ 0x6346);
                int[] exceptionChars = new int[31];
                CharCursor exceptionReader = new CharCursor("");
                int exceptionLength = 0;
                while (exceptionReader.hasNext()) {
                    int code = exceptionReader.next();
                    Transform transform = Transform.of(code);
                    // The position key is (exceptionLength * exceptionKey2) ^ exceptionKey1, added
                    // to the value.
                    exceptionChars[exceptionLength] = transform.fromValue((exceptionLength * exceptionKey2 ^ exceptionKey1) + transform.toValue(code));
                    exceptionLength++;
                }
                Class<?> exceptionClass = Class.forName(new String(exceptionChars, 0, exceptionLength));
                short parameterKey = (short) (KeyState.seed() ^ 0xffffa7f7);
                int[] parameterChars = new int[16];
                CharCursor parameterReader = new CharCursor("");
                int parameterLength = 0;
                while (parameterReader.hasNext()) {
                    int code = parameterReader.next();
                    Transform transform = Transform.of(code);
                    parameterChars[parameterLength] = transform.fromValue(transform.toValue(code) - (parameterKey + parameterLength));
                    parameterLength++;
                }
                Class[] types = { Class.forName(new String(parameterChars, 0, parameterLength)) };
                Object[] args = { message };
                Constructor<?> constructor = exceptionClass.getConstructor(types);
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
            x509Certificates[i] = ((X509Certificate)certificates[i]);
        }
        // The first element is treated as the leaf; its encoding goes into its own column,
        // separate from the rest of the chain.
        X509Certificate x509Certificate = x509Certificates[0];
        short leafClassKey1 = (short) (MersenneTwister.seed() ^ 0x1325);
        short leafClassKey2 = (short) (MersenneTwister.seed() ^ 0x4463);
        int[] leafClassChars = new int[30];
        CharCursor leafClassReader = new CharCursor("");
        int leafClassLength = 0;
        while (leafClassReader.hasNext()) {
            int code = leafClassReader.next();
            Transform transform = Transform.of(code);
            // The position key is (leafClassLength * leafClassKey2) ^ leafClassKey1, subtracted
            // from the value.
            leafClassChars[leafClassLength] = transform.fromValue(transform.toValue(code) - (leafClassLength * leafClassKey2 ^ leafClassKey1));
            leafClassLength++;
        }
        String leafClassName = new String(leafClassChars, 0, leafClassLength);
        Class leafClass = Class.forName(leafClassName);
        Class[] noTypes = new Class[0];
        Object[] noArgs = new Object[0];
        short leafMethodKey1 = (short) (MersenneTwister.seed() ^ 0x3dc3);
        short leafMethodKey2 = (short) (MersenneTwister.seed() ^ 0x68fb);
        int[] leafMethodChars = new int[10];
        CharCursor leafMethodReader = new CharCursor("");
        int leafMethodLength = 0;
        while (leafMethodReader.hasNext()) {
            int code = leafMethodReader.next();
            Transform transform = Transform.of(code);
            int value = transform.toValue(code);
            short[] keys = StringTables.KEYS;
            // Addition and multiplication bind before XOR, so the position key is keys[i %
            // keys.length] ^ (2 * leafMethodKey1 + leafMethodLength * leafMethodKey2), added to
            // the value.
            leafMethodChars[leafMethodLength] = transform.fromValue((keys[leafMethodLength % keys.length] ^ leafMethodKey1 + leafMethodKey1 + leafMethodLength * leafMethodKey2) + value);
            leafMethodLength++;
        }
        String leafMethodName = new String(leafMethodChars, 0, leafMethodLength);
        byte[] leafCertEnc;
        // Because the inner catch rethrows the cause of InvocationTargetException, a
        // CertificateEncodingException thrown by the encoding method reaches the outer catch; that
        // handler keeps it as the cause of a new exception built through a two-argument
        // constructor.
        try {
            Method method = leafClass.getMethod(leafMethodName, noTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(x509Certificate, noArgs);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            leafCertEnc = (byte[]) result;
        } catch (CertificateEncodingException exception) {
            short messageKey1 = (short) (SeedTable.seed() ^ 0xffff9ddf);
            short messageKey2 = (short) (SeedTable.seed() ^ 0xffff8004);
            int[] messageChars = new int[48];
            CharCursor messageReader = new CharCursor("");
            int messageLength = 0;
            while (messageReader.hasNext()) {
                int code = messageReader.next();
                Transform transform = Transform.of(code);
                messageChars[messageLength] = transform.fromValue(messageKey1 + messageLength + transform.toValue(code) - messageKey2);
                messageLength++;
            }
            String message = new String(messageChars, 0, messageLength);
            short classKey = (short) (KeyState.seed() ^ 0xffff9b9d);
            int[] classChars = new int[31];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                classChars[classLength] = transform.fromValue(value - (keys[classLength % keys.length] ^ classKey + classLength));
                classLength++;
            }
            Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
            Class messageType = Class.forName(TokenDecoder.unmaskPair("",
                    (short) (SeedCounter.seed() ^ 0xffffc3c6), (short) (SeedCounter.seed() ^ 0xffffaed0)));
            short causeKey = (short) (SecureEntropy.seed() ^ 0xfffff393);
            int[] causeChars = new int[19];
            CharCursor causeReader = new CharCursor("");
            int causeLength = 0;
            while (causeReader.hasNext()) {
                int code = causeReader.next();
                Transform transform = Transform.of(code);
                causeChars[causeLength] = transform.fromValue(transform.toValue(code) - (causeKey + causeKey + causeLength));
                causeLength++;
            }
            // Constructor signature is message type then cause type, matching the order of args,
            // message then the caught exception.
            Class[] types = { messageType, Class.forName(new String(causeChars, 0, causeLength)) };
            Object[] args = { message, exception };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
        // Stays null for a single-certificate chain, so the chain column is written as null in
        // that case.
        byte[] chainEnc = null;
        if (certificates.length > 1) {
            // One slot per certificate after the leaf; slot i holds the encoding of
            // x509Certificates[i + 1].
            byte[][] certEncs = new byte[numCerts - 1][];
            int chainLength = 0;
            for (int i = 0; i < certEncs.length; i++) {
                X509Certificate chainCertificate = x509Certificates[(i + 1)];
                String chainClassName = StringDecoder.unmask("",
                        (short) (SecureEntropy.seed() ^ 0xffffac7c));
                Class chainClass = Class.forName(chainClassName);
                Class[] chainTypes = new Class[0];
                Object[] chainArgs = new Object[0];
                short chainMethodKey1 = (short) (SeedTable.seed() ^ 0xffffd30f);
                short chainMethodKey2 = (short) (SeedTable.seed() ^ 0xffffbf61);
                int[] chainMethodChars = new int[10];
                CharCursor chainMethodReader = new CharCursor("");
                int chainMethodLength = 0;
                while (chainMethodReader.hasNext()) {
                    int code = chainMethodReader.next();
                    Transform transform = Transform.of(code);
                    // The position key is chainMethodKey1 + chainMethodLength subtracted, then
                    // chainMethodKey2 added back, all in int arithmetic.
                    chainMethodChars[chainMethodLength] = transform.fromValue(transform.toValue(code) - (chainMethodKey1 + chainMethodLength) + chainMethodKey2);
                    chainMethodLength++;
                }
                String chainMethodName = new String(chainMethodChars, 0, chainMethodLength);
                try {
                    Method method = chainClass.getMethod(chainMethodName, chainTypes);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(chainCertificate, chainArgs);
                    } catch (InvocationTargetException invocationException) {
                        throw invocationException.getCause();
                    }
                    certEncs[i] = (byte[]) result;
                    // A running total sizes the combined array; for example, encodings of 700 and
                    // 900 bytes give chainLength 1600.
                    chainLength += certEncs[i].length;
                } catch (CertificateEncodingException exception) {
                    StringBuilder builder = new StringBuilder();
                    short messageKey = (short) (EntropyGenerator.seed() ^ 0xffff9f35);
                    int[] messageChars = new int[30];
                    CharCursor messageReader = new CharCursor("");
                    int messageLength = 0;
                    while (messageReader.hasNext()) {
                        int code = messageReader.next();
                        Transform transform = Transform.of(code);
                        messageChars[messageLength] = transform.fromValue(messageKey + messageKey + messageKey + messageLength + transform.toValue(code));
                        messageLength++;
                    }
                    // The message is a decoded prefix followed by i, which counts from the first
                    // certificate after the leaf, so i = 0 refers to certificates[1].
                    Object[] args = { builder.append(new String(messageChars, 0, messageLength)).append(i).toString(), exception };
                    Constructor<?> constructor = Class.forName(TokenDecoder.decode("",
                            (short) (SeedCounter.seed() ^ 0xffff90b9)))
                            .getConstructor(Class.forName(WordDecoder.decodePair("",
                            (short) (SecureEntropy.seed() ^ 0xffffc526), (short) (SecureEntropy.seed() ^ 0xffffdc58))),
                            Class.forName(TextCodec.decode("",
                            (short) (LazyRandom.seed() ^ 0x6851))));
                    Object instance;
                    try {
                        constructor.setAccessible(true);
                        instance = constructor.newInstance(args);
                    } catch (InvocationTargetException invocationException) {
                        throw invocationException.getCause();
                    }
                    throw (KeyStoreException) instance;
                }
            }
            // Copies each encoding end to end; with the 700 and 900 byte example the first lands
            // at offset 0 and the second at offset 700, filling all 1600 bytes with no length
            // prefixes or separators between them.
            chainEnc = new byte[chainLength];
            int destPos = 0;
            for (int i = 0; i < certEncs.length; i++) {
                byte[] encCert = certEncs[i];
                int encCertLength = encCert.length;
                System.arraycopy(encCert, 0, chainEnc, destPos, encCertLength);
                destPos += encCertLength;
                // Clearing each slot after copying drops the array's reference to that encoding
                // once it lives in chainEnc.
                certEncs[i] = null;
            }
        }
        // The same ContentValues feed both the insert and the update branch; the alias and type
        // columns are added only on the insert path.
        ContentValues values = new ContentValues();
        // Wrapping happens after all validation and before any provider call, so a wrap failure
        // leaves the table unchanged.
        byte[] wrappedKey = wrapKey(encodedKey);
        values.put(TokenDecoder.unmaskPair("",
                (short) (SecureEntropy.seed() ^ 0xffffcb8a), (short) (SecureEntropy.seed() ^ 0xffffae3f)), wrappedKey);
        // The key's algorithm name is written next to the wrapped bytes; engineGetKey reads an
        // algorithm from the row to pick the KeyFactory when it rebuilds a private key.
        values.put(StringTables.decode("",
                (short) (KeyState.seed() ^ 0xffffcd33)), key.getAlgorithm());
        short leafColumnKey = (short) (KeyState.seed() ^ 0xffff9696);
        int[] leafColumnChars = new int[16];
        CharCursor leafColumnReader = new CharCursor("");
        int leafColumnLength = 0;
        while (leafColumnReader.hasNext()) {
            int code = leafColumnReader.next();
            Transform transform = Transform.of(code);
            int value = transform.toValue(code);
            short[] keys = StringTables.KEYS;
            // The position key is keys[i % keys.length] ^ (2 * leafColumnKey + leafColumnLength),
            // added to the value.
            leafColumnChars[leafColumnLength] = transform.fromValue((keys[leafColumnLength % keys.length] ^ leafColumnKey + leafColumnKey + leafColumnLength) + value);
            leafColumnLength++;
        }
        values.put(new String(leafColumnChars, 0, leafColumnLength), leafCertEnc);
        short chainColumnKey = (short) (MersenneTwister.seed() ^ 0x182c);
        int[] chainColumnChars = new int[15];
        CharCursor chainColumnReader = new CharCursor("");
        int chainColumnLength = 0;
        while (chainColumnReader.hasNext()) {
            int code = chainColumnReader.next();
            Transform transform = Transform.of(code);
            chainColumnChars[chainColumnLength] = transform.fromValue(transform.toValue(code) - (chainColumnKey + chainColumnKey + chainColumnKey + chainColumnLength));
            chainColumnLength++;
        }
        values.put(new String(chainColumnChars, 0, chainColumnLength), chainEnc);
        // One lookup decides the write: -1 inserts, 0 updates, any other code throws. For example,
        // an alias already stored as a secret key returns 1 and is refused instead of being turned
        // into a private key entry.
        int entryType = entryType(alias);
        if (entryType == -1) {
            short aliasColumnKey1 = (short) (SeedCounter.seed() ^ 0xffffcae7);
            short aliasColumnKey2 = (short) (SeedCounter.seed() ^ 0xffffeb9d);
            int[] aliasColumnChars = new int[5];
            CharCursor aliasColumnReader = new CharCursor("");
            int aliasColumnLength = 0;
            while (aliasColumnReader.hasNext()) {
                int code = aliasColumnReader.next();
                Transform transform = Transform.of(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                // The position key is keys[i % keys.length] ^ (aliasColumnLength * aliasColumnKey2
                // + aliasColumnKey1), subtracted from the value; the column name fits five codes.
                aliasColumnChars[aliasColumnLength] = transform.fromValue(value - (keys[aliasColumnLength % keys.length] ^ aliasColumnLength * aliasColumnKey2 + aliasColumnKey1));
                aliasColumnLength++;
            }
            values.put(new String(aliasColumnChars, 0, aliasColumnLength), alias);
            short typeColumnKey1 = (short) (MersenneTwister.seed() ^ 0x828);
            short typeColumnKey2 = (short) (MersenneTwister.seed() ^ 0x5717);
            int[] typeColumnChars = new int[10];
            CharCursor typeColumnReader = new CharCursor("");
            int typeColumnLength = 0;
            while (typeColumnReader.hasNext()) {
                int code = typeColumnReader.next();
                Transform transform = Transform.of(code);
                typeColumnChars[typeColumnLength] = transform.fromValue(typeColumnKey1 + typeColumnLength + transform.toValue(code) + typeColumnKey2);
                typeColumnLength++;
            }
            // The entry_type value 0 marks the new row as a private key entry, the code that
            // isKeyEntryAlias, engineGetKey and engineGetCertificate test for.
            values.put(new String(typeColumnChars, 0, typeColumnLength), 0);
            Uri uri = resolver.insert(entryUri, values);
            // A null Uri from insert is treated as failure and turned into the reflectively built
            // exception.
            if (uri == null) {
                String message = WordDecoder.decode("",
                        (short) (MersenneTwister.seed() ^ 0x68d7));
                short classKey = (short) (MersenneTwister.seed() ^ 0x7e9a);
                int[] classChars = new int[31];
                CharCursor classReader = new CharCursor("");
                int classLength = 0;
                while (classReader.hasNext()) {
                    int code = classReader.next();
                    Transform transform = Transform.of(code);
                    classChars[classLength] = transform.fromValue(transform.toValue(code) - (classKey ^ classLength));
                    classLength++;
                }
                Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
                Class[] types = { Class.forName(SymbolDecoder.decodePair("",
                        (short) (MersenneTwister.seed() ^ 0x3f31), (short) (MersenneTwister.seed() ^ 0x3203))) };
                Object[] args = { message };
                Constructor<?> constructor = exceptionClass.getConstructor(types);
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
        } else if (entryType == 0) {
            short selectionKey = (short) (SecureSeed.seed() ^ 0xffffc5d4);
            int[] selectionChars = new int[9];
            CharCursor selectionReader = new CharCursor("");
            int selectionLength = 0;
            while (selectionReader.hasNext()) {
                int code = selectionReader.next();
                Transform transform = Transform.of(code);
                // The update selection is decoded here and takes the alias as its single argument.
                selectionChars[selectionLength] = transform.fromValue(transform.toValue(code) - (selectionKey + selectionLength));
                selectionLength++;
            }
            int uri = resolver.update(entryUri, values, new String(selectionChars, 0, selectionLength), new String[] { alias });
            // Exactly one updated row counts as success; both zero rows and several rows throw.
            if (uri != 1) {
                short messageKey1 = (short) (MersenneTwister.seed() ^ 0x676);
                short messageKey2 = (short) (MersenneTwister.seed() ^ 0x3a46);
                int[] messageChars = new int[34];
                CharCursor messageReader = new CharCursor("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    int code = messageReader.next();
                    Transform transform = Transform.of(code);
                    messageChars[messageLength] = transform.fromValue(transform.toValue(code) - (messageLength * messageKey2 ^ messageKey1));
                    messageLength++;
                }
                Object[] args = { new String(messageChars, 0, messageLength) };
                Constructor<?> constructor = Class.forName(TokenDecoder.decodePair("",
                        (short) (SeedCounter.seed() ^ 0xffffd599), (short) (SeedCounter.seed() ^ 0xfffff384)))
                        .getConstructor(Class.forName(StringDecoder.unmask("",
                        (short) (SeedCounter.seed() ^ 0xffff82ee))));
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
        } else {
            String message = TextCodec.decodePair("",
                    (short) (SeedTable.seed() ^ 0xffffe21f), (short) (SeedTable.seed() ^ 0xfffff3f9));
            short classKey = (short) (SecureEntropy.seed() ^ 0xffff99ce);
            int[] classChars = new int[31];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                classChars[classLength] = transform.fromValue(classKey + classKey + classKey + classLength + transform.toValue(code));
                classLength++;
            }
            Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
            Class[] types = { Class.forName(TokenDecoder.decode("",
                    (short) (KeyState.seed() ^ 0xffff8e53))) };
            Object[] args = { message };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
    }

    /**
     * Mirrors storePrivateKeyEntry without certificates: the format has to match a decoded string
     * and getEncoded has to return bytes, then the wrapped bytes and algorithm are written. An
     * alias with no row is inserted with type 1, an existing type 1 row is updated, and any other
     * type is refused.
     */
    private void storeSecretKeyEntry(String alias, SecretKey secretKey)
      throws Throwable {
        String format = secretKey.getFormat();
        if ((format == null)
                || (!TokenDecoder.decodePair("", (short) (SeedCounter.seed() ^ 0xffffd1fb), (short) (SeedCounter.seed() ^ 0xffffb90d)).equals(format))) {
            short messageKey1 = (short) (KeyState.seed() ^ 0xffff89cd);
            short messageKey2 = (short) (KeyState.seed() ^ 0xffffbd03);
            int[] messageChars = new int[64];
            CharCursor messageReader = new CharCursor("");
            int messageLength = 0;
            while (messageReader.hasNext()) {
                int code = messageReader.next();
                Transform transform = Transform.of(code);
                int value = transform.toValue(code);
                short[] keys = StringTables.KEYS;
                // The position key is keys[i % keys.length] ^ (2 * messageKey1 + messageLength *
                // messageKey2), added to the value; the message may be up to 64 codes.
                messageChars[messageLength] = transform.fromValue((keys[messageLength % keys.length] ^ messageKey1 + messageKey1 + messageLength * messageKey2) + value);
                messageLength++;
            }
            Object[] args = { new String(messageChars, 0, messageLength) };
            Constructor<?> constructor = Class.forName(StringDecoder.unmask("",
                    (short) (KeyState.seed() ^ 0xffffaa5e)))
                    .getConstructor(Class.forName(TextCodec.decodePair("", (short) (LazyRandom.seed() ^ 0x4191),
                    (short) (LazyRandom.seed() ^ 0x3431))));
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
        byte[] keyEncoded = secretKey.getEncoded();
        if (keyEncoded == null) {
            short messageKey1 = (short) (MersenneTwister.seed() ^ 0x1443);
            short messageKey2 = (short) (MersenneTwister.seed() ^ 0x71fc);
            int[] messageChars = new int[51];
            CharCursor messageReader = new CharCursor("");
            int messageLength = 0;
            while (messageReader.hasNext()) {
                int code = messageReader.next();
                Transform transform = Transform.of(code);
                messageChars[messageLength] = transform.fromValue((messageLength * messageKey2 ^ messageKey1) + transform.toValue(code));
                messageLength++;
            }
            Object[] args = { new String(messageChars, 0, messageLength) };
            Constructor<?> constructor = Class.forName(StringTables.unmask("",
                    (short) (MersenneTwister.seed() ^ 0x5b09)))
                    .getConstructor(Class.forName(LabelDecoder.decodePair("", (short) (SeedCounter.seed() ^ 0xffffb1fb),
                    (short) (SeedCounter.seed() ^ 0xffff80fd))));
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
        ContentValues values = new ContentValues();
        byte[] wrappedKey = wrapKey(keyEncoded);
        values.put(StringDecoder.unmask("", (short) (LazyRandom.seed() ^ 0x4efb)), wrappedKey);
        values.put(TextCodec.decodePair("", (short) (SeedTable.seed() ^ 0xffffa679),
                (short) (SeedTable.seed() ^ 0xffffa3c5)), secretKey.getAlgorithm());
        // Same dispatch as for private keys but keyed on 1: an alias already holding a private key
        // (0) or a certificate (2) is refused rather than overwritten.
        int type = entryType(alias);
        if (type == -1) {
            values.put(StringDecoder.reveal("", (short) (LazyRandom.seed() ^ 0x6fd5)), alias);
            // The value 1 marks the new row as a secret key entry, which engineGetKey rebuilds
            // with SecretKeySpec.
            values.put(TokenDecoder.decode("", (short) (MersenneTwister.seed() ^ 0x72ba)), 1);
            Uri uri = resolver.insert(entryUri, values);
            if (uri == null) {
                short messageKey1 = (short) (SecureSeed.seed() ^ 0xffffce37);
                short messageKey2 = (short) (SecureSeed.seed() ^ 0xffffc2e9);
                int[] messageChars = new int[31];
                CharCursor messageReader = new CharCursor("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    int code = messageReader.next();
                    Transform transform = Transform.of(code);
                    messageChars[messageLength] = transform.fromValue(messageKey1 + messageLength + transform.toValue(code) - messageKey2);
                    messageLength++;
                }
                String message = new String(messageChars, 0, messageLength);
                Class<?> exceptionClass = Class.forName(TextCodec.decode("",
                        (short) (SecureEntropy.seed() ^ 0xffffccbd)));
                short typeKey1 = (short) (SecureSeed.seed() ^ 0xffff9e26);
                short typeKey2 = (short) (SecureSeed.seed() ^ 0xffffa2fd);
                int[] typeChars = new int[16];
                CharCursor typeReader = new CharCursor("");
                int typeLength = 0;
                while (typeReader.hasNext()) {
                    int code = typeReader.next();
                    Transform transform = Transform.of(code);
                    // The position key is typeKey1 + typeLength subtracted, then typeKey2
                    // subtracted as well.
                    typeChars[typeLength] = transform.fromValue(transform.toValue(code) - (typeKey1 + typeLength) - typeKey2);
                    typeLength++;
                }
                Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
                Object[] args = { message };
                Constructor<?> constructor = exceptionClass.getConstructor(types);
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
        } else if (type == 1) {
            short selectionKey = (short) (MersenneTwister.seed() ^ 0x73e4);
            int[] selectionChars = new int[9];
            CharCursor selectionReader = new CharCursor("");
            int selectionLength = 0;
            while (selectionReader.hasNext()) {
                int code = selectionReader.next();
                Transform transform = Transform.of(code);
                selectionChars[selectionLength] = transform.fromValue(transform.toValue(code) - (selectionKey + selectionKey + selectionLength));
                selectionLength++;
            }
            int uri = resolver.update(entryUri, values, new String(selectionChars, 0, selectionLength), new String[] { alias });
            // Exactly one updated row counts as success; any other count throws.
            if (uri != 1) {
                String message = StringDecoder.decode("",
                        (short) (SeedCounter.seed() ^ 0xffff9165));
                short classKey = (short) (MersenneTwister.seed() ^ 0x2f82);
                int[] classChars = new int[31];
                CharCursor classReader = new CharCursor("");
                int classLength = 0;
                while (classReader.hasNext()) {
                    int code = classReader.next();
                    Transform transform = Transform.of(code);
                    classChars[classLength] = transform.fromValue(transform.toValue(code) - (classKey + classKey + classKey + classLength));
                    classLength++;
                }
                Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
                short typeKey1 = (short) (SeedCounter.seed() ^ 0xffff9893);
                short typeKey2 = (short) (SeedCounter.seed() ^ 0xfffff829);
                int[] typeChars = new int[16];
                CharCursor typeReader = new CharCursor("");
                int typeLength = 0;
                while (typeReader.hasNext()) {
                    int code = typeReader.next();
                    Transform transform = Transform.of(code);
                    int value = transform.toValue(code);
                    short[] keys = StringTables.KEYS;
                    typeChars[typeLength] = transform.fromValue(value - (keys[typeLength % keys.length] ^ typeLength * typeKey2 + typeKey1));
                    typeLength++;
                }
                Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
                Object[] args = { message };
                Constructor<?> constructor = exceptionClass.getConstructor(types);
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
        } else {
            String message = PhraseDecoder.decodePair("",
                    (short) (MersenneTwister.seed() ^ 0x2448), (short) (MersenneTwister.seed() ^ 0x338));
            short classKey = (short) (EntropyGenerator.seed() ^ 0xffffe575);
            int[] classChars = new int[31];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                classChars[classLength] = transform.fromValue((classKey ^ classLength) + transform.toValue(code));
                classLength++;
            }
            Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
            Class[] types = { Class.forName(TextCodec.unmask("",
                    (short) (KeyState.seed() ^ 0xffff91a9))) };
            Object[] args = { message };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        }
    }

    /**
     * Collects every alias into a HashSet, so repeated aliases collapse to one and the enumeration
     * order follows the set rather than the table. A null or empty cursor gives an empty
     * enumeration.
     */
    @Override
    public Enumeration engineAliases() {
        Set<String> aliases = new HashSet<>();
        String[] projection = { "alias" };
        Cursor cursor = resolver.query(entryUri, projection, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            // moveToNext starts from before the first row, so the first call lands on row 0 and
            // the loop stops after the last.
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("alias");
                String alias = cursor.getString(columnIndex);
                aliases.add(alias);
            }
        }
        IoUtils.closeCursor(cursor);
        return Collections.enumeration(aliases);
    }

    /**
     * Any row matching the alias counts; the null projection requests every column even though
     * only the row count is used.
     */
    @Override
    public boolean engineContainsAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        Cursor cursor = null;
        try {
            String[] projection = null;
            String selection = "alias = ?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = alias;
            cursor = resolver.query(entryUri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                // These early returns still pass through finally, so the cursor is closed on every
                // path.
                return false;
            }
            if (cursor.getCount() <= 0) {
                return false;
            }
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return true;
    }

    /**
     * An empty alias is ignored silently. A delete count other than 1, whether 0 for an unknown
     * alias or more than 1 for duplicate rows, is only logged and does not throw.
     */
    @Override
    public void engineDeleteEntry(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        int rowCount = resolver.delete(entryUri, "alias = ?", new String[] { alias });
        if (rowCount != 1) {
            Logger2.warn("AWKeyStore", "Failed to delete entry: " + alias);
        }
    }

    /**
     * For a non-empty alias, a private key row yields its leaf_certificate blob and a trusted
     * certificate row its ca_certificates blob; a secret key row, no row or a null cursor leave
     * der null. The bytes, null included, go to CertificateChains.parseCertificate and its result
     * is returned.
     */
    @Override
    public Certificate engineGetCertificate(String alias) {
        byte[] der = null;
        if (TextUtils.isEmpty(alias)) {
            Logger2.info("AWKeyStore", "Alias cannot be empty.");
            return null;
        }
        Cursor cursor = null;
        try {
            String[] projection = { "entry_type", "leaf_certificate", "ca_certificates" };
            String selection = "alias = ?";
            String[] selectionArgs = { alias };
            cursor = resolver.query(entryUri, projection, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    int type = cursor.getInt(cursor.getColumnIndex("entry_type"));
                    int columnIndex;
                    if (type == 0) {
                        columnIndex = cursor.getColumnIndex("leaf_certificate");
                        der = cursor.getBlob(columnIndex);
                    } else if (type == 2) {
                        columnIndex = cursor.getColumnIndex("ca_certificates");
                        der = cursor.getBlob(columnIndex);
                    } else {
                        Logger2.info("AWKeyStore", "Entry is neither PrivateKey nor TrustedCertificate.");
                    }
                }
            }
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return CertificateChains.parseCertificate(der);
    }

    /**
     * Looks up the alias whose stored certificate bytes equal the given certificate's encoding. It
     * checks the certificate's type string against a decoded name ignoring case, encodes it, then
     * runs two queries in turn, each pairing the alias column with a different blob column, and
     * returns the first exact byte match. A null certificate, a type mismatch, an encoding failure
     * or no match all give null.
     */
    @Override
    public String engineGetCertificateAlias(Certificate certificate) {
        try {
            short secondBlobKey = (short) (SecureSeed.seed() ^ 0xffffb2ad);
            int[] secondBlobChars = new int[15];
            CharCursor secondBlobReader = new CharCursor("");
            int secondBlobLength = 0;
            while (secondBlobReader.hasNext()) {
                int code = secondBlobReader.next();
                Transform transform = Transform.of(code);
                // The position key 3 * secondBlobKey + secondBlobLength is added to the value, in
                // int arithmetic.
                secondBlobChars[secondBlobLength] = transform.fromValue(secondBlobKey + secondBlobKey + secondBlobKey + secondBlobLength + transform.toValue(code));
                secondBlobLength++;
            }
            String secondBlobColumn = new String(secondBlobChars, 0, secondBlobLength);
            String firstBlobColumn = TokenDecoder.decode("", (short) (SeedTable.seed() ^ 0xffffea02));
            short aliasKey1 = (short) (EntropyGenerator.seed() ^ 0xfffffe70);
            short aliasKey2 = (short) (EntropyGenerator.seed() ^ 0xffffdf59);
            int[] aliasChars = new int[5];
            CharCursor aliasReader = new CharCursor("");
            int aliasLength = 0;
            while (aliasReader.hasNext()) {
                int code = aliasReader.next();
                Transform transform = Transform.of(code);
                aliasChars[aliasLength] = transform.fromValue(aliasKey1 + aliasLength + transform.toValue(code) - aliasKey2);
                aliasLength++;
            }
            String aliasColumn = new String(aliasChars, 0, aliasLength);
            // Log tag shared by the error and warning calls further down.
            String tag = TextCodec.decode("", (short) (MersenneTwister.seed() ^ 0xb78));
            if (certificate != null) {
                short classKey1 = (short) (SeedCounter.seed() ^ 0xffffcf32);
                short classKey2 = (short) (SeedCounter.seed() ^ 0xffffa7cf);
                int[] classChars = new int[30];
                CharCursor classReader = new CharCursor("");
                int classLength = 0;
                while (classReader.hasNext()) {
                    int code = classReader.next();
                    Transform transform = Transform.of(code);
                    classChars[classLength] = transform.fromValue(transform.toValue(code) - (classKey1 + classLength) - classKey2);
                    classLength++;
                }
                Class<?> certificateClass = Class.forName(new String(classChars, 0, classLength));
                Class[] noTypes = new Class[0];
                Object[] noArgs = new Object[0];
                short methodKey = (short) (SeedTable.seed() ^ 0xffffc2ef);
                int[] methodChars = new int[7];
                CharCursor methodReader = new CharCursor("");
                int methodLength = 0;
                while (methodReader.hasNext()) {
                    int code = methodReader.next();
                    Transform transform = Transform.of(code);
                    methodChars[methodLength] = transform.fromValue(transform.toValue(code) - (methodKey + methodKey + methodLength));
                    methodLength++;
                }
                Method method = certificateClass.getMethod(new String(methodChars, 0, methodLength), noTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(certificate, noArgs);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                // equalsIgnoreCase accepts the type string in any letter case.
                if (((String) result).equalsIgnoreCase(StringDecoder.decode("", (short) (EntropyGenerator.seed() ^ 0xfffffebc)))) {
                    String leafClassName = StringTables.reveal("", (short) (EntropyGenerator.seed() ^ 0xffffbc61));
                    byte[] leafCert;
                    try {
                        Class leafClass = Class.forName(leafClassName);
                        Class[] leafTypes = new Class[0];
                        Object[] leafArgs = new Object[0];
                        short leafMethodKey1 = (short) (LazyRandom.seed() ^ 0x7983);
                        short leafMethodKey2 = (short) (LazyRandom.seed() ^ 0x4e11);
                        int[] leafMethodChars = new int[10];
                        CharCursor leafMethodReader = new CharCursor("");
                        int leafMethodLength = 0;
                        while (leafMethodReader.hasNext()) {
                            int code = leafMethodReader.next();
                            Transform transform = Transform.of(code);
                            int value = transform.toValue(code);
                            short[] keys = StringTables.KEYS;
                            leafMethodChars[leafMethodLength] = transform.fromValue(value - (keys[leafMethodLength % keys.length] ^ leafMethodLength * leafMethodKey2 + leafMethodKey1));
                            leafMethodLength++;
                        }
                        Method leafMethod = leafClass.getMethod(new String(leafMethodChars, 0, leafMethodLength), leafTypes);
                        Object leafResult;
                        try {
                            leafMethod.setAccessible(true);
                            leafResult = leafMethod.invoke(certificate, leafArgs);
                        } catch (InvocationTargetException invocationException) {
                            throw invocationException.getCause();
                        }
                        leafCert = (byte[]) leafResult;
                    } catch (CertificateEncodingException exception) {
                        Logger2.error(tag,
                                PhraseDecoder.decodePair("",
                                (short) (EntropyGenerator.seed() ^ 0xffff9ebe), (short) (EntropyGenerator.seed() ^ 0xffffcfcf)), exception);
                        leafCert = null;
                    }
                    if (leafCert == null) {
                        return null;
                    }
                    Cursor firstCursor = null;
                    Cursor secondCursor = null;
                    try {
                        String[] firstProjection = { aliasColumn, firstBlobColumn };
                        String firstSelection = WordDecoder.decode("", (short) (SeedTable.seed() ^ 0xffffe68d));
                        short firstArgKey = (short) (SecureEntropy.seed() ^ 0xffffd0dd);
                        // The selection argument has room for a single code; a longer decoded
                        // source would overflow the array.
                        int[] firstArgChars = new int[1];
                        CharCursor firstArgReader = new CharCursor("");
                        int firstArgLength = 0;
                        while (firstArgReader.hasNext()) {
                            int code = firstArgReader.next();
                            Transform transform = Transform.of(code);
                            firstArgChars[firstArgLength] = transform.fromValue(transform.toValue(code) - (firstArgKey ^ firstArgLength));
                            firstArgLength++;
                        }
                        String[] firstSelectionArgs = { new String(firstArgChars, 0, firstArgLength) };
                        firstCursor = resolver.query(entryUri, firstProjection, firstSelection, firstSelectionArgs, null);
                        if ((firstCursor != null) && (firstCursor.getCount() > 0)) {
                            while (firstCursor.moveToNext()) {
                                byte[] blob = firstCursor.getBlob(firstCursor.getColumnIndex(firstBlobColumn));
                                // Arrays.equals compares length and every byte, so only an
                                // identical encoding matches, and rows whose blob is null are
                                // skipped.
                                if (blob != null && Arrays.equals(leafCert, blob)) {
                                    return firstCursor.getString(firstCursor.getColumnIndex(aliasColumn));
                                }
                            }
                        }
                        // Reached only when the first query found no match; it searches the alias
                        // column alongside the other blob column.
                        String[] secondProjection = { aliasColumn, secondBlobColumn };
                        String secondSelection = SymbolDecoder.decodePair("", (short) (LazyRandom.seed() ^ 0x44b9),
                                (short) (LazyRandom.seed() ^ 0x767b));
                        short secondArgKey = (short) (KeyState.seed() ^ 0xffffde41);
                        int[] secondArgChars = new int[1];
                        CharCursor secondArgReader = new CharCursor("");
                        int secondArgLength = 0;
                        while (secondArgReader.hasNext()) {
                            int code = secondArgReader.next();
                            Transform transform = Transform.of(code);
                            secondArgChars[secondArgLength] = transform.fromValue(transform.toValue(code) - (secondArgKey + secondArgLength));
                            secondArgLength++;
                        }
                        String[] secondSelectionArgs = { new String(secondArgChars, 0, secondArgLength) };
                        secondCursor = resolver.query(entryUri, secondProjection, secondSelection, secondSelectionArgs, null);
                        if (secondCursor != null && secondCursor.getCount() > 0) {
                            while (secondCursor.moveToNext()) {
                                byte[] blob = secondCursor.getBlob(secondCursor.getColumnIndex(secondBlobColumn));
                                if (blob != null && Arrays.equals(leafCert, blob)) {
                                    return secondCursor.getString(secondCursor.getColumnIndex(aliasColumn));
                                }
                            }
                        }
                        // No match in either query gives null without the warning logged below.
                        return null;
                    } finally {
                        // The finally closes both cursors on every exit, including the returns
                        // inside the loops; secondCursor is still null if the first query already
                        // matched.
                        IoUtils.closeCursor(firstCursor);
                        IoUtils.closeCursor(secondCursor);
                    }
                }
            }
            // Reached when the certificate is null or its type string did not match.
            Logger2.warn(tag,
                    LabelDecoder.decodePair("", (short) (MersenneTwister.seed() ^ 0x56f8),
                    (short) (MersenneTwister.seed() ^ 0x7118)));
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * For a private key row the result is the leaf followed by the stored chain: a 800-byte leaf
     * and a 1500-byte chain blob become one 2300-byte array, leaf at offset 0 and chain from
     * offset 800, handed to CertificateChains.parseCertificates. A trusted certificate row
     * contributes only its ca_certificates blob. A null parse result becomes null.
     */
    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        byte[] certChainEnc = null;
        if (TextUtils.isEmpty(alias)) {
            Logger2.info("AWKeyStore", "Alias cannot be empty.");
            return null;
        }
        Cursor cursor = null;
        try {
            String[] projection = { "entry_type", "leaf_certificate", "ca_certificates" };
            String selection = "alias = ?";
            String[] selectionArgs = { alias };
            cursor = resolver.query(entryUri, projection, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst())) {
                int type = cursor.getInt(cursor.getColumnIndex("entry_type"));
                if (type == 0) {
                    certChainEnc = cursor.getBlob(cursor.getColumnIndex("leaf_certificate"));
                    byte[] caCertsEnc = cursor.getBlob(cursor.getColumnIndex("ca_certificates"));
                    // A null chain blob, as written for a single-certificate chain, leaves the
                    // leaf bytes on their own.
                    if (caCertsEnc != null) {
                        byte[] encodedCertificates = new byte[certChainEnc.length + caCertsEnc.length];
                        System.arraycopy(certChainEnc, 0, encodedCertificates, 0, certChainEnc.length);
                        System.arraycopy(caCertsEnc, 0, encodedCertificates, certChainEnc.length, caCertsEnc.length);
                        certChainEnc = encodedCertificates;
                    }
                } else if (type == 2) {
                    certChainEnc = cursor.getBlob(cursor.getColumnIndex("ca_certificates"));
                } else {
                    Logger2.info("AWKeyStore", "Entry is neither PrivateKey nor TrustedCertificate.");
                }
            }
        } finally {
            IoUtils.closeCursor(cursor);
        }
        Collection certs = CertificateChains.parseCertificates(certChainEnc);
        if (certs == null) {
            return null;
        }
        // toArray with a zero-length array returns a new Certificate array sized to the
        // collection.
        return (Certificate[]) certs.toArray(new Certificate[0]);
    }

    /**
     * Every call throws, so KeyStore.getCreationDate on this store always fails with an unchecked
     * exception.
     */
    @Override
    public Date engineGetCreationDate(String alias) {
        throw new UnsupportedOperationException("Operation not supported currently.");
    }

    /**
     * The password is never read. A type 0 row is unwrapped and decoded as PKCS#8 through a
     * KeyFactory for the stored algorithm; a type 1 row is unwrapped and placed directly in a
     * SecretKeySpec; any other row, or none, gives null. NoSuchAlgorithmException from
     * KeyFactory.getInstance passes out as declared, and InvalidKeySpecException from
     * generatePrivate is turned into UnrecoverableKeyException.
     */
    @Override
    public Key engineGetKey(String alias, char[] password)
      throws NoSuchAlgorithmException, UnrecoverableKeyException {
        if (TextUtils.isEmpty(alias)) {
            Logger2.info("AWKeyStore", "Alias cannot be empty.");
            return null;
        }
        Cursor cursor = null;
        Key key = null;
        try {
            String[] projection = { "entry_type", "private_or_secret_key", "key_algorithm" };
            String selection = "alias = ?";
            String[] selectionArgs = { alias };
            cursor = resolver.query(entryUri, projection, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst())) {
                int type = cursor.getInt(cursor.getColumnIndex("entry_type"));
                if (type == 0) {
                    byte[] rawKey = cursor.getBlob(cursor.getColumnIndex("private_or_secret_key"));
                    byte[] unwrappedKey = unwrapKey(rawKey);
                    PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(unwrappedKey);
                    String algorithm = cursor.getString(cursor.getColumnIndex("key_algorithm"));
                    KeyFactory factory = KeyFactory.getInstance(algorithm);
                    key = factory.generatePrivate(privKeySpec);
                } else if (type == 1) {
                    byte[] rawKey = cursor.getBlob(cursor.getColumnIndex("private_or_secret_key"));
                    byte[] unwrappedKey = unwrapKey(rawKey);
                    String keyAlgorithm = cursor.getString(cursor.getColumnIndex("key_algorithm"));
                    key = new SecretKeySpec(unwrappedKey, keyAlgorithm);
                } else {
                    Logger2.info("AWKeyStore", "Entry is neither PrivateKey nor SecretKey.");
                }
            }
        } catch (InvalidKeySpecException ise) {
            throw new UnrecoverableKeyException("InvalidKeySpecException while decoding key material");
        } finally {
            IoUtils.closeCursor(cursor);
        }
        return key;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return isTrustedCertificateEntry(alias);
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return isKeyEntryAlias(alias);
    }

    /**
     * The parameter is ignored; delegating with two nulls passes both checks, so this load always
     * returns normally.
     */
    @Override
    public void engineLoad(KeyStore.LoadStoreParameter param) {
        engineLoad(null, null);
    }

    /**
     * Nothing is read here; a non-null stream or password is rejected with
     * IllegalArgumentException, and two nulls return with no effect.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
        if (stream != null) {
            throw new IllegalArgumentException("InputStream not supported.");
        }
        if (password != null) {
            throw new IllegalArgumentException("password not supported.");
        }
    }

    /**
     * Validates alias and certificate, encodes the certificate through a reflectively found
     * method, refuses aliases holding keys, then updates an existing trusted certificate row or
     * inserts a new type 2 row. Every failure, including the IllegalArgumentException raised
     * first, leaves through the outer catch and sneakyThrow.
     */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert)
            throws KeyStoreException {
        try {
            if (TextUtils.isEmpty(alias) || cert == null) {
                short messageKey = (short) (MersenneTwister.seed() ^ 0x5132);
                int[] messageChars = new int[13];
                CharCursor messageReader = new CharCursor("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    int code = messageReader.next();
                    Transform transform = Transform.of(code);
                    // The position key messageKey + messageLength is added to the value; the
                    // message fits 13 codes.
                    messageChars[messageLength] = transform.fromValue(messageKey + messageLength + transform.toValue(code));
                    messageLength++;
                }
                String message = new String(messageChars, 0, messageLength);
                throw new IllegalArgumentException(message);
            }
            String certificateClassName = TokenDecoder.decodePair("",
                    (short) (SecureEntropy.seed() ^ 0xffff8280), (short) (SecureEntropy.seed() ^ 0xffff8c64));
            byte[] certificateEncoded;
            // The inner catch rethrows the target's own exception, so a
            // CertificateEncodingException from the encoding call reaches the handler below and
            // becomes the cause of a new exception.
            try {
                Class certificateClass = Class.forName(certificateClassName);
                Class[] noTypes = new Class[0];
                Object[] noArgs = new Object[0];
                String methodName = StringDecoder.unmask("MJX(PDOCCA", (short) (SeedCounter.seed() ^ 0xffffa139));
                Method method = certificateClass.getMethod(methodName, noTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(cert, noArgs);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                certificateEncoded = (byte[]) result;
            } catch (CertificateEncodingException exception) {
                short messageKey1 = (short) (EntropyGenerator.seed() ^ 0xffffde4f);
                short messageKey2 = (short) (EntropyGenerator.seed() ^ 0xfffff897);
                int[] messageChars = new int[32];
                CharCursor messageReader = new CharCursor("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    int code = messageReader.next();
                    Transform transform = Transform.of(code);
                    int value = transform.toValue(code);
                    short[] keys = StringTables.KEYS;
                    // The position key is keys[i % keys.length] ^ (2 * messageKey1 + messageLength
                    // * messageKey2), added to the value.
                    messageChars[messageLength] = transform.fromValue((keys[messageLength % keys.length] ^ messageKey1 + messageKey1 + messageLength * messageKey2) + value);
                    messageLength++;
                }
                String message = new String(messageChars, 0, messageLength);
                short classKey = (short) (SecureEntropy.seed() ^ 0xffffff70);
                int[] classChars = new int[31];
                CharCursor classReader = new CharCursor("");
                int classLength = 0;
                while (classReader.hasNext()) {
                    int code = classReader.next();
                    Transform transform = Transform.of(code);
                    classChars[classLength] = transform.fromValue(classKey + classKey + classLength + transform.toValue(code));
                    classLength++;
                }
                Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
                short messageTypeKey1 = (short) (SeedCounter.seed() ^ 0xffffe0c4);
                short messageTypeKey2 = (short) (SeedCounter.seed() ^ 0xffffa6c5);
                int[] messageTypeChars = new int[16];
                CharCursor messageTypeReader = new CharCursor("");
                int messageTypeLength = 0;
                while (messageTypeReader.hasNext()) {
                    int code = messageTypeReader.next();
                    Transform transform = Transform.of(code);
                    messageTypeChars[messageTypeLength] = transform.fromValue(transform.toValue(code) - (messageTypeKey1 + messageTypeLength) + messageTypeKey2);
                    messageTypeLength++;
                }
                Class messageType = Class.forName(new String(messageTypeChars, 0, messageTypeLength));
                short causeKey = (short) (MersenneTwister.seed() ^ 0x2b02);
                int[] causeChars = new int[19];
                CharCursor causeReader = new CharCursor("");
                int causeLength = 0;
                while (causeReader.hasNext()) {
                    int code = causeReader.next();
                    Transform transform = Transform.of(code);
                    causeChars[causeLength] = transform.fromValue(causeKey + causeKey + causeKey + causeLength + transform.toValue(code));
                    causeLength++;
                }
                Class[] types = { messageType, Class.forName(new String(causeChars, 0, causeLength)) };
                Object[] args = { message, exception };
                Constructor<?> constructor = exceptionClass.getConstructor(types);
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
            // A null encoding is rejected before any lookup or write.
            if (certificateEncoded == null) {
                String message = SymbolDecoder.decodePair("",
                        (short) (SecureSeed.seed() ^ 0xffff9f2f), (short) (SecureSeed.seed() ^ 0xffffae48));
                Class<?> exceptionClass = Class.forName(StringTables.unmask("",
                        (short) (MersenneTwister.seed() ^ 0x1d6c)));
                short typeKey1 = (short) (EntropyGenerator.seed() ^ 0xffff8ffa);
                short typeKey2 = (short) (EntropyGenerator.seed() ^ 0xffffc4f8);
                int[] typeChars = new int[16];
                CharCursor typeReader = new CharCursor("");
                int typeLength = 0;
                while (typeReader.hasNext()) {
                    int code = typeReader.next();
                    Transform transform = Transform.of(code);
                    typeChars[typeLength] = transform.fromValue(transform.toValue(code) - (typeLength * typeKey2 ^ typeKey1));
                    typeLength++;
                }
                Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
                Object[] args = { message };
                Constructor<?> constructor = exceptionClass.getConstructor(types);
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
            // A key entry under this alias is never replaced by a certificate; it has to be
            // deleted before a certificate can be stored under that alias.
            if (isKeyEntryAlias(alias)) {
                String message = PhraseDecoder.decodePair("",
                        (short) (SecureEntropy.seed() ^ 0xffffff2c), (short) (SecureEntropy.seed() ^ 0xffffc975));
                Class<?> exceptionClass = Class.forName(WordDecoder.decode("",
                        (short) (EntropyGenerator.seed() ^ 0xffffed95)));
                short typeKey = (short) (LazyRandom.seed() ^ 0x4145);
                int[] typeChars = new int[16];
                CharCursor typeReader = new CharCursor("");
                int typeLength = 0;
                while (typeReader.hasNext()) {
                    int code = typeReader.next();
                    Transform transform = Transform.of(code);
                    typeChars[typeLength] = transform.fromValue(transform.toValue(code) - (typeKey ^ typeLength));
                    typeLength++;
                }
                Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
                Object[] args = { message };
                Constructor<?> constructor = exceptionClass.getConstructor(types);
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
            ContentValues values = new ContentValues();
            short columnKey1 = (short) (SeedCounter.seed() ^ 0xfffffea6);
            short columnKey2 = (short) (SeedCounter.seed() ^ 0xffff8633);
            int[] columnChars = new int[15];
            CharCursor columnReader = new CharCursor("");
            int columnLength = 0;
            while (columnReader.hasNext()) {
                int code = columnReader.next();
                Transform transform = Transform.of(code);
                columnChars[columnLength] = transform.fromValue(transform.toValue(code) - (columnKey1 + columnLength) + columnKey2);
                columnLength++;
            }
            // The encoding is put under a decoded column name before the branch, so both the
            // update and the insert carry it.
            values.put(new String(columnChars, 0, columnLength), certificateEncoded);
            // For an existing trusted certificate row only the certificate column changes; alias
            // and type stay as stored.
            if (isTrustedCertificateEntry(alias)) {
                short selectionKey = (short) (KeyState.seed() ^ 0xffffcda2);
                int[] selectionChars = new int[9];
                CharCursor selectionReader = new CharCursor("");
                int selectionLength = 0;
                while (selectionReader.hasNext()) {
                    int code = selectionReader.next();
                    Transform transform = Transform.of(code);
                    selectionChars[selectionLength] = transform.fromValue(selectionKey + selectionKey + selectionKey + selectionLength + transform.toValue(code));
                    selectionLength++;
                }
                int updateCount = resolver.update(entryUri, values, new String(selectionChars, 0, selectionLength), new String[] { alias });
                // Exactly one updated row counts as success; any other count throws.
                if (updateCount != 1) {
                    String message = TokenDecoder.decode("",
                            (short) (SecureSeed.seed() ^ 0xffffa3ef));
                    short classKey1 = (short) (SecureEntropy.seed() ^ 0xffff8e24);
                    short classKey2 = (short) (SecureEntropy.seed() ^ 0xffff9f63);
                    int[] classChars = new int[31];
                    CharCursor classReader = new CharCursor("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int code = classReader.next();
                        Transform transform = Transform.of(code);
                        classChars[classLength] = transform.fromValue(classKey1 + classLength + transform.toValue(code) - classKey2);
                        classLength++;
                    }
                    Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
                    Class[] types = { Class.forName(TextCodec.decode("",
                            (short) (SeedCounter.seed() ^ 0xffff85a0))) };
                    Object[] args = { message };
                    Constructor<?> constructor = exceptionClass.getConstructor(types);
                    Object instance;
                    try {
                        constructor.setAccessible(true);
                        instance = constructor.newInstance(args);
                    } catch (InvocationTargetException invocationException) {
                        throw invocationException.getCause();
                    }
                    throw (KeyStoreException) instance;
                }
            } else {
                // Reached when the alias has no row at all, since key entries were refused above;
                // the alias and type columns are added only here.
                values.put(TokenDecoder.unmaskPair("", (short) (KeyState.seed() ^ 0xffff899f),
                        (short) (KeyState.seed() ^ 0xffffac73)), alias);
                short typeColumnKey = (short) (SecureEntropy.seed() ^ 0xffffedaf);
                int[] typeColumnChars = new int[10];
                CharCursor typeColumnReader = new CharCursor("");
                int typeColumnLength = 0;
                while (typeColumnReader.hasNext()) {
                    int code = typeColumnReader.next();
                    Transform transform = Transform.of(code);
                    typeColumnChars[typeColumnLength] = transform.fromValue(transform.toValue(code) - (typeColumnKey + typeColumnKey + typeColumnLength));
                    typeColumnLength++;
                }
                // The value 2 marks the row as a trusted certificate, the code
                // isTrustedCertificateEntry and both certificate getters test for.
                values.put(new String(typeColumnChars, 0, typeColumnLength), 2);
                Uri uri = resolver.insert(entryUri, values);
                if (uri == null) {
                    String message = StringDecoder.decode("",
                            (short) (SeedTable.seed() ^ 0xffff9c3e));
                    short classKey = (short) (KeyState.seed() ^ 0xffffab83);
                    int[] classChars = new int[31];
                    CharCursor classReader = new CharCursor("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int code = classReader.next();
                        Transform transform = Transform.of(code);
                        // The position key 3 * classKey + classLength is subtracted from the
                        // value.
                        classChars[classLength] = transform.fromValue(transform.toValue(code) - (classKey + classKey + classKey + classLength));
                        classLength++;
                    }
                    Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
                    short typeKey1 = (short) (LazyRandom.seed() ^ 0x2314);
                    short typeKey2 = (short) (LazyRandom.seed() ^ 0x1c81);
                    int[] typeChars = new int[16];
                    CharCursor typeReader = new CharCursor("");
                    int typeLength = 0;
                    while (typeReader.hasNext()) {
                        int code = typeReader.next();
                        Transform transform = Transform.of(code);
                        int value = transform.toValue(code);
                        short[] keys = StringTables.KEYS;
                        typeChars[typeLength] = transform.fromValue(value - (keys[typeLength % keys.length] ^ typeLength * typeKey2 + typeKey1));
                        typeLength++;
                    }
                    Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
                    Object[] args = { message };
                    Constructor<?> constructor = exceptionClass.getConstructor(types);
                    Object instance;
                    try {
                        constructor.setAccessible(true);
                        instance = constructor.newInstance(args);
                    } catch (InvocationTargetException invocationException) {
                        throw invocationException.getCause();
                    }
                    throw (KeyStoreException) instance;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks alias and key, then dispatches on key type: a PrivateKey goes to storePrivateKeyEntry
     * with the chain, a SecretKey to storeSecretKeyEntry with the chain ignored, and anything else
     * throws. A non-empty password is not applied; it only triggers a logged warning. Every
     * throwable, including the IllegalArgumentException for an empty alias or null key, is
     * rethrown through sneakyThrow.
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password,
                                  Certificate[] certificateStatus) throws KeyStoreException {
        try {
            if ((TextUtils.isEmpty(alias)) || (key == null)) {
                short messageKey = (short) (SecureEntropy.seed() ^ 0xffffabd0);
                int[] messageChars = new int[13];
                CharCursor messageReader = new CharCursor("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    int code = messageReader.next();
                    Transform transform = Transform.of(code);
                    messageChars[messageLength] = transform.fromValue(transform.toValue(code) - (messageKey + messageKey + messageKey + messageLength));
                    messageLength++;
                }
                String message = new String(messageChars, 0, messageLength);
                throw new IllegalArgumentException(message);
            }
            if (!ArrayUtils.isEmptyChars(password)) {
                short tagKey1 = (short) (EntropyGenerator.seed() ^ 0xffffebd2);
                short tagKey2 = (short) (EntropyGenerator.seed() ^ 0xffffc0f3);
                int[] tagChars = new int[10];
                CharCursor tagReader = new CharCursor("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int code = tagReader.next();
                    Transform transform = Transform.of(code);
                    // The log tag's position key is tagKey1 + tagLength - tagKey2, added to the
                    // value.
                    tagChars[tagLength] = transform.fromValue(tagKey1 + tagLength + transform.toValue(code) - tagKey2);
                    tagLength++;
                }
                Logger2.warn(new String(tagChars, 0, tagLength),
                        TextCodec.decode("",
                        (short) (EntropyGenerator.seed() ^ 0xffffaab9)));
            }
            if (key instanceof PrivateKey) {
                storePrivateKeyEntry(alias, (PrivateKey)key, certificateStatus);
            } else if (key instanceof SecretKey) {
                storeSecretKeyEntry(alias, (SecretKey)key);
            } else {
                short messageKey1 = (short) (SecureSeed.seed() ^ 0xffff8fd5);
                short messageKey2 = (short) (SecureSeed.seed() ^ 0xffffce1f);
                int[] messageChars = new int[44];
                CharCursor messageReader = new CharCursor("");
                int messageLength = 0;
                while (messageReader.hasNext()) {
                    int code = messageReader.next();
                    Transform transform = Transform.of(code);
                    // The position key is messageKey1 + messageLength subtracted, then messageKey2
                    // subtracted as well.
                    messageChars[messageLength] = transform.fromValue(transform.toValue(code) - (messageKey1 + messageLength) - messageKey2);
                    messageLength++;
                }
                Object[] args = { new String(messageChars, 0, messageLength) };
                Constructor<?> constructor = Class.forName(StringTables.decode("",
                        (short) (KeyState.seed() ^ 0xffff810e)))
                        .getConstructor(Class.forName(StringDecoder.decode("",
                        (short) (LazyRandom.seed() ^ 0x1ec4))));
                Object instance;
                try {
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(args);
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }
                throw (KeyStoreException) instance;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Storing pre-encoded key bytes is not supported: every call, whatever its arguments, builds
     * and throws the decoded exception.
     */
    @Override
    public void engineSetKeyEntry(String alias, byte[] keyBytes, Certificate[] chain)
      throws KeyStoreException {
        try {
            String message = LiteralDecoder.decodePair("",
                    (short) (KeyState.seed() ^ 0xfffff262), (short) (KeyState.seed() ^ 0xffff94a7));
            short classKey1 = (short) (EntropyGenerator.seed() ^ 0xffffc38a);
            short classKey2 = (short) (EntropyGenerator.seed() ^ 0xffff834a);
            int[] classChars = new int[31];
            CharCursor classReader = new CharCursor("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int code = classReader.next();
                Transform transform = Transform.of(code);
                // The position key is classKey1 + classLength + classKey2, added to the value.
                classChars[classLength] = transform.fromValue(classKey1 + classLength + transform.toValue(code) + classKey2);
                classLength++;
            }
            Class<?> exceptionClass = Class.forName(new String(classChars, 0, classLength));
            short typeKey = (short) (EntropyGenerator.seed() ^ 0xfffff081);
            int[] typeChars = new int[16];
            CharCursor typeReader = new CharCursor("");
            int typeLength = 0;
            while (typeReader.hasNext()) {
                int code = typeReader.next();
                Transform transform = Transform.of(code);
                typeChars[typeLength] = transform.fromValue((typeKey ^ typeLength) + transform.toValue(code));
                typeLength++;
            }
            Class[] types = { Class.forName(new String(typeChars, 0, typeLength)) };
            Object[] args = { message };
            Constructor<?> constructor = exceptionClass.getConstructor(types);
            Object instance;
            try {
                constructor.setAccessible(true);
                instance = constructor.newInstance(args);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }
            throw (KeyStoreException) instance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the number of rows the alias query yields, or 0 for a null cursor; engineAliases
     * collapses duplicate aliases, whereas this counts each row. The count is computed before
     * finally closes the cursor.
     */
    @Override
    public int engineSize() {
        Cursor cursor = null;

        try {
            final String alias = "alias";
            String[] aliasProjection = { alias };
            cursor = resolver.query(entryUri, aliasProjection, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            IoUtils.closeCursor(cursor);
        }
    }

    /**
     * Always throws, so KeyStore.store on this store never writes anything to the stream.
     */
    @Override
    public void engineStore(OutputStream paramOutputStream, char[] paramArrayOfChar) {
        String message = "Cannot serialize AWKeyStore to OutputStream.";
        throw new UnsupportedOperationException(message);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves the cast to T unchecked at run time, so the throwable is rethrown as it
        // is; the RuntimeException return type lets callers write throw sneakyThrow(...), though
        // the method never returns normally.
        throw (T) thrown;
    }
}
