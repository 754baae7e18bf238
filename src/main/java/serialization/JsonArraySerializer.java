/*
 * Serializes JsonArray values as lists of JSON elements and reads them back, accepting only JSON
 * encoders and decoders. Writing and reading both go through a list serializer of
 * JsonElementSerializer. The descriptor answers with that list's structure under the JsonArray
 * serial name.
 */
package serialization;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonElementSerializersKt;

/**
 * Reads and writes JsonArray as a List through a serializer built from JsonElementSerializer.
 */
public final class JsonArraySerializer implements KSerializer {
   public static final JsonArraySerializer INSTANCE;
   private static final SerialDescriptor DESCRIPTOR;

   private JsonArraySerializer() {
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      // A value that is not a JsonArray throws ClassCastException.
      this.writeArray(encoder, (JsonArray)value);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return DESCRIPTOR;
   }

   public void writeArray(Encoder encoder, JsonArray value) {
      // The result is discarded; the call only rejects a non-JSON encoder before anything is
      // written.
      JsonElementSerializersKt.asJsonEncoder(encoder);
      // Each element is written by JsonElementSerializer, which picks the form for object, array
      // or primitive elements.
      BuiltinSerializersKt.ListSerializer(JsonElementSerializer.INSTANCE).serialize(encoder, value);
   }

   @Override
   public JsonArray deserialize(Decoder decoder) {
      // Rejects a non-JSON decoder before any input is consumed.
      JsonElementSerializersKt.asJsonDecoder(decoder);
      // The decoded List is wrapped in a new JsonArray instance.
      return new JsonArray((List)BuiltinSerializersKt.ListSerializer(JsonElementSerializer.INSTANCE).deserialize(decoder));
   }

   static {
      INSTANCE = new JsonArraySerializer();
      // Reading JsonArrayDescriptor.INSTANCE here runs the nested class's static block.
      DESCRIPTOR = JsonArrayDescriptor.INSTANCE;
   }

   // Delegates to the list descriptor, only the serial name differs.
   private static final class JsonArrayDescriptor implements SerialDescriptor {
      public static final JsonArrayDescriptor INSTANCE;
      private static final String descriptorName;
      /**
       * Built once, in the constructor of the single INSTANCE.
       */
      private final SerialDescriptor delegate = BuiltinSerializersKt.ListSerializer(JsonElementSerializer.INSTANCE).getDescriptor();

      private JsonArrayDescriptor() {
      }

      @Override
      public String getSerialName() {
         return descriptorName;
      }

      @Override
      public SerialKind getKind() {
         // Forwarding the kind keeps JsonArray treated as a list when encoded.
         return this.delegate.getKind();
      }

      @Override
      public int getElementIndex(String name) {
         return this.delegate.getElementIndex(name);
      }

      @Override
      public List getAnnotations() {
         return this.delegate.getAnnotations();
      }

      @Override
      public SerialDescriptor getElementDescriptor(int index) {
         return this.delegate.getElementDescriptor(index);
      }

      @Override
      public int getElementsCount() {
         return this.delegate.getElementsCount();
      }

      @Override
      public boolean isNullable() {
         return this.delegate.isNullable();
      }

      @Override
      public boolean isInline() {
         return this.delegate.isInline();
      }

      @Override
      public String getElementName(int index) {
         return this.delegate.getElementName(index);
      }

      @Override
      public List getElementAnnotations(int index) {
         return this.delegate.getElementAnnotations(index);
      }

      @Override
      public boolean isElementOptional(int index) {
         return this.delegate.isElementOptional(index);
      }

      static {
         INSTANCE = new JsonArrayDescriptor();
         // Set after the constructor runs, which is harmless because getSerialName reads the field
         // at call time.
         descriptorName = "kotlinx.serialization.json.JsonArray";
      }
   }
}
