/*
 * An X509 trust manager that first runs an optional delegate's server-chain check and then a
 * revocation check, rejecting the chain when the revocation response does not allow usage. Any
 * throwable raised along the way, checked or unchecked, leaves checkServerTrusted unwrapped
 * through sneakyThrow. Client-chain checks are not supported, and no accepted issuers are
 * reported.
 */
package revocation;

import com.lanrilor.revocationcheck.RevocationCheckResponse;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.loader.CharCursor;
import app.loader.SecureEntropy;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

public class RevocationTrustManager implements X509TrustManager {
   private RevocationChecker checker;
   private X509TrustManager delegate;

   public RevocationTrustManager(RevocationChecker checker, TrustManager trustManager) {
      this.checker = checker;
      // The cast throws ClassCastException at construction if the trust manager is not an
      // X509TrustManager; a null trust manager is kept and skipped during checks.
      this.delegate = (X509TrustManager)trustManager;
   }

   @Override
   public void checkClientTrusted(X509Certificate[] certificates, String authType) {
      // Every client-chain check fails with UnsupportedOperationException.
      throw new UnsupportedOperationException();
   }

   @Override
   public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      try {
         X509TrustManager trustManager = this.delegate;
         // With no delegate, the revocation check alone decides the outcome.
         if (trustManager != null) {
            trustManager.checkServerTrusted(certificates, authType);
         }

         // No earlier response is passed in, and a null result counts as passing.
         RevocationCheckResponse response = this.checker.check(certificates, null);
         // Reject the chain when the revocation check does not pass.
         if (response != null && !response.getUsagePolicyErrors().getAllowUsage()) {
            short key = (short)(SecureEntropy.nextInt2() ^ 0xffffef26);
            int[] chars = new int[19];
            CharCursor cursor = new CharCursor("");
            int index = 0;

            // Builds the exception message one character at a time into a fixed 19-slot buffer,
            // and index counts the characters produced, which bounds the string built below.
            while (cursor.hasNext()) {
               int code = cursor.nextChar();
               Transform transform = Transform.forCode(code);
               int offset = transform.keyOf(code);
               short[] table = StringTables.table;
               chars[index] = transform.decode((table[index % table.length] ^ key + key + index) + offset);
               ++index;
            }

            Object[] arguments = new Object[]{new String(chars, 0, index)};
            // Loads the exception class and its one-argument constructor by name through
            // reflection.
            Constructor<?> constructor = Class.forName(StringTables.decode("",
                  (short)(SecureEntropy.nextInt2() ^ 0xffffc87e)))
                  .getConstructor(Class.forName(TextCodec.decode("",
                  (short)(SecureEntropy.nextInt2() ^ 0xffffe54e), (short)(SecureEntropy.nextInt2() ^ 0xffffe901))));
            Object exception;
            try {
               constructor.setAccessible(true);
               exception = constructor.newInstance(arguments);
            } catch (InvocationTargetException e) {
               // Unwraps constructor failures so that the real cause propagates instead of
               // InvocationTargetException.
               throw e.getCause();
            }
            // If the built object is not a CertificateException, the cast throws
            // ClassCastException, which the outer catch also rethrows.
            throw (CertificateException)exception;
         }
      } catch (Throwable thrown) {
         // Rethrows everything unchanged, including the delegate's CertificateException and the
         // rejection built above.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      // Returns null rather than an empty array.
      return null;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
