/*
 * Contract for persisting a Tink keyset in plain or encrypted form, reporting failures as
 * IOException.
 */
package crypto2;

import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.proto.Keyset;

import java.io.IOException;

public interface KeysetWriter {
   void writeKeyset(Keyset keyset) throws IOException;

   void writeEncryptedKeyset(EncryptedKeyset keyset) throws IOException;
}
