/*
 * Turns a Tink primitive set into a primitive object and reports the primitive and key classes it
 * works with.
 */
package crypto2;

public interface KeyManager2 {
   Object getPrimitive(com.google.crypto.tink.PrimitiveSet primitiveSet);

   Class getPrimitiveClass();

   Class getKeyClass();
}
