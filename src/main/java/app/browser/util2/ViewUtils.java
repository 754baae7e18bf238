/*
 * Static helpers that read display metrics and configuration, tint drawables, and toggle manifest
 * components through the package manager.
 */
package app.browser.util2;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class ViewUtils {
    public static final ViewUtils INSTANCE = new ViewUtils();

    private ViewUtils() {
    }

    public static final int getScreenWidth(Context context) {
        // Width in pixels from the resources' current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static final int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static final Drawable getTintedDrawable(Context context, int drawable, int color) {
        Drawable mutated = ContextCompat.getDrawable(context, drawable);
        // A drawable that failed to load skips both steps and is returned as null.
        if (mutated != null) {
            // mutate gives this drawable its own state, so tinting it leaves other drawables from
            // the same resource unchanged.
            mutated = mutated.mutate();
        }
        if (mutated != null) {
            Drawable drawableWrap = DrawableCompat.wrap(mutated);
            DrawableCompat.setTint(drawableWrap, ContextCompat.getColor(context, color));
        }
        return mutated;
    }

    public static final boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == 0;
    }

    public static final void setComponentEnabled(Context context, Class<?> cls, boolean enabled) {
        ComponentName componentName = new ComponentName(context, cls);
        // 1 and 2 are the enabled and disabled component states; the final 1 is DONT_KILL_APP, so
        // the app keeps running after the change.
        context.getPackageManager().setComponentEnabledSetting(componentName, enabled ? 1 : 2, 1);
    }
}
