package serialization;

public abstract class JsonExtensionsKt {
   /**
    * Returns json.f() directly and adds no logic of its own.
    */
   public static final sq.p_2 getSerializersModule(rq.a_2 json) {
      return json.f();
   }
}
