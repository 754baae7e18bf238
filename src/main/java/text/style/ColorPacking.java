/*
 * Packs three 8-bit channels into one int and reads them back by shifting and masking.
 */
package text.style;

public abstract class ColorPacking {

   /**
    * pack does not mask its inputs, so a channel value above 255 spills into the next byte.
    */
   public static final int packArgb(int red, int green, int blue) {
      return pack(red, green, blue);
   }

   // red goes to the low byte, then green, then blue
   private static final int pack(int red, int green, int blue) {
      return red | green << 8 | blue << 16;
   }

   /**
    * With pack(0x12, 0x34, 0x56) = 0x563412, red gives 0x12, green 0x34 and blue 0x56.
    */
   public static final int red(int color) {
      return lowByte(color);
   }

   public static final int green(int color) {
      return midByte(color);
   }

   public static final int blue(int color) {
      return highByte(color);
   }

   private static final int lowByte(int color) {
      return color & 255;
   }

   private static final int midByte(int color) {
      return color >> 8 & 255;
   }

   private static final int highByte(int color) {
      return color >> 16 & 255;
   }
}
