package com.bradaria.websdk

/**
 * Map of certificate levels by key; writes through [put] are synchronized.
 */
object BrowserSDKCertLevelCache : HashMap<String, Int>() {

    private val LOCK = Any()

    /**
     * Returns the level stored for key before this call, or null.
     */
    override fun put(key: String, value: Int): Int? = synchronized(LOCK) {
        super.put(key, value)
    }
}
