package zoom

import app.browser.settings.BrowserSetting
import java.util.TreeSet

/**
 * The text zoom steps (percent) that the zoom widget moves between, within the 50..200 that the
 * text zoom setting allows; 100 is the page's own size.
 */
object ZoomLevels {

    @JvmStatic
    val levels: TreeSet<Int> = TreeSet((50..200 step 25).toList())

    @JvmStatic
    val defaultLevel: Int = 100

    /** The text zoom the setting holds now. */
    @JvmStatic
    val textZoom: Int
        get() = BrowserSetting.BrowserTextZoomPercentage.parsedValue
}
