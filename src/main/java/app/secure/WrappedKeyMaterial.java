/*
 * Extends the base key material with two wrapped key strings and branches on them: when a wrapped
 * value is present, type 2 lookups, getType, isLocked, encrypt and decrypt take the wrapped path,
 * and otherwise they defer to the superclass. The wrapped path joins two byte arrays into an
 * unwrap key. It then passes the wrapped string through a static (String, int) method that is
 * found by reflection from names rebuilt at runtime, and hands the resulting bytes with the joined
 * key to aesUnwrapKey. State round-trips through an Android Bundle, since the Bundle constructor
 * reads back the keys that writeToBundle stores before it delegates to the superclass.
 */
package app.secure;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;

import app.loader.CharCursor;
import app.loader.KeyCache;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.PairedStringDecoder;
import app.loader.SecureEntropy;
import app.loader.StringDecoder;
import app.loader.StringTables;
import app.loader.Transform;
import app.util.ArrayUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Container class for cryptographic keys and identifiers used by the SDK,
 * capable of serialization to/from Android Bundle.
 */
public class WrappedKeyMaterial extends BaseKeyMaterial {
    // wrapped ep1 key
    protected String wrappedEp1;

    // wrapped ep2 key
    protected String wrappedEp2;

    /**
     * Stores each argument as given, with no checks; the fields other than the two wrapped ones
     * belong to the base class.
     */
    public WrappedKeyMaterial(byte[] mkSalt,
                              long timestamp,
                              String encryptedEp1,
                              String encryptedEp2,
                              byte[] sessionKey,
                              byte[] salt,
                              AuthMetaData authMetaData,
                              String wrappedEp1,
                              String wrappedEp2,
                              int version) {
        super();
        this.mkSalt = mkSalt;
        this.timestamp = timestamp;
        this.encryptedEp1 = encryptedEp1;
        this.encryptedEp2 = encryptedEp2;
        this.sessionKey = sessionKey;
        this.salt = salt;
        this.authMetaData = authMetaData;
        this.wrappedEp1 = wrappedEp1;
        this.wrappedEp2 = wrappedEp2;
        this.version = version;
    }

    /**
     * Missing string entries default to empty strings. The version entry defaults to "1" and goes
     * through Integer.parseInt, which throws NumberFormatException if the stored value is not a
     * number.
     */
    public WrappedKeyMaterial(Bundle bundle) {
        this(bundle.getByteArray(""),
                bundle.getLong(""),
                bundle.getString("", ""),
                bundle.getString("", ""),
                bundle.getByteArray(""),
                bundle.getByteArray(""),
                AuthMetaData.getAuthMetaDataFromString(bundle.getString("auth_type")),
                bundle.getString("ep1_wrapped_mk", ""),
                bundle.getString("ep2_wrapped_mk", ""),
                Integer.parseInt(bundle.getString("", String.valueOf(1)))
        );
    }

    /**
     * Type 2 selects the wrapped value, and every other type is answered by the superclass.
     */
    @Override
    public String getEp1(int type) {
        if (type == 2) {
            return this.wrappedEp1;
        }
        return super.getEp1(type);
    }

    @Override
    public String getEp2(int type) {
        if (type == 2) {
            return this.wrappedEp2;
        }
        return super.getEp2(type);
    }

    @Override
    public boolean equals(Object o) {
        // Asks the other object for its type 2 values, so any Token can be compared. wrappedEp1
        // and wrappedEp2 on this object must be non-null here.
        Token that = (Token)o;
        return super.equals(o)
                && this.wrappedEp1.equals(that.getEp1(2))
                && this.wrappedEp2.equals(that.getEp2(2));
    }

    @Override
    public byte[] encrypt(OpenSSLCryptUtil opensslCryptutil) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException {
        try {
            final byte[] ep;
            // With no wrapped ep2 the base encryption is used. With one, both mkSalt and salt are
            // required, and if either is empty the method returns null instead of throwing.
            if (TextUtils.isEmpty(wrappedEp2)) {
                ep = super.encrypt(opensslCryptutil);
            }
            else if(isMkSaltEmpty() || isSaltEmpty()){
                return null;
            } else {
                // The unwrap key is mkSalt followed by salt.
                byte[] concatenated = TokenUtil.concatBytes(mkSalt, salt);
                String wrappedKey = wrappedEp2;
                // the wrapped key is decoded by a static (String, int) method resolved at runtime
                Class<?> targetClass = Class.forName(StringDecoder.decode("", (short) (KeyCache.seed() ^ 0xffff88a0)));
                // Each character of the parameter type name is shifted back by the seed-derived
                // shift XOR its index. The buffer holds at most 16 characters.
                short shift = (short) (SecureEntropy.seed() ^ 0xffff8399);
                int[] typeChars = new int[16];
                CharCursor typeCursor = new CharCursor("");
                int typeLength = 0;
                while (typeCursor.hasNext()) {
                    int ch = typeCursor.next();
                    Transform transform = Transform.of(ch);
                    typeChars[typeLength] = transform.fromCode(transform.toCode(ch) - (shift ^ typeLength));
                    typeLength++;
                }
                // The method looked up takes the rebuilt type and an int, and the call passes the
                // wrapped string and 0.
                Class[] parameterTypes = {Class.forName(new String(typeChars, 0, typeLength)), int.class};
                Object[] arguments = {wrappedKey, 0};
                Method declaredMethod = targetClass.getDeclaredMethod(PairedStringDecoder.decode("",
                        (short) (SecureEntropy.seed() ^ 0xfffffc53),
                        (short) (SecureEntropy.seed() ^ 0xffffaa2a)), parameterTypes);
                Object decoded;
                try {
                    // setAccessible allows a non-public method, and the null receiver requires the
                    // method to be static.
                    declaredMethod.setAccessible(true);
                    decoded = declaredMethod.invoke(null, arguments);
                } catch (InvocationTargetException invocationError) {
                    // Rethrows the exception that the invoked method itself threw, not
                    // reflection's wrapper around it.
                    throw invocationError.getCause();
                }
                // The reflective result is cast to byte[], so the resolved method must return a
                // byte array.
                ep = opensslCryptutil.aesUnwrapKey(concatenated, (byte[]) decoded);
            }
            return ep;
        } catch (Throwable thrown) {
            // The return type only satisfies the compiler, because sneakyThrow always throws the
            // original throwable itself.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public byte[] decrypt(byte[] arraySalt, byte[] arrayKeyFromStore, TokenController tokenController,
            OpenSSLCryptUtil opensslCryptutil) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException {
        try {
            final byte[] ep;
            // Both the supplied salt and the stored key must be non-empty; otherwise decrypt
            // returns null.
            if(!ArrayUtils.isEmptyBytes(arraySalt) && !ArrayUtils.isEmptyBytes(arrayKeyFromStore)){
                // Storage slot 2 holds the wrapped key, and when that slot is empty the base
                // decryption handles the input.
                if(TextUtils.isEmpty(tokenController.getStorage().getStringValue(2))){
                    ep = super.decrypt(arraySalt, arrayKeyFromStore, tokenController, opensslCryptutil);
                }
                else {
                    // Here the unwrap key is the supplied salt followed by the stored key, not
                    // this object's own salts.
                    byte[] concatenated = TokenUtil.concatBytes(arraySalt, arrayKeyFromStore);
                    String wrappedKey = tokenController.getStorage().getStringValue(2);
                    // the wrapped key is decoded by a static (String, int) method resolved at runtime
                    short classShift = (short) (LazySequence.seed() ^ 0x49d2);
                    // Class name characters are shifted back by the shift plus their index, with
                    // room for up to 19 characters.
                    int[] classChars = new int[19];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int ch = classCursor.next();
                        Transform transform = Transform.of(ch);
                        classChars[classLength] = transform.fromCode(transform.toCode(ch) - (classShift + classLength));
                        classLength++;
                    }
                    Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
                    short typeBase = (short) (LazyRandom.seed() ^ 0xffff8098);
                    short typeStep = (short) (LazyRandom.seed() ^ 0xffff885a);
                    int[] typeChars = new int[16];
                    CharCursor typeCursor = new CharCursor("");
                    int typeLength = 0;
                    while (typeCursor.hasNext()) {
                        int ch = typeCursor.next();
                        Transform transform = Transform.of(ch);
                        // Java applies * before ^, so each offset is (index * typeStep) XOR
                        // typeBase, and the buffer holds up to 16 characters.
                        typeChars[typeLength] = transform.fromCode(transform.toCode(ch) - (typeLength * typeStep ^ typeBase));
                        typeLength++;
                    }
                    Class[] parameterTypes = {Class.forName(new String(typeChars, 0, typeLength)), int.class};
                    Object[] arguments = {wrappedKey, 0};
                    short nameBase = (short) (MersenneTwister.seed() ^ 0xffffc223);
                    short nameStep = (short) (MersenneTwister.seed() ^ 0xffffd145);
                    int[] nameChars = new int[6];
                    CharCursor nameCursor = new CharCursor("");
                    int nameLength = 0;
                    while (nameCursor.hasNext()) {
                        int ch = nameCursor.next();
                        Transform transform = Transform.of(ch);
                        int code = transform.toCode(ch);
                        short[] keys = StringTables.KEYS;
                        // Because + binds tighter than ^, the offset is the table key XOR
                        // (2*nameBase + index*nameStep), and it is added to the code rather than
                        // subtracted. The keys cycle through the table by index modulo its length,
                        // and the name holds up to 6 characters.
                        nameChars[nameLength] = transform.fromCode((keys[nameLength % keys.length] ^ nameBase + nameBase + nameLength * nameStep) + code);
                        nameLength++;
                    }
                    Method declaredMethod = targetClass.getDeclaredMethod(new String(nameChars, 0, nameLength), parameterTypes);
                    Object decoded;
                    try {
                        declaredMethod.setAccessible(true);
                        decoded = declaredMethod.invoke(null, arguments);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    ep = opensslCryptutil.aesUnwrapKey(concatenated, (byte[]) decoded);
                    // A null unwrap result falls back to base decryption with the same arguments
                    // instead of returning null.
                    if(null == ep){
                        return super.decrypt(arraySalt,
                                arrayKeyFromStore,
                                tokenController,
                                opensslCryptutil
                        );
                    }
                }
            } else {
                return null;
            }
            return ep;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int hashCode() {
        // Combines the base hash with both wrapped strings using the multiplier 31, and a null
        // string contributes 0.
        int result = super.hashCode();

        result = result*31 + (wrappedEp1 != null ? wrappedEp1.hashCode() : 0);
        result = result*31 + (wrappedEp2 != null ? wrappedEp2.hashCode() : 0);
        return result;
    }

    @Override
    public int getType() {
        // A non-empty wrappedEp1 sets the bit for value 2 on the base type, so a base type of 1
        // becomes 3.
        if(TextUtils.isEmpty(wrappedEp1)) {
            return super.getType();
        }
        return super.getType() | 2;
    }

    @Override
    public boolean isLocked() {
        // Material that holds wrappedEp1 always reports itself as locked.
        if(TextUtils.isEmpty(wrappedEp1)) {
            return super.isLocked();
        }
        return true;
    }

    @Override
    public boolean isSameAs(Token newToken){
        // The base comparison runs only when the new token's type 1 ep1 and this object's
        // encryptedEp1 are both non-empty. If they are not, or the base comparison fails, a match
        // requires the new token's type 2 ep1 to equal a non-empty wrappedEp1.
        boolean validMaterial = !TextUtils.isEmpty(newToken.getEp1(1)) && (!TextUtils.isEmpty(encryptedEp1));
        validMaterial = validMaterial ? super.isSameAs(newToken) : validMaterial;
        if(!validMaterial) {
            return newToken.getEp1(2).equals(wrappedEp1) && !TextUtils.isEmpty(wrappedEp1);
        }
        return true;
    }

    @Override
    public boolean restoreFrom(TokenController tokenController, boolean encrypted){
        // Follows the same pattern against storage: the base restore runs only when key 1 and
        // encryptedEp1 are both present, and the wrapped-key fallback applies only when encrypted
        // is true.
        boolean validMaterial = !TextUtils.isEmpty(tokenController.getStorage().getStringKey(1)) && (!TextUtils.isEmpty(encryptedEp1));
        validMaterial = validMaterial ? super.restoreFrom(tokenController, encrypted) : validMaterial;
        if(encrypted && !validMaterial) {
            return tokenController.getStorage().getStringKey(2).equals(wrappedEp1) && !TextUtils.isEmpty(wrappedEp1);
        }
        return validMaterial;
    }

    @Override
    public boolean isValid() {
        // Complete wrapped material is valid on its own, meaning mkSalt, both wrapped strings and
        // the session key are all present; otherwise base validity decides.
        boolean validMaterial = !ArrayUtils.isEmptyBytes(mkSalt) && !TextUtils.isEmpty(wrappedEp1) && !TextUtils.isEmpty(wrappedEp2) && !ArrayUtils.isEmptyBytes(sessionKey);
        validMaterial = validMaterial ? validMaterial : super.isValid();
        return validMaterial;
    }

    @Override
    public Bundle writeToBundle(Bundle bundle) {
        // Writes the keys that the Bundle constructor reads, with the version stored as a string.
        // The superclass then adds its entries to the same bundle, which is returned.
        bundle.putByteArray("", mkSalt);
        bundle.putLong("", timestamp);
        bundle.putByteArray("", sessionKey);
        bundle.putByteArray("", salt);
        bundle.putString("auth_type", getAuthMetaDataString());
        bundle.putString("ep1_wrapped_mk", wrappedEp1);
        bundle.putString("ep2_wrapped_mk", wrappedEp2);
        bundle.putString("", Integer.toString(version));
        return super.writeToBundle(bundle);
    }

    @Override
    public String toString() {
        // Prints the wrapped and encrypted strings themselves with their lengths. Salt, session
        // key and mkSalt appear only as presence flags and the lengths of their string forms.
        return "wrapped ep1: " + wrappedEp1 + "-length: " + safeLength(wrappedEp1) +
                "\nwrapped ep2 : " + wrappedEp2 + "-length: " + safeLength(wrappedEp2) +
                "\n encrypted ep1 " + encryptedEp1 + "-length: " + safeLength(encryptedEp1) +
                "\n encrypted ep2 " + encryptedEp2 + "-length: " + safeLength(encryptedEp2) +
                "" + !TextUtils.isEmpty(TokenUtil.toPlainString(salt)) + "-length: " + safeLength(TokenUtil.toPlainString(salt)) +
                "\n dk present:" + !TextUtils.isEmpty(TokenUtil.toEncodedString(sessionKey)) + "-length: " + safeLength(TokenUtil.toEncodedString(sessionKey)) +
                "\n rs1 present:" + !TextUtils.isEmpty(TokenUtil.toDisplayString(mkSalt)) + "-length: " + safeLength(TokenUtil.toDisplayString(mkSalt)) +
                "\n Metadata: " + this.authMetaData;
    }

    /**
     * Treats null and empty the same way and returns 0 for both.
     */
    private int safeLength(final String arrayData){
        if (TextUtils.isEmpty(arrayData)){
            return 0;
        } else {
            return arrayData.length();
        }
    }

    // rethrows any throwable without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked ones included, is thrown
        // without wrapping or a throws clause.
        throw (T) thrown;
    }
}
