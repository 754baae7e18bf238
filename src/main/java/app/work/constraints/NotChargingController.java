/*
 * Controller for work that requires charging. hasConstraint reads requiresCharging, and
 * isConstraintMet negates the Boolean charging state from the battery tracker; getLimit reports 5.
 */
package app.work.constraints;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.trackers.BatteryChargingTracker;

public final class NotChargingController extends BaseConstraintController {
    private final int requiredLimit;

    public NotChargingController(BatteryChargingTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.requiredLimit = 5;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.requiresCharging();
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
