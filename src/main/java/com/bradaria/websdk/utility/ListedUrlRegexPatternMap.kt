package com.bradaria.websdk.utility

/**
 * A map that associates URL patterns with Boolean values.
 * This class extends HashMap and adds synchronized methods to add and get patterns.
 */
internal object ListedUrlRegexPatternMap : HashMap<String, Boolean>() {

    /**
     * Only addPattern and getPattern take this lock; HashMap methods called directly on the object
     * do not.
     */
    private val lock = Any()
    /**
     * Add a URL pattern to the map.
     * This function is thread-safe.
     *
     * @param url The URL pattern.
     * @param value The Boolean value associated with the URL pattern.
     */
    fun addPattern(
        url: String,
        value: Boolean
    ) {
        synchronized(lock) {

            put(
                url,
                value
            )
        }
    }

    /**
     * Get the Boolean value associated with a URL pattern.
     * This function is thread-safe.
     *
     * @param url The URL pattern.
     * @return The Boolean value associated with the URL pattern.
     */
    fun getPattern(
        url: String
    ): Boolean? {
        // Null means the pattern was never added, which differs from a stored false.
        synchronized(lock) { return get(url) }
    }
}
