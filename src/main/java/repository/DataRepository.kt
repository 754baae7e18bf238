package repository

import com.lanrilor.storage.databases.UnSecureDB
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import pinning.HostRecord
import pinning.PinnedKey

/**
 * The SDK's data repository: the pinned hosts and their keys (SolleNo pinning), in the app's
 * unsecured database. A host's row id is kept in its [HostRecord.timestamp]; its keys point at it.
 */
class DataRepository : KoinComponent {

    private fun hosts() = get<UnSecureDB>().getSolleNoHostDao()

    private fun keys() = get<UnSecureDB>().getSolleNoKeyDao()

    fun getAll(): List<HostRecord> = hosts().findAll()

    fun findByHost(host: String): HostRecord? = hosts().findByHost(host)

    fun insertHost(host: HostRecord): Long = hosts().insert(host)

    /** The keys pinned for the host; none when the host has no row. */
    fun getRulesFor(host: String): List<PinnedKey> =
        findByHost(host)?.let { keys().findByHostIds(listOf(it.timestamp)) } ?: emptyList()

    fun delete(host: HostRecord) {
        keys().deleteByHostId(host.timestamp)
        hosts().delete(host)
    }

    fun insert(key: PinnedKey): Long = keys().insert(key)

    fun clearPins(hostId: Long) {
        keys().deleteByHostId(hostId)
    }

    fun clear() {
        keys().clear()
        hosts().clear()
    }
}
