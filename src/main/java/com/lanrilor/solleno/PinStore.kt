/*
 * Stores SSL pinning failures in an unsecured database as one host record per host and port plus
 * one timestamp row per failure. shouldReport logs a failure, inserting the host record first when
 * none matches; loadPendingEvents groups each host's timestamps into an event and removes hosts
 * left without any; deleteTimesFor and pruneOlderThan delete timestamp rows. The database is
 * looked up through Koin on every call.
 */
package com.lanrilor.solleno

import com.lanrilor.storage.databases.UnSecureDB
import org.koin.java.KoinJavaComponent

class PinStore {

    companion object {
        private const val MILLIS_IN_A_DAY = 1000 * 60 * 60 * 24
    }

    private fun db(): UnSecureDB = KoinJavaComponent.get(UnSecureDB::class.java)

    fun deleteTimesFor(events: List<SSLPinningFailureEvent>) {
        db().getSslPinningFailureTimeDao()
            .deleteByIds(events.flatMap { (it.times as List<SSLPinningFailureTime>).map { time -> time.id } })
    }


    fun pruneOlderThan(timeLimit: Int) {
        // The cutoff is now minus timeLimit days, so timeLimit 2 gives now minus 172,800,000 ms.
        // Widening to Long before multiplying keeps large limits from overflowing Int.
        db().getSslPinningFailureTimeDao()
            .deleteOlderThan(System.currentTimeMillis() - timeLimit.toLong() * MILLIS_IN_A_DAY)
    }

    fun loadPendingEvents(): List<SSLPinningFailureEvent> {
        val keyDao = db().getSslPinningFailureHostDao()
        val hostDao = db().getSslPinningFailureTimeDao()
        val pendingEvents = mutableListOf<SSLPinningFailureEvent>()
        // hosts without any recorded failure time are deleted
        (keyDao.all as List<SSLPinningHostRecord>).fold(mutableListOf<Long>()) { zombieHosts, host ->
            (hostDao.getByHostId(host.id) as List<SSLPinningFailureTime>).run {
                if (isNotEmpty()) {
                    pendingEvents.add(SSLPinningFailureEvent(host, this))
                } else
                    zombieHosts.add(host.id)
            }
            // The fold collects only the ids of hosts that have no timestamps.
            zombieHosts
        }.run {
            if (isNotEmpty()) {
                keyDao.deleteByIds(this)
            }
        }
        return pendingEvents
    }

    fun shouldReport(sslPinningFailureHostRecord: SSLPinningHostRecord): Boolean {
        val keyDao = db().getSslPinningFailureHostDao()
        val hostDao = db().getSslPinningFailureTimeDao()
        val existingHostRecord = keyDao.getByHostAndPort(sslPinningFailureHostRecord.hostName, sslPinningFailureHostRecord.port)

        sslPinningFailureHostRecord.run {
            if (existingHostRecord == null) {
                val keyId = keyDao.insert(this)
                // A returned id of zero or less from either insert makes the call return false.
                if (keyId <= 0 || hostDao.insert(SSLPinningFailureTime(keyId, System.currentTimeMillis())) <= 0) {
                    return false
                }
            } else if (hostDao.insert(SSLPinningFailureTime(existingHostRecord.id, System.currentTimeMillis())) <= 0) {
                return false
            }
        }

        return true
    }
}
