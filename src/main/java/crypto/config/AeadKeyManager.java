package crypto.config;

import com.google.crypto.tink.f_2;
import com.google.crypto.tink.g_2;

import util.ComplianceConfig;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import crypto2.KeyManager2;
import crypto2.SymmetricCipher;

/**
 * Wraps a set of ciphers into a single cipher. Decryption first tries the keys whose prefix
 * matches the ciphertext, then the keys without a prefix.
 */
public class AeadKeyManager implements KeyManager2 {
  private static final Logger logger = Logger.getLogger(AeadKeyManager.class.getName());

  @Override
  public SymmetricCipher getPrimitive(f_2 primitiveSet) {
    return new PrefixedAead(primitiveSet);
  }

  /**
   * Registers an {@code AeadKeyManager} with the registry.
   */
  public static void register() throws GeneralSecurityException {
    g_2.r(new AeadKeyManager());
  }

  /**
   * Keeps the entry set it was built with and reads it on every encrypt and decrypt call.
   */
  private static class PrefixedAead implements SymmetricCipher {
    private f_2 primitiveSet;
    public PrefixedAead(f_2 aeads) {
      this.primitiveSet = aeads;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
      // Output is a prefix followed by the ciphertext; decrypt splits that prefix off as exactly 5
      // bytes.
      return ComplianceConfig.concat(primitiveSet.b().a(), ((SymmetricCipher) primitiveSet.b().c()).encrypt(plaintext, associatedData));
    }

    @Override
    public byte[] decrypt(final byte[] ciphertext, final byte[] associatedData)
        throws GeneralSecurityException {
      // Only ciphertexts longer than the 5-byte prefix can carry a key prefix.
      if (ciphertext.length > 5) {
        // A 30-byte input splits into bytes 0 to 4 as the prefix and a 25-byte body.
        byte[] prefix = Arrays.copyOfRange(ciphertext, 0, 5);
        byte[] ciphertextNoPrefix =
            Arrays.copyOfRange(ciphertext, 5, ciphertext.length);

        // The first entry that decrypts wins; each failure is logged and the next matching entry
        // is tried.
        for (f_2.b_2 entry : (List<f_2.b_2>) primitiveSet.c(prefix)) {
          try {
            return ((SymmetricCipher) entry.c()).decrypt(ciphertextNoPrefix, associatedData);
          } catch (GeneralSecurityException e) {
            logger.info("ciphertext prefix matches a key, but cannot decrypt: "
                + e.toString());
          }
        }
      }
      // Let's try all RAWs.
      for (f_2.b_2 entry : (List<f_2.b_2>) primitiveSet.e()) {
        // These entries get the whole input, prefix included. The loop is also reached when every
        // prefix-matched entry failed. Failures here are swallowed.
        try {
          return ((SymmetricCipher) entry.c()).decrypt(ciphertext, associatedData);
        } catch (GeneralSecurityException e) {
        }
      }
      // Reached when no entry decrypts, which includes inputs of 5 bytes or fewer when no fallback
      // entry succeeds.
      throw new GeneralSecurityException("decryption failed");
    }
  }

  /**
   * Package-private constructor; register() creates the instance it registers.
   */
  AeadKeyManager() {}

  @Override
  public Class getPrimitiveClass() {
    return SymmetricCipher.class;
  }

  @Override
  public Class getKeyClass() {
    return SymmetricCipher.class;
  }
}
