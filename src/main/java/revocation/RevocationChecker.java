/*
 * Contract for a configurable certificate revocation checker, plus a static helper that emulates a
 * default argument for check. Callers configure it, may query isModeEnabled, and then pass a
 * certificate chain to check, which returns a response.
 */
package revocation;

import com.lanrilor.revocationcheck.CheckerInitializationException;
import com.lanrilor.revocationcheck.EmptyCertificateChainException;
import com.lanrilor.revocationcheck.RevocationCheckConfig;
import com.lanrilor.revocationcheck.RevocationCheckResponse;

import java.security.cert.X509Certificate;

public interface RevocationChecker {
   void configure(RevocationCheckConfig config);

   /**
    * Whether the configured revocation check uses the given mode
    * ({@link RevocationCheckConfig#REVOCATION_CHECK_ENABLED_OCSP} for OCSP).
    */
   boolean isModeEnabled(int mode);

   /**
    * Takes the certificate chain and an optional existing response; the declared exceptions cover
    * an empty chain and a checker that failed to initialize, among others.
    */
   RevocationCheckResponse check(X509Certificate[] certificates, RevocationCheckResponse response) throws CheckerInitializationException, EmptyCertificateChainException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

   public abstract static class DefaultArgs {
      // Default-argument bridge: bit 2 of the mask replaces the response with null.
      public static RevocationCheckResponse check(RevocationChecker checker, X509Certificate[] certificates, RevocationCheckResponse response, int mask, Object marker) throws CheckerInitializationException, EmptyCertificateChainException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
         // A non-null marker signals a super call, which this helper refuses with
         // UnsupportedOperationException.
         if (marker == null) {
            // Example: a mask of 2 or 3 drops the caller's response and passes null, while a mask
            // of 0 or 1 passes it through unchanged.
            if ((mask & 2) != 0) {
               response = null;
            }

            return checker.check(certificates, response);
         } else {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: check");
         }
      }
   }
}
