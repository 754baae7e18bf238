package pinning

/**
 * A pinned public-key hash (or certificate) of the pinned host whose row id is hostId.
 */
data class PinnedKey(val hostId: Long, val key: String?, val cert: ByteArray?) {
    var id: Long = 0L
}
