/*
 * Contract for computing a MAC over data and for checking a given MAC against data.
 */
package crypto2;

import java.security.GeneralSecurityException;

public interface MacPrimitive {
   void verify(byte[] mac, byte[] data) throws GeneralSecurityException;

   byte[] computeMac(byte[] data) throws GeneralSecurityException;
}
