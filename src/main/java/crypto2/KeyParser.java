/*
 * Contract for parsing serialized protobuf bytes into Tink key data, a key object or a keyset
 * message, with a separate check of whether a type URL is supported.
 */
package crypto2;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.security.GeneralSecurityException;

public interface KeyParser {
   boolean supportsKeyType(String typeUrl);

   KeyData parseKeyData(ByteString serialized) throws GeneralSecurityException;

   Object parseKey(ByteString serialized) throws GeneralSecurityException;

   MessageLite parseKeyset(ByteString serialized) throws GeneralSecurityException;
}
