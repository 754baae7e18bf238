package com.ws1.fm.sources

import app.state2.SyncState

/**
 * Where the feature module gets its rules payload: the given config source while it is active,
 * else the remote config fetcher.
 */
class RemoteSource(private val dataStore: SyncState, private val configSource: SyncState?) {

    /**
     * Fetches the rules payload; null when no source is active or nothing could be fetched.
     */
    suspend fun fetch(): String? {
        val source = configSource?.takeIf { it.isActive() } ?: dataStore.takeIf { it.isActive() } ?: return null
        return source.getStatus().await() as? String
    }
}
