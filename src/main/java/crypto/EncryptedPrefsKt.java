/*
 * Opens an encrypted SharedPreferences file protected by an AES-256-GCM master key from the
 * Android keystore.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public abstract class EncryptedPrefsKt {
   public static final SharedPreferences getEncryptedPreferences(Context appContext) throws IOException, GeneralSecurityException {
      MasterKey masterKey = (new MasterKey.Builder(appContext)).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
      // Preference names use deterministic AES-256-SIV, so the same name maps to the same stored
      // key; values use AES-256-GCM.
      return EncryptedSharedPreferences.create(appContext, "com.vmware.xsw.settings.providers.EncryptedPreferencesProvider", masterKey, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
   }
}
