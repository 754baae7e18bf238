package serialization;

import java.util.List;

import app.schema.m_2;
import serialization.b_2;
import serialization.p_2;
import serialization.q_2;

/**
 * Reads and writes b_2 as a List through a serializer built from p_2.a.
 */
public final class JsonArraySerializer implements mq.b_2 {
   public static final JsonArraySerializer INSTANCE;
   private static final oq.f_2 DESCRIPTOR;

   private JsonArraySerializer() {
   }

   @Override
   public void c(pq.f_2 encoder, Object value) {
      this.writeArray(encoder, (b_2)value);
   }

   @Override
   public oq.f_2 a() {
      return DESCRIPTOR;
   }

   public void writeArray(pq.f_2 encoder, b_2 value) {
      q_2.c(encoder);
      // The list serializer is rebuilt on every call rather than cached.
      nq.a_2.h(p_2.a).c(encoder, value);
   }

   @Override
   public b_2 b(pq.e_2 decoder) {
      q_2.b(decoder);
      // The decoded List is wrapped in a new b_2 instance.
      return new b_2((List)nq.a_2.h(p_2.a).b(decoder));
   }

   static {
      INSTANCE = new JsonArraySerializer();
      // Reading JsonArrayDescriptor.INSTANCE initialises the nested class, which builds its
      // delegate descriptor.
      DESCRIPTOR = JsonArrayDescriptor.INSTANCE;
   }

   // Delegates to the list descriptor, only the serial name differs.
   private static final class JsonArrayDescriptor implements oq.f_2 {
      public static final JsonArrayDescriptor INSTANCE;
      private static final String descriptorName;
      private final oq.f_2 delegate = nq.a_2.h(p_2.a).a();

      private JsonArrayDescriptor() {
      }

      @Override
      public String h() {
         // Only the serial name differs from the delegate, so formats can tell this type apart
         // from an ordinary list.
         return descriptorName;
      }

      @Override
      public m_2 j() {
         return this.delegate.j();
      }

      @Override
      public int c(String name) {
         return this.delegate.c(name);
      }

      @Override
      public List getAnnotations() {
         return this.delegate.getAnnotations();
      }

      @Override
      public oq.f_2 g(int index) {
         return this.delegate.g(index);
      }

      @Override
      public int d() {
         return this.delegate.d();
      }

      @Override
      public boolean b() {
         return this.delegate.b();
      }

      @Override
      public boolean n() {
         return this.delegate.n();
      }

      @Override
      public String e(int index) {
         return this.delegate.e(index);
      }

      @Override
      public List f(int index) {
         return this.delegate.f(index);
      }

      @Override
      public boolean i(int index) {
         return this.delegate.i(index);
      }

      static {
         // INSTANCE is created before descriptorName is set. h() reads the name only at call time.
         INSTANCE = new JsonArrayDescriptor();
         descriptorName = "kotlinx.serialization.json.JsonArray";
      }
   }
}
