/*
 * Gates work on a StateHolder. runInState passes the holder's current value to a block only when
 * it is already in state, and forkState enters the state before returning a new StateHolder.
 */
package app.state3

abstract class StateRunner(private val stateHolder: StateHolder) {

    fun <R> runInState(block: (Any?) -> R): R {
        if (!stateHolder.isInState) {
            stateHolder.enter()
            // Running the block off the state thread always fails here
            throw NullPointerException()
        }
        return block(stateHolder.current)
    }

    fun forkState(r: Any): StateHolder {
        if (!stateHolder.isInState) {
            throw IllegalStateException("Must fork state from the state thread")
        }
        stateHolder.enter()
        return StateHolder(r, null)
    }
}
