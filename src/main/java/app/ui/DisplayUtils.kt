/*
 * Extension functions on Context, Resources and AppCompatImageView that convert between dp and
 * pixels, read the theme colour and the night-mode and tablet settings, and start whichever
 * animated drawable an image view holds. None of them caches anything. Each call reads the current
 * resources, so results follow configuration changes.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.AnimatedStateListDrawable
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Handler
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.accessibility.AccessibilityManager
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.R
import logging.LogTag
import app.util.Logger2
import app.theme.ThemeAttrIds

/**
 * Scales by densityDpi over the 160 dpi baseline. For example, 16 dp on a 480 dpi screen gives 16
 * × (480 / 160) = 48 px.
 */
fun Context.dpToPixels(dp: Float): Float {
    val density = resources.getDisplayMetrics().densityDpi
    return dp * (density.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

fun Context.getAccessibilityManager(): AccessibilityManager {
    return (this.getSystemService(Context.ACCESSIBILITY_SERVICE)) as AccessibilityManager
}

/**
 * getDimension returns pixels, so dividing by density converts back to dp. For example, a 48 px
 * dimension at density 3 gives 16.
 */
fun Context.dimenToDp(@DimenRes dimenRes: Int) =
    resources.getDimension(dimenRes) / resources.displayMetrics.density

fun Context.getScreenWidth() = resources.displayMetrics.widthPixels

@ColorInt
fun Context.getThemeColor(): Int {
    var colorAccent : Int = Color.WHITE

    val typedValue = TypedValue()
    // Passing true follows attribute references through to the final value. If
    // ThemeAttrIds.colorPrimary does not resolve, the white default is returned.
    if (this.getTheme().resolveAttribute(ThemeAttrIds.colorPrimary, typedValue, true)) {
        colorAccent = typedValue.data
    }

    return colorAccent
}
fun Resources.isNightMode() : Boolean{
    // Masking keeps only the night bits of uiMode. Only UI_MODE_NIGHT_YES gives true, so NIGHT_NO
    // and undefined modes both give false.
    val dayNightFlag = this.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return when (dayNightFlag) {
        Configuration.UI_MODE_NIGHT_YES -> true
        else -> false
    }
}

fun isDarkMode(context: Context?): Boolean {
    // The ?. chain turns a null context into a null mode, which falls to else and returns false.
    val uiMode = context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
    return when (uiMode) {
        Configuration.UI_MODE_NIGHT_YES -> true
        else -> false
    }
}
/**
 * Falls back to false when resources is null. Otherwise the answer is whatever the is_tablet
 * boolean resource holds for the current configuration.
 */
fun Context.isTablet() = this.resources?.getBoolean(R.bool.is_tablet) ?: false

fun AppCompatImageView.startVectorAnimation() {
    when {
        // The compat type is tested first, so a drawable built through
        // AnimatedVectorDrawableCompat is started through that wrapper.
        drawable is AnimatedVectorDrawableCompat ->
            (drawable as AnimatedVectorDrawableCompat).start()

        drawable is AnimatedVectorDrawable -> (drawable as AnimatedVectorDrawable).start()

        // A state-list drawable animates by switching the view to the state_animate state. The
        // change is posted through a Handler on the calling thread's looper, so it runs after the
        // current message finishes.
        drawable is AnimatedStateListDrawable -> Handler().post {
            setImageState(intArrayOf(R.attr.state_animate), false)
        }

        else -> Logger2.warn(
            LogTag,
            "Extensions",
            "AppCompatImageView does not have an animated vector to start animation."
        )
    }
}
