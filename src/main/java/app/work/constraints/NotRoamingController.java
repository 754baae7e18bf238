/*
 * Controller for work that asks for NetworkType.NOT_ROAMING. isConstraintMet negates the Boolean
 * from its tracker, so a tracked true yields false, and getLimit reports 6.
 */
package app.work.constraints;

import androidx.work.NetworkType;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.trackers.ConstraintTracker;

public final class NotRoamingController extends BaseConstraintController {
    private final int requiredLimit;

    public NotRoamingController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.requiredLimit = 6;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        // Only an exact NOT_ROAMING request matches; other network types, including CONNECTED, are
        // not matched.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    protected int getLimit() {
        return this.requiredLimit;
    }

    @Override
    public boolean isConstraintMet(Object value) {
        // A null value throws NullPointerException on unboxing, and a value that is not a Boolean
        // throws ClassCastException.
        return invert((Boolean) value);
    }

    protected boolean invert(boolean value) {
        return !value;
    }
}
