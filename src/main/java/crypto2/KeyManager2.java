package crypto2;

public interface KeyManager2 {
   Object getPrimitive(com.google.crypto.tink.f_2 primitiveSet);

   Class getPrimitiveClass();

   Class getKeyClass();
}
