package com.lanrilor.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import decoding.CharCipher;
import decoding.KeyBase;
import decoding.KeyMask;
import decoding.KeySeed;
import decoding.KeySource;
import decoding.StringCipher;
import decoding.StringDecoder;
import decoding.TextDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

/**
 * A cache for ETags delivered by the server, kept in shared preferences.
 */
public final class ETagCache implements KoinComponent {
    public static final ETagCache INSTANCE = new ETagCache();

    private static final Gson gson = new Gson();
    private static final SharedPreferences prefs;

    static {
        try {
            Context context = (Context) INSTANCE.getKoin().getScopeRegistry().getRootScope()
                    .get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
            Object[] args = new Object[2];
            args[0] = StringCipher.decode("", (short) (KeySeed.value() ^ 0xfffffcc2),
                    (short) (KeySeed.value() ^ 0xffffb5f4));
            Class<?> targetClass = Class.forName(TextDecoder.decode("",
                    (short) (KeyBase.value() ^ 0xffffcc06), (short) (KeyBase.value() ^ 0xffff9464)));
            Class[] parameterTypes = {Class.forName(StringDecoder.decode("", (short) (KeySource.value() ^ 0xffffb282))), int.class};
            args[1] = 0;
            Method method = targetClass.getMethod(CharCipher.decode("", (short) (KeyMask.value() ^ 0x4eb1),
                    (short) (KeyMask.value() ^ 0xc44)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            prefs = (SharedPreferences) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private ETagCache() {}

    /**
     * Calls {@link #putETag} with a delay of 0 when bit 4 of the mask is set.
     */
    public static void putETag$default(ETagCache cache, String endpoint, String eTag, long delay, int mask, Object marker) {
        cache.putETag(endpoint, eTag, (mask & 4) != 0 ? 0L : delay);
    }

    /**
     * Removes all entries from the ETagCache
     */
    public final void clear() {
        prefs.edit().clear().commit();
    }

    /**
     * Gets the ETag of the endpoint if its stored expiration is not later than the current time.
     * Otherwise, or if it is not contained in the cache, null is returned.
     */
    public final String getValidETag(String endpoint) {
        String eTagJson = prefs.getString(endpoint, null);
        if (eTagJson != null) {
            ETagEntry eTag = gson.fromJson(eTagJson, ETagEntry.class);
            if (eTag.getExpiration() <= System.currentTimeMillis()) {
                return eTag.getETag();
            }
        }
        return null;
    }

    /**
     * Saves the entry in the cache with an expiration of 0.
     */
    public final void saveETag(String endpoint, String eTag) {
        putETag$default(this, endpoint, eTag, 0L, 4, null);
    }

    /**
     * Puts an ETag entry into the cache, storing {@code delay} as its expiration.
     *
     * @param endpoint
     * @param eTag
     * @param delay
     */
    public final void putETag(String endpoint, String eTag, long delay) {
        prefs.edit().putString(endpoint, gson.toJson(new ETagEntry(eTag, delay))).apply();
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class ETagEntry {
        private final String eTag;
        private final long expiration;

        public ETagEntry(String eTag, long expiration) {
            this.eTag = eTag;
            this.expiration = expiration;
        }

        public final String getETag() {
            return eTag;
        }
        public final long getExpiration() {
            return expiration;
        }

        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof ETagEntry
                        && Objects.equals(eTag, ((ETagEntry) other).eTag)
                        && expiration == ((ETagEntry) other).expiration;
            }
            return true;
        }
        public int hashCode() {
            return eTag.hashCode() * 31 + Long.hashCode(expiration);
        }
        public String toString() {
            return "ETag(eTag=" + eTag + ", expiration=" + expiration + ")";
        }
    }

}
