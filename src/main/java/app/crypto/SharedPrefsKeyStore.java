/*
 * Keeps a password, a salt, an escrow flag, a version and the string given to setIv as entries in
 * a named SharedPreferences. That store is obtained by a reflective call on the Context with a
 * decoded name and mode 0. The constructor then copies the same entries once from the default
 * preferences and deletes them there. Each setter and remover uses commit, so the write has
 * finished before the call returns.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.util.Logger2;
import app.util.SecurePreferenceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.TextCodec;
import app.loader.CharCursor;
import app.loader.Transform;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;

class SharedPrefsKeyStore implements SecureStorage {
    /**
     * Assigned once in the constructor and used by every accessor; it stays null if construction
     * fails.
     */
    SharedPreferences prefs;

    public SharedPrefsKeyStore(Context context) throws Throwable {
        String name = TextCodec.decode("", (short) (LazyRandom.nextInt() ^ 0xFFFF8E1F), (short) (LazyRandom.nextInt() ^ 0xFFFFD741));
        short cached = (short) (KeyCache.getCachedValue() ^ 0x10EA);
        short cached2 = (short) (KeyCache.getCachedValue() ^ 0x6F88);
        int[] codes = new int[23];
        CharCursor cursor = new CharCursor("");
        int n = 0;
        while (cursor.hasNext()) {
            int c = cursor.nextChar();
            Transform transform = Transform.forCode(c);
            codes[n] = transform.decode(cached + n + transform.keyOf(c) + cached2);
            n++;
        }
        Class<?> type = Class.forName(new String(codes, 0, n));
        Class[] paramTypes = {Class.forName(ArchiveScanner.decodeXor("", (short) (SecureSeed.nextInt3() ^ 0xFFFF9C08))), int.class};
        // The second argument 0 is the mode passed with the name, matching the int parameter type
        // in paramTypes.
        Object[] args = {name, 0};
        short cached3 = (short) (SecureSeed.nextInt3() ^ 0xFFFFB338);
        int[] codes2 = new int[20];
        CharCursor cursor2 = new CharCursor("");
        int n2 = 0;
        while (cursor2.hasNext()) {
            int c = cursor2.nextChar();
            Transform transform = Transform.forCode(c);
            codes2[n2] = transform.decode(transform.keyOf(c) - (cached3 ^ n2));
            n2++;
        }
        // Obtains the named preferences from the context through a method looked up at runtime.
        Method method = type.getMethod(new String(codes2, 0, n2), paramTypes);
        Object prefsObject;
        try {
            method.setAccessible(true);
            prefsObject = method.invoke(context, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The field must be set before migration, because migrateLegacyPreferences reads and
        // writes this.prefs.
        this.prefs = (SharedPreferences) prefsObject;
        migrateLegacyPreferences(context);
    }

    @Override // app.crypto.SecureStorage
    public void save() {
        // Removes only the Vector entry, which getSalt reads, so getSalt returns "" afterwards.
        this.prefs.edit().remove("Vector").commit();
    }

    @Override // app.crypto.SecureStorage
    public boolean isInitialized() {
        return this.prefs.getBoolean("keyIsEscrowed", false);
    }

    @Override // app.crypto.SecureStorage
    public void setInitialized(boolean value) {
        this.prefs.edit().putBoolean("keyIsEscrowed", value).commit();
    }

    @Override // app.crypto.SecureStorage
    public void clear() {
        // The three string entries are passed to zeroizePreferences first; the removal below then
        // also drops keyIsEscrowed, which is not in that list.
        SecurePreferenceUtils.zeroizePreferences(this.prefs, Arrays.asList("master_encryption_key", "konami_code", "Vector"));
        this.prefs.edit().remove("master_encryption_key").remove("keyIsEscrowed").remove("konami_code").remove("Vector").commit();
    }

    @Override // app.crypto.SecureStorage
    public void setPassword(String password) {
        this.prefs.edit().putString("konami_code", password).commit();
    }

    @Override // app.crypto.SecureStorage
    public void setIv(String value) {
        this.prefs.edit().putString("master_encryption_key", value).commit();
    }

    @Override // app.crypto.SecureStorage
    public String getPassword() {
        // Missing entries give "" here, while getIv gives null, so callers of getIv must handle
        // null.
        return this.prefs.getString("konami_code", "");
    }

    @Override // app.crypto.SecureStorage
    public String getIv() {
        return this.prefs.getString("master_encryption_key", null);
    }

    @Override // app.crypto.SecureStorage
    public String getSalt() {
        return this.prefs.getString("Vector", "");
    }

    @Override // app.crypto.SecureStorage
    public void setSalt(String salt) {
        this.prefs.edit().putString("Vector", salt).commit();
    }

    // Moves the key material from the default preferences into this store once.
    public void migrateLegacyPreferences(Context context) {
        // The presence of master_encryption_key marks the migration as done, so the copy happens
        // at most once per store that has it.
        if (this.prefs.contains("master_encryption_key")) {
            return;
        }
        SharedPreferences oldPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Editor.putString with null works like remove, so when the old store lacks
        // master_encryption_key the marker stays absent and this copy runs again on the next
        // construction.
        this.prefs.edit().putString("Vector", oldPrefs.getString("Vector", null)).putBoolean("keyIsEscrowed", oldPrefs.getBoolean("keyIsEscrowed", false)).putString("konami_code", oldPrefs.getString("konami_code", null)).putString("master_encryption_key", oldPrefs.getString("master_encryption_key", null)).commit();
        // hashed_dk is removed from the old store but never copied into this one.
        oldPrefs.edit().remove("Vector").remove("keyIsEscrowed").remove("konami_code").remove("master_encryption_key").remove("hashed_dk").commit();
        Logger2.info("MasterKeyStore", "Migration Complete");
    }

    @Override // app.crypto.SecureStorage
    public void setVersion(int version) {
        // The version goes to keystore_version in this named store, not into the default
        // preferences.
        this.prefs.edit().putInt("keystore_version", version).commit();
    }
}
