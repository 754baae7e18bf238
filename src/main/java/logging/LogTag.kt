package logging

import app.util.Logger2

/**
 * The module a log line is filed under; its name leads the tag the line is written with.
 * The companion is the default module, so `LogTag` itself can be passed where a module is asked.
 */
open class LogTag(val module: String) {

    /** The tag written to the log for [tag] in this module. */
    fun tag(tag: String): String = if (module.isEmpty()) tag else "${module}_$tag"

    companion object : LogTag("") {
        @JvmField
        val DEFAULT = LogTag("Default")

        @JvmField
        val GENERAL = LogTag("General")

        fun tag(): String = DEFAULT.module

        fun log(tag: String, message: String) = Logger2.debug(tag, message)
    }
}
