// Stand-in for the operational-data runtime's client, which is not served here: it hands on the
// runtime stand-in's settings, write callback, callback channel and coroutine scope. It reports
// nothing anywhere.
package com.ws1.xsw.opdata

import com.ws1.xsw.settings.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import runtime.AppRuntime

object OperationalDataClient {
    fun getConfig(): Settings = AppRuntime.settings

    fun getCallback(): Runnable = AppRuntime.callback

    fun getChannel(): Channel<Unit> = AppRuntime.launchEvents

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = AppRuntime.launch(block)
}
