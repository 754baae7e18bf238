/*
 * Contract for a work constraint: whether a spec declares it, whether it is constrained, and
 * tracking as a flow.
 */
package app.work.constraints;

import androidx.work.Constraints;
import androidx.work.impl.model.WorkSpec;

import kotlinx.coroutines.flow.Flow;

public interface ConstraintController {
    boolean hasConstraint(WorkSpec workSpec);
    boolean isConstrained(WorkSpec workSpec);
    Flow track(Constraints constraints);
}
