package app.config

import com.bradaria.websdk.logging.AppLogger
import com.bradaria.websdk.logging.DefaultLogger

/** Logging setup of app.log.Logger2: the default writes through app.util.Logger2 to Logcat. */
class LogSettings private constructor() {

    fun createLogger(): AppLogger = DefaultLogger()

    companion object {
        fun default(): LogSettings = LogSettings()
    }
}
