/*
 * Finds a KMS client provider for a key URI by scanning a static list in order and returning the
 * first provider whose supports check accepts the URI.
 */
package crypto2;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class KmsClients {
   /**
    * A copy-on-write list gives each iteration a snapshot, so concurrent changes cannot disturb a
    * lookup in progress.
    */
   private static final CopyOnWriteArrayList clients = new CopyOnWriteArrayList();

   public static KmsClientProvider findClient(String keyUri) throws GeneralSecurityException {
      Iterator iterator = clients.iterator();

      KmsClientProvider client;
      do {
         // When the end is reached without a match, including on an empty list, the lookup fails
         // with GeneralSecurityException naming the URI.
         if (!iterator.hasNext()) {
            StringBuilder message = new StringBuilder();
            message.append("No KMS client does support: ");
            message.append(keyUri);
            throw new GeneralSecurityException(message.toString());
         }

         client = (KmsClientProvider)iterator.next();
      } while(!client.supports(keyUri));

      return client;
   }
}
