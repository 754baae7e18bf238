package listener

/**
 * Told when a piece of work handed off to another component has finished.
 */
interface CompletionListener {
    fun onComplete()
}
