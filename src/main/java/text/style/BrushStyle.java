/*
 * Foreground style that carries a brush and an alpha. getColor returns the same z0_2.b.e() value
 * for every instance, and getBrush returns the brush itself.
 */
package text.style;

import kotlin.jvm.internal.Intrinsics;

import r2.q0_2;
import r2.r1_2;
import r2.z0_2;

final class BrushStyle implements ForegroundStyle {

   private final r1_2 value;
   private final float alphaValue;

   public BrushStyle(r1_2 value, float alphaValue) {
      this.value = value;
      this.alphaValue = alphaValue;
   }

   @Override
   public float getAlpha() {
      return this.alphaValue;
   }

   @Override
   public long getColor() {
      return z0_2.b.e();
   }

   @Override
   public q0_2 getBrush() {
      return this.value;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BrushStyle)) {
         return false;
      } else {
         BrushStyle otherStyle = (BrushStyle)other;
         if (!Intrinsics.areEqual(this.value, otherStyle.value)) {
            return false;
         } else {
            // Float.compare treats two NaN alphas as equal and tells 0.0 apart from -0.0, which
            // keeps equals consistent with Float.hashCode below.
            return Float.compare(this.alphaValue, otherStyle.alphaValue) == 0;
         }
      }
   }

   public final r1_2 getValue() {
      return this.value;
   }

   @Override
   public int hashCode() {
      // Combines the same two fields that equals compares, using the usual multiplier of 31.
      return this.value.hashCode() * 31 + Float.hashCode(this.alphaValue);
   }

   @Override
   public String toString() {
      return "BrushStyle(value=" + this.value + ", alpha=" + this.alphaValue + ")";
   }
}
