/*
 * Decoder that also exposes the current JsonElement and a Json instance, and works as both a plain
 * and a composite decoder.
 */
package serialization;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;

public interface JsonDecoderEncoder extends Decoder, CompositeDecoder {
   JsonElement getJsonElement();

   Json asJsonObject();
}
