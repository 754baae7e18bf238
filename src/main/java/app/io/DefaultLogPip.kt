/*
 * Holds a MetaLogAggregator as the status of a SyncResult and hands out a lazily built logger
 * bound to it. start() flushes the aggregator if it is not ready and then sets the done flag,
 * which the logger checks before it reports itself enabled. installUncaughtHandler sends crashes
 * through that logger, closes the aggregator and then passes the crash on.
 */
package app.io

import app.logging2.AbstractLogger
import app.logging2.LogFilter
import app.logging2.LogSink
import app.logging2.MetaLogAggregator
import app.sync2.SyncResult
import app.util.Logger2

open class DefaultLogPip(
    open var filter: LogFilter,
    open val template: LogSink,
    private val aggregator: MetaLogAggregator
) : SyncResult {

    private var initialized = false
    /**
     * Built on the first read of retriever, so it captures the filter held at that moment; later
     * filter changes reach it only through updateFilter.
     */
    private val retrieverLazy = lazy { PipRetriever(this, filter, template, getStatus()) }

    open val retriever: AbstractLogger get() = retrieverLazy.value

    private var errorHandler: (Throwable) -> Unit = {
        Logger2.warn(TAG, "Aggregator Error. Reinitializing")
        initializeAggregator()
    }

    open fun installUncaughtHandler(): DefaultLogPip = apply {
        val original = Thread.getDefaultUncaughtExceptionHandler()
        // Chains to the handler installed before this call, so crash logging runs first and the
        // earlier handling still follows.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            if (retriever.isEnabled()) {
                // 7 is the assert priority
                retriever.log(7, "Log_DefaultLogPip", e.message ?: "Uncaught Exception", e)
            }
            // give pending log writes a moment before the aggregator is closed
            Thread.sleep(500L)
            getStatus().close()
            original.uncaughtException(t, e)
        }
    }

    private fun initializeAggregator() {
        Logger2.debug(TAG, "initializeAggregator called")
        // A ready aggregator is left alone, so calling start more than once does not flush again.
        if (!getStatus().isReady) {
            getStatus().flush()
        }
    }

    override fun getStatus(): MetaLogAggregator = aggregator
    override fun isDone() = initialized

    @Synchronized
    open fun start(): SyncResult {
        initializeAggregator()
        initialized = true
        return this
    }

    open fun updateFilter(newFilter: LogFilter) {
        filter = newFilter
        retriever.setFilter(filter)
    }

    private class PipRetriever(
        private val pip: DefaultLogPip,
        filter: LogFilter,
        template: LogSink,
        aggregator: MetaLogAggregator
    ) : AbstractLogger(filter, template, aggregator) {
        /**
         * Stays false until start has run; a null aggregator counts as ready, so only an
         * aggregator known to be not ready disables logging.
         */
        override fun isEnabled(): Boolean = pip.initialized && (aggregator?.isReady ?: true)
    }

    companion object {
        private const val TAG = "Log_DefaultLogPip"
    }
}
