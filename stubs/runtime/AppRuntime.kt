// Stand-in for the operational-data runtime (the native/JS engine's coroutine runtime and settings
// registry), which is not served here: it runs the blocks it is given on its own coroutine scope,
// hands out the operational-data settings instance, and signals each finished settings write with
// a callback received on launchEvents. It reports nothing anywhere.
package runtime

import com.ws1.xsw.settings.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object AppRuntime {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The settings instance the operational-data feature reads and writes. */
    val settings: Settings = Settings.getByName("com.vmware.feature.operationaldata")

    @Volatile
    var isInitialized: Boolean = false

    /** Gets one element for each settings write done with [callback]. */
    val launchEvents = Channel<Unit>(Channel.UNLIMITED)

    val callback = Runnable { launchEvents.trySend(Unit) }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /** The flag is the engine's own; this stand-in runs the block the same either way. */
    fun runBlocking(flag: Boolean, block: suspend CoroutineScope.() -> Unit) {
        kotlinx.coroutines.runBlocking(block = block)
    }
}
