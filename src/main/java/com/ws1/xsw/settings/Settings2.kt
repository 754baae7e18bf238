/*
 * Loads the settings_jni native library and wraps the existing default uncaught-exception handler,
 * so TimeoutExceptions on the finalizer watchdog thread are dropped and all other uncaught
 * exceptions go to the handler that was installed before.
 */
package com.ws1.xsw.settings

import java.util.concurrent.TimeoutException

abstract class Settings2 {
    private class WatchdogExceptionHandler(private val delegate: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, tr: Throwable) {
            if (thread.name == "FinalizerWatchdogDaemon" && tr is TimeoutException) {
                // Swallow finalizer watchdog timeouts instead of crashing
                return
            }
            // With no previous default handler, every other uncaught exception is also dropped
            // here.
            delegate ?: return
            delegate.uncaughtException(thread, tr)
        }
    }

    companion object Installer {
        fun install() {
            System.loadLibrary("settings_jni")
            Thread.setDefaultUncaughtExceptionHandler(WatchdogExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()))
        }
    }
}
