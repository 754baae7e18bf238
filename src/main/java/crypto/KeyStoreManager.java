/*
 * Wraps a 256-bit AES key with an RSA key pair held in the Android keystore, and unwraps it again.
 * generateAesKey makes the raw key, and encryptAesKey encrypts its bytes with the public key.
 * decryptAesKey restores a SecretKeySpec with the private key. Both of these fetch the pair
 * through getOrCreateKeyPair, which generates it when the alias holds no private-key entry. A
 * keystore loaded once in the static initializer serves hasKey and deleteKey, and if that load
 * fails the class cannot initialize.
 */
package crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public final class KeyStoreManager {
   public static final KeyStoreManager INSTANCE = new KeyStoreManager();
   /**
    * Assigned last in the static block, so it is set only when the keystore load succeeded.
    */
   private static String TAG;
   /**
    * Used only by hasKey and deleteKey; getOrCreateKeyPair loads its own instance on every call.
    */
   private static final KeyStore keyStore;

   private KeyStoreManager() {
   }

   public final SecretKey generateAesKey() throws NoSuchAlgorithmException {
      KeyGenerator keyGen = KeyGenerator.getInstance("AES");
      // A 256-bit key encodes to 32 bytes, which is what encryptAesKey wraps.
      keyGen.init(256);
      return keyGen.generateKey();
   }

   public final byte[] encryptAesKey(Context appContext, SecretKey key) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      // Encrypts with the public key, and the pair is created on first use.
      cipher.init(Cipher.ENCRYPT_MODE, this.getOrCreateKeyPair(appContext).getPublic());
      return cipher.doFinal(key.getEncoded());
   }

   public final SecretKey decryptAesKey(Context appContext, byte[] cipherText) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      // Decrypts with the private key. A pair generated after wrapping cannot unwrap the
      // earlier ciphertext.
      cipher.init(Cipher.DECRYPT_MODE, this.getOrCreateKeyPair(appContext).getPrivate());
      // The decrypted bytes become the key as they are, so a key from generateAesKey comes back as
      // 32 bytes.
      return new SecretKeySpec(cipher.doFinal(cipherText), "AES");
   }

   public final KeyPair getOrCreateKeyPair(Context appContext) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      // AndroidKeyStore must be loaded, with a null parameter, before its entries can be read.
      keyStore.load(null);
      KeyStore.Entry existingKey = keyStore.getEntry("com.ws1.xsw.settings.providers.EncryptedPreferencesProvider", null);
      // A missing entry, or one that is not a private-key entry, falls through to generating a new
      // pair.
      if (existingKey != null && existingKey instanceof KeyStore.PrivateKeyEntry) {
         KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)existingKey;
         Log.d(TAG, "MasterKey found under alias type: WS1");
         // The public half is read from the certificate stored with the private key.
         return new KeyPair(privateKeyEntry.getCertificate().getPublicKey(), privateKeyEntry.getPrivateKey());
      } else {
         Log.d(TAG, "MasterKey not found under any alias.");
         // The serial is a random non-negative number below 2^32, and validity starts now.
         KeyPairGeneratorSpec.Builder builder = (new KeyPairGeneratorSpec.Builder(appContext)).setAlias("com.ws1.xsw.settings.providers.EncryptedPreferencesProvider").setSubject(new X500Principal("CN=com.ws1.xsw.settings.providers.EncryptedPreferencesProvider")).setSerialNumber(new BigInteger(32, new SecureRandom())).setStartDate(new Date());
         Calendar calendar = Calendar.getInstance();
         // Field 1 is Calendar.YEAR, so the certificate runs 99 years from now.
         calendar.add(1, 99);
         KeyPairGeneratorSpec spec = builder.setEndDate(calendar.getTime()).build();
         // Generating through the AndroidKeyStore provider stores the new pair under the alias set
         // above, so later calls find it.
         KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
         generator.initialize(spec);
         return generator.generateKeyPair();
      }
   }

   public static boolean hasKey() {
      try {
         // Checks, in the shared keystore, the alias string that EncryptedPrefsKt also uses as its
         // preferences file name.
         return keyStore.containsAlias("com.vmware.xsw.settings.providers.EncryptedPreferencesProvider");
      } catch (Throwable e) {
         // Keystore exceptions propagate unchecked with their original type.
         throw sneakyThrow(e);
      }
   }

   public static void deleteKey() {
      try {
         keyStore.deleteEntry("com.vmware.xsw.settings.providers.EncryptedPreferencesProvider");
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   static {
      try {
         KeyStore store = KeyStore.getInstance("AndroidKeyStore");
         store.load(null);
         keyStore = store;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
      TAG = KeyStoreManager.class.getSimpleName();
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
