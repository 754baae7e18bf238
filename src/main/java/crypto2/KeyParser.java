package crypto2;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.k0_2;

import java.security.GeneralSecurityException;

public interface KeyParser {
   boolean supportsKeyType(String typeUrl);

   KeyData parseKeyData(ByteString serialized) throws GeneralSecurityException;

   Object parseKey(ByteString serialized) throws GeneralSecurityException;

   k0_2 parseKeyset(ByteString serialized) throws GeneralSecurityException;
}
