/*
 * Lazily builds one process-wide SecureStorage backed by SharedPrefsKeyStore. On first use it
 * calls a no-argument method, found by a decoded name, on the given Context through reflection,
 * and builds the store from the Context that call returns. Later calls return the cached store.
 */
package app.crypto;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.KeyCache;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.Transform;

abstract class StorageProvider {
    /**
     * Being volatile, a store written inside the lock is visible to threads that read it outside
     * the lock in the first check.
     */
    private static volatile SecureStorage instance = null;

    public static SecureStorage getInstance(Context context) throws Throwable {
        if (instance == null) {
            synchronized (StorageProvider.class) {
                // The field is checked again under the lock so that two threads racing past the
                // first check build only one store.
                if (instance == null) {
                    Class cls = Class.forName(ReflectionUtil.decode("",
                            (short) (MersenneTwister.seed() ^ 0xfffffc56)));
                    Class[] params = new Class[0];
                    Object[] args = new Object[0];

                    // Decode the method name from the encoded string.
                    short key = (short) (KeyCache.seed() ^ 0x610e);
                    int[] chars = new int[21];
                    CharCursor cursor = new CharCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int ch = cursor.next();
                        Transform transform = Transform.of(ch);
                        // Each character drops by three times the key plus its position; key 2 at
                        // index 4 subtracts 10. More than 21 characters overflow the buffer.
                        chars[index] = transform.encode(transform.decode(ch) - (key + key + key + index));
                        index++;
                    }
                    Method method = cls.getMethod(new String(chars, 0, index), params);
                    Object res;
                    try {
                        method.setAccessible(true);
                        res = method.invoke(context, args);
                    } catch (InvocationTargetException e) {
                        // If the call fails, instance stays null and the next call tries again.
                        throw (e.getCause());
                    }
                    Context resolvedContext = (Context) res;
                    instance = new SharedPrefsKeyStore(resolvedContext);
                }
            }
        }
        // Once a store exists, the context argument is ignored.
        return instance;
    }
}
