/*
 * A companion-held read-only enabled flag, a Fetcher obtained afresh from FetcherProvider on each
 * access, and a helper that turns a View.MeasureSpec into a measured size for custom views.
 */
package app.ui

import android.view.View
import app.provider.Fetcher
import app.provider.FetcherProvider
import kotlin.math.min

abstract class ViewHelper {
companion object {
    private var enabled = false


    val isEnabled: Boolean
        get() = enabled

    val log: Fetcher
        get() = FetcherProvider.instance.getFetcher()

    /**
     * EXACTLY returns the spec size, AT_MOST caps the default at it, and UNSPECIFIED returns the
     * default. For example, a default of 200 under AT_MOST 150 gives 150.
     */
    fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        val mode = View.MeasureSpec.getMode(measureSpec)
        val size = View.MeasureSpec.getSize(measureSpec)
        when (mode) {
            View.MeasureSpec.EXACTLY -> return size
            View.MeasureSpec.AT_MOST -> return min(defaultSize, size)
            View.MeasureSpec.UNSPECIFIED -> return defaultSize
            else -> throw IllegalArgumentException()
        }
    }
}
}
