package app.log

import com.bradaria.websdk.logging.AppLogger

/**
 * Holds the logger that Logger2 writes through. Nothing is set until configure is called;
 * Logger2 configures the default one before its first call.
 */
object LogBackend {

    @Volatile
    private var logger: AppLogger? = null

    fun loggerOrNull(): AppLogger? = logger

    fun configure(appLogger: AppLogger) {
        logger = appLogger
    }

    fun logger(): AppLogger = checkNotNull(logger) { "LogBackend is not configured" }
}
