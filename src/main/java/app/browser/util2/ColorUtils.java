/*
 * Picks a button color list by the color's contrast against white, and darkens ARGB colors channel
 * by channel while keeping alpha; one stateless INSTANCE serves all callers.
 */
package app.browser.util2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.lanrilor.browser.R;

public final class ColorUtils {
    public static final ColorUtils INSTANCE = new ColorUtils();
    private static final float SMALL_TEXT_THRESHOLD = 3.0f;

    private ColorUtils() {
    }

    /** Linearizes one 0-255 sRGB channel. */
    private final float getLuminanceForGivenColor(int component) {
        // Channel values 0 to 10 of 255 fall below 0.03928 and use the linear segment; higher
        // values use the gamma curve.
        float f = component / 255.0f;
        return f < 0.03928f ? f / 12.92f : (float) Math.pow((f + 0.055f) / 1.055f, 2.4d);
    }

    /** Contrast ratio of the color against white. */
    private final float getLuminance(int colorValue) {
        return Math.abs(1.05f / ((getLuminanceForGivenColor(Color.red(colorValue)) * 0.2126f) + (getLuminanceForGivenColor(Color.green(colorValue)) * 0.7152f) + (getLuminanceForGivenColor(Color.blue(colorValue)) * 0.0722f) + 0.05f));
    }

    public final ColorStateList getButtonColorStateList(int colorValue, Context context) {
        // White gives 1.05 / 1.05 = 1, which is below 3, so it gets the light list; black gives
        // 1.05 / 0.05 = 21, so it gets the dark list.
        if (getLuminance(colorValue) < SMALL_TEXT_THRESHOLD) {
            return ContextCompat.getColorStateList(context, R.color.button_color_light);
        }
        return ContextCompat.getColorStateList(context, R.color.button_color_dark);
    }

    /** Darkens the color by the default of 25%. */
    public final int darkenColor(int colorValue) {
        return darkenColor(colorValue, 0.25);
    }

    public final int darkenColor(int colorValue, double percentage) {
        return Color.argb(Color.alpha(colorValue), darkenChannel(Color.red(colorValue), percentage), darkenChannel(Color.green(colorValue), percentage), darkenChannel(Color.blue(colorValue), percentage));
    }

    private final int darkenChannel(int component, double percentage) {
        double d = component;
        // Subtracts the given fraction of the channel and truncates, so 200 at 0.25 becomes 150; a
        // percentage above 1 clamps to 0 instead of going negative.
        return (int) Math.max(d - (percentage * d), 0.0d);
    }
}
