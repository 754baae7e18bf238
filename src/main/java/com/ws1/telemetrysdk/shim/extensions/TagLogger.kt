package com.ws1.telemetrysdk.shim.extensions

import android.util.Log
import com.ws1.xsw.settings.logger.LogHandler
import com.ws1.xsw.settings.logger.LoggerLevel

/**
 * Sends Settings log output to Android Log under one fixed tag, with each level mapped to its
 * matching Log call.
 */
class TagLogger(private val tag: String) : LogHandler {
    override fun log(level: LoggerLevel, log: String) {
        when (level) {
            LoggerLevel.debug -> Log.d(tag, log)
            LoggerLevel.info -> Log.i(tag, log)
            LoggerLevel.warning -> Log.w(tag, log)
            LoggerLevel.error -> Log.e(tag, log)
        }
    }
}
