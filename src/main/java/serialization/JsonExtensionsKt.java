package serialization;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.modules.SerializersModule;

public abstract class JsonExtensionsKt {
   /**
    * Returns json.getSerializersModule() directly and adds no logic of its own.
    */
   public static final SerializersModule getSerializersModule(Json json) {
      return json.getSerializersModule();
   }
}
