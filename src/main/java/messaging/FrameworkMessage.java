/*
 * Immutable message holding an integer id and an optional payload, compared by value on both
 * fields.
 */
package messaging;

import kotlin.jvm.internal.Intrinsics;

public final class FrameworkMessage {
   private final int id;
   private final Object obj;

   public FrameworkMessage(int id, Object obj) {
      this.id = id;
      this.obj = obj;
   }

   public final int getId() {
      return this.id;
   }

   public final Object getObj() {
      return this.obj;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof FrameworkMessage) {
            FrameworkMessage message = (FrameworkMessage)other;
            // areEqual treats two null payloads as equal.
            if (this.id == message.id && Intrinsics.areEqual(this.obj, message.obj)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      int result = this.id;
      int objHash;
      if (this.obj == null) {
         objHash = 0;
      } else {
         objHash = this.obj.hashCode();
      }

      // Null payloads hash as 0, so id 2 with no payload gives 2 * 31 + 0 = 62; equal messages
      // hash alike.
      return result * 31 + objHash;
   }

   @Override
   public String toString() {
      // Prints a label other than the class name, e.g. HubFrameworkMessage(id=2, obj=null).
      return "HubFrameworkMessage(id=" + this.id + ", obj=" + this.obj + ")";
   }
}
