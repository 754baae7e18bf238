package app.work.constraints

import androidx.work.Constraints
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Shared part of the constraint controllers: each watches one tracker, and a spec it applies to is
 * held back while isConstraintMet holds for the tracked value; getLimit is the stop reason then.
 */
abstract class BaseConstraintController(tracker: ConstraintTracker<*>) : ConstraintController {

    @Suppress("UNCHECKED_CAST")
    private val tracker = tracker as ConstraintTracker<Any?>

    protected abstract fun getLimit(): Int

    abstract fun isConstraintMet(value: Any?): Boolean

    override fun isConstrained(workSpec: WorkSpec): Boolean =
        hasConstraint(workSpec) && isConstraintMet(tracker.readSystemState())

    override fun track(constraints: Constraints): Flow<ConstraintsState> = callbackFlow {
        val listener = object : ConstraintListener<Any?> {
            override fun onConstraintChanged(newValue: Any?) {
                trySend(if (isConstraintMet(newValue)) ConstraintsState.ConstraintsNotMet(getLimit()) else ConstraintsState.ConstraintsMet)
            }
        }
        tracker.addListener(listener)
        awaitClose { tracker.removeListener(listener) }
    }
}
