package text.style;

import lp.a_2;

public abstract class NanFallback {

   /**
    * Calls other only when whenNan is NaN; otherwise whenNan is returned unchanged.
    */
   public static final float orIfNaN(float whenNan, a_2 other) {
      return orIfNaNSupplied(whenNan, other);
   }

   private static final float orIfNaNSupplied(float value, a_2 fallback) {
      return Float.isNaN(value) ? ((Number)fallback.invoke()).floatValue() : value;
   }
}
