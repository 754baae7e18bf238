/*
 * Holds an optional handler that is invoked with Unit on close.
 */
package callbacks

data class Callbacks(val onClose: ((Unit) -> Unit)? = null)
