/*
 * Encrypts and decrypts byte arrays with AES in GCM mode, using a key taken from an AesCipherImpl
 * and a Cipher from the given AESCipher's build(). encrypt draws a fresh 12-byte IV on each call
 * and returns the IV followed by the ciphertext and tag in one array. decrypt splits that same
 * layout back apart, so both sides must agree on the 12-byte prefix. Both methods get their
 * parameters from gcmParameterSpec.
 */
package crypto;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

import com.ws1.xsw.settings.providers.EncryptedPreferencesProvider.AESCipher;

public abstract class AesGcmKt {
   /**
    * A 128-bit tag adds 16 bytes to each ciphertext, and both directions must use the same length
    * or decryption fails.
    */
   public static final AlgorithmParameterSpec gcmParameterSpec(byte[] iv) {
      return new GCMParameterSpec(128, iv);
   }

   // The random 12-byte IV is written in front of the ciphertext.
   public static final byte[] encrypt(AESCipher aesCipher, byte[] data) {
      try {
         Cipher cipher = aesCipher.build();
         byte[] iv = new byte[12];
         (new SecureRandom()).nextBytes(iv);
         AlgorithmParameterSpec spec = gcmParameterSpec(iv);
         // Any AesCipher that is not an AesCipherImpl throws
         // ClassCastException here.
         cipher.init(Cipher.ENCRYPT_MODE, ((AesCipherImpl)aesCipher).getKey(), spec);
         byte[] encrypted = cipher.doFinal(data);
         // Output size is 12 + plaintext + 16, so a 5-byte input gives 12 + 21 = 33 bytes.
         ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + encrypted.length);
         byteBuffer.put(iv);
         byteBuffer.put(encrypted);
         return byteBuffer.array();
      } catch (Throwable e) {
         // The original exception propagates unchanged even though encrypt declares none.
         throw sneakyThrow(e);
      }
   }

   // Expects the 12-byte IV in front of the ciphertext.
   public static final byte[] decrypt(AESCipher aesCipher, byte[] data) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Cipher cipher = aesCipher.build();
      ByteBuffer byteBuffer = ByteBuffer.wrap(data);
      byte[] iv = new byte[12];
      // Inputs shorter than 12 bytes throw BufferUnderflowException here.
      byteBuffer.get(iv);
      // Everything after the IV goes to doFinal, the tag included.
      byte[] encrypted = new byte[byteBuffer.remaining()];
      byteBuffer.get(encrypted);
      AlgorithmParameterSpec spec = gcmParameterSpec(iv);
      // doFinal throws AEADBadTagException if the IV or the
      // ciphertext was altered.
      cipher.init(Cipher.DECRYPT_MODE, ((AesCipherImpl)aesCipher).getKey(), spec);
      return cipher.doFinal(encrypted);
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased, so the original Throwable is what gets thrown. The RuntimeException
      // return type only lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
