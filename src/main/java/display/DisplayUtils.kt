package display

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.annotation.DimenRes
import app.theme.ThemeAttrIds
import com.lanrilor.browser.R

/**
 * Screen and display helpers the views call as DisplayUtils.member(context, ...).
 */
object DisplayUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun getDimension(context: Context, @DimenRes dimenRes: Int): Float = context.resources.getDimension(dimenRes)

    @JvmStatic
    fun getAccessibilityManager(context: Context): AccessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getOrientation(context: Context): Int = context.resources.configuration.orientation

    @JvmStatic
    fun isLandscape(context: Context): Boolean = getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.is_tablet)

    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** The theme's colorPrimary, used to tint the selected item. */
    @JvmStatic
    fun getTintColor(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(ThemeAttrIds.colorPrimary, typedValue, true)
        return typedValue.data
    }

    @JvmStatic
    fun hideView(view: View) {
        view.visibility = View.GONE
    }
}
