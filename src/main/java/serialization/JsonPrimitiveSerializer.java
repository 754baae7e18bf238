/*
 * Writes and reads JsonPrimitive values on JSON formats only. Reading decodes a whole JsonElement
 * first and then checks its type, and writing sends nulls and literals to different element
 * serializers. The descriptor is a STRING-kind primitive under the JsonPrimitive serial name.
 */
package serialization;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonDecoder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonElementSerializersKt;
import kotlinx.serialization.json.JsonLiteral;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonNullSerializer;
import kotlinx.serialization.json.JsonPrimitive;
import kotlinx.serialization.json.internal.JsonExceptionsKt;

public final class JsonPrimitiveSerializer implements KSerializer {
   public static final JsonPrimitiveSerializer INSTANCE;
   private static final SerialDescriptor DESCRIPTOR;

   private JsonPrimitiveSerializer() {
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return DESCRIPTOR;
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      // A value that is not a JsonPrimitive throws ClassCastException.
      this.writePrimitive(encoder, (JsonPrimitive)value);
   }

   @Override
   public JsonPrimitive deserialize(Decoder decoder) {
      // Throws for a non-JSON decoder; otherwise its decodeJsonElement reads the next complete
      // element, whatever its type.
      JsonDecoder jsonDecoder = JsonElementSerializersKt.asJsonDecoder(decoder);
      JsonElement element = jsonDecoder.decodeJsonElement();
      // Any element that is not a JsonPrimitive is rejected with offset -1 and the element's text.
      if (!(element instanceof JsonPrimitive)) {
         // The message names the element's Kotlin class, so an input of [1, 2] reports the
         // JsonArray class.
         String message = "Unexpected JSON element, expected JsonPrimitive, had " + Reflection.getOrCreateKotlinClass(element.getClass());
         throw JsonExceptionsKt.JsonDecodingException(-1, message, element.toString());
      } else {
         return (JsonPrimitive)element;
      }
   }

   public void writePrimitive(Encoder encoder, JsonPrimitive value) {
      // The result is discarded; the call only rejects a non-JSON encoder.
      JsonElementSerializersKt.asJsonEncoder(encoder);
      // JsonNull values are written as the shared JsonNull.INSTANCE. Every other value is cast to
      // JsonLiteral, so any other JsonPrimitive throws ClassCastException.
      if (value instanceof JsonNull) {
         encoder.encodeSerializableValue(JsonNullSerializer.INSTANCE, JsonNull.INSTANCE);
      } else {
         // JsonElementSerializer dispatches on the element's runtime type, here a literal.
         encoder.encodeSerializableValue(JsonElementSerializer.INSTANCE, (JsonLiteral)value);
      }

   }

   static {
      INSTANCE = new JsonPrimitiveSerializer();
      // An empty type-parameter array and a builder that adds nothing leave the descriptor with no
      // elements.
      DESCRIPTOR = SerialDescriptorsKt.buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", PrimitiveKind.STRING.INSTANCE, new SerialDescriptor[0], builder -> Unit.INSTANCE);
   }
}
