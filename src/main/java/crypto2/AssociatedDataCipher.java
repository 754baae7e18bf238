/*
 * Contract for ciphers whose encrypt and decrypt both take associated data alongside the payload
 * bytes.
 */
package crypto2;

import java.security.GeneralSecurityException;

public interface AssociatedDataCipher {
   byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException;

   byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException;
}
