/*
 * Holds one integer resource id, set once in the static initializer.
 */
package ui.resources;

public abstract class ResourceIds {

   public static final int resourceId;

   static {
      resourceId = 2131165680;
   }
}
