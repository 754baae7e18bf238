package util

import android.content.res.Resources
import app.ui.ViewHelper

/**
 * The system font scale that sized components follow, and the size a measure spec leaves a view.
 */
object ScalingUtility {
    var fontScale = 1f
        private set

    /** Reads the system font scale again; branding calls this when it restyles a component. */
    fun refresh() {
        fontScale = Resources.getSystem().configuration.fontScale
    }

    /** The default size, kept within what the measure spec allows. */
    fun limitViewSize(defaultSize: Int, measureSpec: Int): Int = ViewHelper.measureSize(defaultSize, measureSpec)
}
