/*
 * Two outcomes that PolicyViewModel posts after a policy download attempt.
 */
package app.pdf4

sealed class LoadState {
    data object Completed : LoadState()
    data object Failed : LoadState()
}
