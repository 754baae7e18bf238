/*
 * Resolves Material theme attributes to colors and mixes colors. Each attribute resolves to a
 * TypedValue through MaterialAttributes, and resolveTypedValue then reads the referenced color
 * resource when a resource id is present, otherwise the raw data. The OrDefault and
 * resolveThemeColor paths tolerate a missing attribute, while the name and view lookups throw.
 */
package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public abstract class ThemeColors {
   public static int withAlpha(int color, int alpha) {
      // Scales the color's existing alpha instead of replacing it: a color alpha of 128 with an
      // alpha argument of 128 gives 128 * 128 / 255 = 64.
      alpha = Color.alpha(color) * alpha / 255;
      return ColorUtils.setAlphaComponent(color, alpha);
   }

   public static int getColorOrDefault(Context context, int attr, int defaultColor) {
      Integer color = resolveThemeColor(context, attr);
      if (color != null) {
         // The default is returned only when the attribute does not resolve.
         defaultColor = color;
      }
      return defaultColor;
   }

   public static int getColorByName(Context context, int attr, String name) {
      TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(context, attr, name);
      return resolveTypedValue(context, value);
   }

   public static int getViewColor(View view, int attr) {
      TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(view, attr);
      return resolveTypedValue(view.getContext(), value);
   }

   public static int getViewColorOrDefault(View view, int attr, int defaultColor) {
      return getColorOrDefault(view.getContext(), attr, defaultColor);
   }

   public static Integer resolveThemeColor(Context context, int attr) {
      TypedValue value = MaterialAttributes.resolve(context, attr);
      return value != null ? resolveTypedValue(context, value) : null;
   }

   public static ColorStateList getThemeColorStateList(Context context, int attr) {
      TypedValue value = MaterialAttributes.resolve(context, attr);
      // Prefers a color state list resource, then a literal color, and returns null when the
      // literal data is 0.
      return value == null ? null : (value.resourceId != 0 ? ContextCompat.getColorStateList(context, value.resourceId) : (value.data != 0 ? ColorStateList.valueOf(value.data) : null));
   }

   public static boolean isLightColor(int color) {
      // A color of 0, which is fully transparent black, always counts as not light.
      return color != 0 && ColorUtils.calculateLuminance(color) > 0.5;
   }

   public static int composite(int background, int foreground) {
      // The argument order flips here, because ColorUtils takes the foreground first.
      return ColorUtils.compositeColors(foreground, background);
   }

   public static int blendWithAlpha(int background, int foreground, float alphaFraction) {
      // Example: a foreground alpha of 200 with a fraction of 0.5 becomes 100 before compositing.
      return composite(background, ColorUtils.setAlphaComponent(foreground, Math.round((float) Color.alpha(foreground) * alphaFraction)));
   }

   public static int blendViewColors(View view, int backgroundAttr, int foregroundAttr, float alphaFraction) {
      return blendWithAlpha(getViewColor(view, backgroundAttr), getViewColor(view, foregroundAttr), alphaFraction);
   }

   private static int resolveTypedValue(Context context, TypedValue value) {
      // A nonzero resource id wins over the inline data.
      return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
   }
}
