/*
 * Lets JsonObject values be written and read as string-keyed maps of JSON elements, refusing
 * encoders and decoders that are not JSON. serialize and deserialize build a fresh map serializer
 * on each call, and the descriptor reports JsonObject as its serial name. The nested descriptor
 * class initializes when the outer static block reads its INSTANCE. Each of its two static fields
 * is set in its own static block.
 */
package serialization;

import java.util.List;
import java.util.Map;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonElementSerializersKt;
import kotlinx.serialization.json.JsonObject;

/**
 * Reads and writes JsonObject as a Map through a serializer built from the String serializer and JsonElementSerializer.
 */
public final class JsonObjectSerializer implements KSerializer {
   public static final JsonObjectSerializer INSTANCE;
   private static final SerialDescriptor DESCRIPTOR;

   private JsonObjectSerializer() {
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      // A value that is not a JsonObject throws ClassCastException.
      this.writeObject(encoder, (JsonObject)value);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return DESCRIPTOR;
   }

   public void writeObject(Encoder encoder, JsonObject value) {
      // The result is discarded; the call only rejects a non-JSON encoder before anything is
      // written.
      JsonElementSerializersKt.asJsonEncoder(encoder);
      // Keys go through the String serializer, and each value through JsonElementSerializer, which
      // picks the form for the element's type.
      BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), JsonElementSerializer.INSTANCE).serialize(encoder, value);
   }

   @Override
   public JsonObject deserialize(Decoder decoder) {
      // Rejects a non-JSON decoder before any input is consumed.
      JsonElementSerializersKt.asJsonDecoder(decoder);
      // The decoded Map is wrapped in a new JsonObject instance.
      return new JsonObject((Map)BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), JsonElementSerializer.INSTANCE).deserialize(decoder));
   }

   static {
      INSTANCE = new JsonObjectSerializer();
      DESCRIPTOR = JsonObjectDescriptor.INSTANCE;
   }

   // Delegates to the map descriptor, only the serial name differs.
   private static final class JsonObjectDescriptor implements SerialDescriptor {
      public static final JsonObjectDescriptor INSTANCE;
      private static final String descriptorName;
      /**
       * Built once, in the constructor of the single INSTANCE.
       */
      private final SerialDescriptor delegate = BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), JsonElementSerializer.INSTANCE).getDescriptor();

      private JsonObjectDescriptor() {
      }

      @Override
      public SerialKind getKind() {
         // Forwarding the kind keeps JsonObject treated as a map when encoded.
         return this.delegate.getKind();
      }

      @Override
      public List getAnnotations() {
         return this.delegate.getAnnotations();
      }

      @Override
      public List getElementAnnotations(int index) {
         return this.delegate.getElementAnnotations(index);
      }

      @Override
      public SerialDescriptor getElementDescriptor(int index) {
         return this.delegate.getElementDescriptor(index);
      }

      @Override
      public String getElementName(int index) {
         return this.delegate.getElementName(index);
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
      public boolean isElementOptional(int index) {
         return this.delegate.isElementOptional(index);
      }

      @Override
      public boolean isInline() {
         return this.delegate.isInline();
      }

      @Override
      public String getSerialName() {
         return descriptorName;
      }

      @Override
      public int getElementIndex(String name) {
         return this.delegate.getElementIndex(name);
      }

      static {
         INSTANCE = new JsonObjectDescriptor();
         // Set after the constructor runs, which is harmless because getSerialName reads the field
         // at call time.
         descriptorName = "kotlinx.serialization.json.JsonObject";
      }
   }
}
