/*
 * Controller for work that needs a battery that is not low. hasConstraint reads
 * requiresBatteryNotLow, and isConstraintMet returns the negation of the tracked Boolean, so true
 * becomes false; getLimit reports 9.
 */
package app.work.constraints;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.trackers.ConstraintTracker;

public final class NotLowBatteryController extends BaseConstraintController {
    private final int requiredLimit;

    public NotLowBatteryController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.requiredLimit = 9;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.requiresBatteryNotLow();
    }

    @Override
    protected int getLimit() {
        return this.requiredLimit;
    }

    @Override
    public boolean isConstraintMet(Object value) {
        // A null value fails on unboxing with NullPointerException, and a value that is not a
        // Boolean throws ClassCastException.
        return invert((Boolean) value);
    }

    protected boolean invert(boolean value) {
        return !value;
    }
}
