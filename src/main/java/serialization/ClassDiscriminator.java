/*
 * Runtime-retained annotation holding a discriminator string, readable by reflection.
 */
package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ClassDiscriminator {
   public String discriminator();
}
