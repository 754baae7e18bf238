package app.telemetry2

/**
 * Base for a provider's companion: creates the provider once from its argument and hands out the
 * same instance afterwards.
 */
open class ProviderFactory<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun get(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }

    fun getInstance(arg: A): T = get(arg)
}
