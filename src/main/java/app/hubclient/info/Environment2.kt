package app.hubclient.info

/**
 * The hub services server the client talks to.
 */
data class Environment2(val url: String) {
    fun serverUrl(): String = url
}
