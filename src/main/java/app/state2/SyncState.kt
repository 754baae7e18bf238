/*
 * Contract pairing an activity flag with a deferred status of any type.
 */
package app.state2

import kotlinx.coroutines.Deferred

interface SyncState {
    fun isActive(): Boolean
    fun getStatus(): Deferred<*>
}
