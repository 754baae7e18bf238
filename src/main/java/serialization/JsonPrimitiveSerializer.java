package serialization;

import serialization.d0_2;
import serialization.h_2;
import serialization.q_2;
import serialization.u;
import serialization.v_2;
import serialization.y_2;
import serialization.z_2;

public final class JsonPrimitiveSerializer implements mq.b_2 {
   public static final JsonPrimitiveSerializer INSTANCE;
   private static final oq.f_2 DESCRIPTOR;

   private JsonPrimitiveSerializer() {
   }

   @Override
   public oq.f_2 a() {
      return DESCRIPTOR;
   }

   @Override
   public void c(pq.f_2 encoder, Object value) {
      this.writePrimitive(encoder, (d0_2)value);
   }

   @Override
   public d0_2 b(pq.e_2 decoder) {
      // The value is read as a whole element, not token by token.
      JsonDecoderEncoder jsonDecoder = q_2.d(decoder);
      h_2 element = jsonDecoder.getJsonElement();
      // Any element that is not a d0_2 is rejected with offset -1 and the element's text.
      if (!(element instanceof d0_2)) {
         String message = "Unexpected JSON element, expected JsonPrimitive, had " + mp.u.b(element.getClass());
         throw sq.t_2.f(-1, message, element.toString());
      } else {
         return (d0_2)element;
      }
   }

   public void writePrimitive(pq.f_2 encoder, d0_2 value) {
      q_2.c(encoder);
      // y_2 values are written as the shared y_2.INSTANCE. Every other value is cast to u, so any
      // other d0_2 throws ClassCastException.
      if (value instanceof y_2) {
         encoder.j(z_2.a, y_2.INSTANCE);
      } else {
         encoder.j(v_2.a, (u)value);
      }

   }

   static {
      INSTANCE = new JsonPrimitiveSerializer();
      // This descriptor declares no element descriptors.
      DESCRIPTOR = oq.l_2.e("kotlinx.serialization.json.JsonPrimitive", oq.e_2.i_2.a, new oq.f_2[0], null, 8, null);
   }
}
