/*
 * Contract for a KMS client that says which key URIs it handles and supplies a cipher for them.
 */
package crypto2;

import java.security.GeneralSecurityException;

public interface KmsClientProvider {
   boolean supports(String keyUri);

   AssociatedDataCipher getClient(String keyUri) throws GeneralSecurityException;
}
