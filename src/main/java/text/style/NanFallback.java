/*
 * Returns the given float unless it is NaN, in which case the supplier is invoked and its Number
 * result is converted to float, so the supplier runs only for NaN.
 */
package text.style;

import kotlin.jvm.functions.Function0;

public abstract class NanFallback {

   public static final float orIfNaN(float whenNan, Function0 other) {
      return orIfNaNSupplied(whenNan, other);
   }

   private static final float orIfNaNSupplied(float value, Function0 fallback) {
      return Float.isNaN(value) ? ((Number)fallback.invoke()).floatValue() : value;
   }
}
