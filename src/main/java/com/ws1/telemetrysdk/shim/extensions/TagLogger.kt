/*
 * Adapts the settings library's LogSink to Android logcat, writing each message under the fixed
 * tag at the matching log priority.
 */
package com.ws1.telemetrysdk.shim.extensions

import android.util.Log
import com.ws1.xsw.settings.logger.LogSink
import com.ws1.xsw.settings.logger.LoggerLevel

class TagLogger(private val tag: String) : LogSink {
    override fun write(level: LoggerLevel, log: String) {
        when (level) {
            LoggerLevel.debug -> Log.d(tag, log)
            LoggerLevel.info -> Log.i(tag, log)
            LoggerLevel.warning -> Log.w(tag, log)
            LoggerLevel.error -> Log.e(tag, log)
        }
    }
}
