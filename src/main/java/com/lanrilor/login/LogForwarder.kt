/*
 * Sends the Operational Data library's log output to the app logger, mapping each library level to
 * the matching Logger call under the configured tag. initOperationalData installs it as the
 * library's first logger.
 */
package com.lanrilor.login

import android.app.Application

import com.lanrilor.storage.PreferenceErrorListener
import com.ws1.xsw.logging.LogAppender
import com.ws1.xsw.logging.LogLevel

import app.util.PreferenceErrorReporter
import app.util.Logger2 as Logger

class LogForwarder(private val tag: String, private val application: Application) : LogAppender {
    override fun log(level: LogLevel, log: String) {
        when (level) {
            LogLevel.debug -> Logger.debug(tag, log)
            LogLevel.info -> Logger.info(tag, log)
            LogLevel.warning -> Logger.warning(tag, log)
            // Error entries are also reported to PreferenceErrorReporter under
            // APP_STATUS_ENDPOINT, with the log text as the message.
            LogLevel.error -> {
                Logger.error(tag, log)
                PreferenceErrorReporter.reportMessages(
                    application,
                    PreferenceErrorListener.PreferenceErrorCode.APP_STATUS_ENDPOINT,
                    log
                )
            }
        }
    }
}
