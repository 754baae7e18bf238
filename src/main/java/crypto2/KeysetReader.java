/*
 * Contract for reading a Tink keyset in plain or encrypted form from some source, where failures
 * surface as protobuf parse, character conversion or missing-file exceptions.
 */
package crypto2;

import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.io.CharConversionException;
import java.io.FileNotFoundException;

public interface KeysetReader {
   EncryptedKeyset readEncryptedKeyset() throws InvalidProtocolBufferException, CharConversionException, FileNotFoundException;

   Keyset read() throws InvalidProtocolBufferException, CharConversionException, FileNotFoundException;
}
