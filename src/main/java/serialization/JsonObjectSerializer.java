package serialization;

import java.util.List;
import java.util.Map;

import app.schema.m_2;
import serialization.b0_2;
import serialization.p_2;
import serialization.q_2;

/**
 * Reads and writes b0_2 as a Map through a serializer built from mp.z_2.a and p_2.a.
 */
public final class JsonObjectSerializer implements mq.b_2 {
   public static final JsonObjectSerializer INSTANCE;
   private static final oq.f_2 DESCRIPTOR;

   private JsonObjectSerializer() {
   }

   @Override
   public void c(pq.f_2 encoder, Object value) {
      this.writeObject(encoder, (b0_2)value);
   }

   @Override
   public oq.f_2 a() {
      return DESCRIPTOR;
   }

   public void writeObject(pq.f_2 encoder, b0_2 value) {
      q_2.c(encoder);
      // The map serializer is rebuilt on every call rather than cached.
      nq.a_2.k(nq.a_2.D(mp.z_2.a), p_2.a).c(encoder, value);
   }

   @Override
   public b0_2 b(pq.e_2 decoder) {
      q_2.b(decoder);
      // The decoded Map is wrapped in a new b0_2 instance.
      return new b0_2((Map)nq.a_2.k(nq.a_2.D(mp.z_2.a), p_2.a).b(decoder));
   }

   static {
      INSTANCE = new JsonObjectSerializer();
      // Reading JsonObjectDescriptor.INSTANCE initialises the nested class, which builds its
      // delegate descriptor.
      DESCRIPTOR = JsonObjectDescriptor.INSTANCE;
   }

   // Delegates to the map descriptor, only the serial name differs.
   private static final class JsonObjectDescriptor implements oq.f_2 {
      public static final JsonObjectDescriptor INSTANCE;
      private static final String descriptorName;
      private final oq.f_2 delegate = nq.a_2.k(nq.a_2.D(mp.z_2.a), p_2.a).a();

      private JsonObjectDescriptor() {
      }

      @Override
      public m_2 j() {
         return this.delegate.j();
      }

      @Override
      public List getAnnotations() {
         return this.delegate.getAnnotations();
      }

      @Override
      public List f(int index) {
         return this.delegate.f(index);
      }

      @Override
      public oq.f_2 g(int index) {
         return this.delegate.g(index);
      }

      @Override
      public String e(int index) {
         return this.delegate.e(index);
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
      public boolean i(int index) {
         return this.delegate.i(index);
      }

      @Override
      public boolean n() {
         return this.delegate.n();
      }

      @Override
      public String h() {
         // Only the serial name differs from the delegate, so formats can tell this type apart
         // from an ordinary map.
         return descriptorName;
      }

      @Override
      public int c(String name) {
         return this.delegate.c(name);
      }

      static {
         // INSTANCE is created before descriptorName is set. h() reads the name only at call time,
         // after this block has finished.
         INSTANCE = new JsonObjectDescriptor();
         descriptorName = "kotlinx.serialization.json.JsonObject";
      }
   }
}
