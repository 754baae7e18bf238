package chain

/**
 * Implemented by an application that schedules the compliance settings fetch: the SDK context
 * flag that marks the compliance settings as complete.
 */
interface SDKLoginDataCollector {
    fun getComplianceFlag(): Int
}
