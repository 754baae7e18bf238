package app.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.lanrilor.sdk.context.SDKContextHolder;

import app.crypto.EncryptedKeyStore;

import app.util.Logger2;
import app.util.StringUtils2;
import app.util.ArrayUtils;
import app.util.RandomGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import keyguard.KeyGuard;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.LazySequence;

/**
 * Singleton responsible for generating, storing, and retrieving a cryptographic key.
 * Uses {@code EncryptedKeyStore} to transform the key kept in preferences.
 */
class SecureKeyStore {
    /**
     * Singleton holder for {@code SecureKeyStore} instance.
     */
    private static abstract class InstanceHolder {
        private static final SecureKeyStore INSTANCE = new SecureKeyStore();

        static SecureKeyStore getInstance() {
            return INSTANCE;
        }
    }

    private Context context;
    private byte[] key;

    private SecureKeyStore() {}

    /**
     * Generates a new random key and keeps it in memory through {@code KeyGuard}.
     *
     * @param context Android context used by the random source.
     */
    private void deriveKey(Context context) {
        Logger2.debug("", "");
        byte[] generatedSecret = RandomGenerator.generateRandomBytesWithContext(context, (byte) 32);
        key = KeyGuard.storeBytes(generatedSecret, 100);
    }

    /**
     * Gets the singleton instance of this class.
     *
     * @return The {@code SecureKeyStore} instance.
     */
    public static SecureKeyStore getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Obtains the {@code EncryptedKeyStore} instance used for encryption.
     *
     * @return The active {@code EncryptedKeyStore}.
     */
    private EncryptedKeyStore getCryptoService() {
        return SDKContextHolder.getInstance().getKeyProvider();
    }

    /**
     * Initializes the key store with a given context.
     *
     * @param context Application context.
     */
    private void initialize(Context context) {
        this.context = context;
        this.key = (byte[]) getCryptoService().runLocked(this::fetchKey);
    }

    /**
     * Loads the key from preferences or creates and stores it if absent.
     *
     * @param cryptoService The {@code EncryptedKeyStore} running the operation.
     * @return The derived or loaded key as a byte array, or {@code null} if a new key could not be stored.
     */
    private byte[] fetchKey(EncryptedKeyStore cryptoService)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        loadKeyFromPreferences();

        if (key == null) {
            deriveKey(this.context);
            boolean stored = storeKey(this.key);

            if (!stored) {
                Logger2.warn("", "");
                key = null;
            }
        }

        return key;
    }

    private void loadKeyFromPreferences() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException
    {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

        // Decode the preference key
        short keyShift = (short) (KeyCache.seed() ^ 0x2fec);
        short keyOffset = (short) (KeyCache.seed() ^ 0x700a);
        int[] keyChars = new int[13];
        CharCursor keyCursor = new CharCursor("");
        int keyLength = 0;
        while (keyCursor.hasNext()) {
            int ch = keyCursor.next();
            Transform transform = Transform.of(ch);
            keyChars[keyLength] = transform.encode(transform.decode(ch) - (keyShift + keyLength) + keyOffset);
            keyLength++;
        }
        String blob = preference.getString(new String(keyChars, 0, keyLength), "");

        try {
        if (!TextUtils.isEmpty(blob) && StringUtils2.invokeStaticMethod(blob)) {
            EncryptedKeyStore cryptoService = getCryptoService();

            // Convert the stored string through a reflectively resolved static method
            Class<?> targetClass = Class.forName(ReflectionUtil.decode("", (short) (EntropyGenerator.seed() ^ 0xffffac3d)));
            Class<?>[] parameterTypes = {Class.forName(ReflectHelper.decode("", (short) (EntropyGenerator.seed() ^ 0xffffd98e))),
                    int.class};
            Object[] arguments = {blob, 0};
            short nameShift = (short) (MersenneTwister.seed() ^ 0xffffd6d7);
            short nameOffset = (short) (MersenneTwister.seed() ^ 0xffffad2b);
            int[] nameChars = new int[6];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int ch = nameCursor.next();
                Transform transform = Transform.of(ch);
                nameChars[nameLength] = transform.encode(nameShift + nameLength + transform.decode(ch) - nameOffset);
                nameLength++;
            }
            Method method = targetClass.getDeclaredMethod(new String(nameChars, 0, nameLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            }

            key = KeyGuard.storeBytes(cryptoService.unwrapKey((byte[]) result), 100);
        }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores the blob to preferences.
     *
     * @param blob Byte array to store.
     * @return {@code true} if successfully written; {@code false} otherwise.
     */
    private boolean storeKey(byte[] blob) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException
    {
        boolean empty = ArrayUtils.isEmptyBytes(blob);
        String tag = StringDecoder2.decode("", (short) (EntropyGenerator.seed() ^ 0xffff9354));
        String message;
        if (!empty) {
            byte[] secret = KeyGuard.storeBytes(getCryptoService().wrapKey(blob), 100);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();

            if (!ArrayUtils.isEmptyBytes(secret)) {
                String prefKey = ReflectHelper.decodeWithKey("", (short) (SecureEntropy.seed() ^ 0xffffd18a),
                        (short) (SecureEntropy.seed() ^ 0xffffa339));

                // Convert the secret to a string through a reflectively resolved static method
                Class<?> targetClass = Class.forName(StringTables.decode("",
                        (short) (LazySequence.seed() ^ 0xffffd929)));
                Class<?>[] parameterTypes = {byte[].class, int.class};
                Object[] arguments = {secret, 0};
                short nameKey = (short) (LazySequence.seed() ^ 0xffffc68f);
                int[] nameChars = new int[14];
                CharCursor nameCursor = new CharCursor("");
                int nameLength = 0;
                while (nameCursor.hasNext()) {
                    int ch = nameCursor.next();
                    Transform transform = Transform.of(ch);
                    int code = transform.decode(ch);
                    short[] table = StringTables.TABLE;
                    nameChars[nameLength] = transform.encode((table[nameLength % table.length] ^ nameKey + nameKey + nameLength) + code);
                    nameLength++;
                }
                Method method = targetClass.getDeclaredMethod(new String(nameChars, 0, nameLength), parameterTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(null, arguments);
                } catch (InvocationTargetException e) {
                    throw sneakyThrow(e.getCause());
                }

                editor.putString(prefKey, (String) result);
                return editor.commit();
            }
            else {
                short messageKey = (short) (LazyRandom.seed() ^ 0xfffff07d);
                int[] messageChars = new int[34];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int ch = messageCursor.next();
                    Transform transform = Transform.of(ch);
                    messageChars[messageLength] = transform.encode(transform.decode(ch) - (messageKey + messageKey + messageKey + messageLength));
                    messageLength++;
                }
                message = new String(messageChars, 0, messageLength);
            }
        } else {
            short messageShift = (short) (LazyRandom.seed() ^ 0xfffffc4f);
            short messageFactor = (short) (LazyRandom.seed() ^ 0xffffbc24);
            int[] messageChars = new int[33];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int ch = messageCursor.next();
                Transform transform = Transform.of(ch);
                int code = transform.decode(ch);
                short[] table = StringTables.TABLE;
                messageChars[messageLength] = transform.encode(code - (table[messageLength % table.length] ^ messageLength * messageFactor + messageShift));
                messageLength++;
            }
            message = new String(messageChars, 0, messageLength);
        }
        Logger2.warn(tag, message);
        return false;
    }

    /**
     * Gets the current key, loading or creating it when none is held yet.
     *
     * @param context Android {@link Context}.
     * @return The key bytes held by this store.
     */
    public synchronized byte[] getKey(Context context) {
        if (KeyGuard.isAllZero(key)) {
            initialize(context);
        }

        return key;
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
