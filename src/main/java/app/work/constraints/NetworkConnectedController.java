/*
 * Constraint controller for work that requires a connected network, using a tracker handed to the
 * base class. hasConstraint matches only NetworkType.CONNECTED, and isConstraintMet maps each
 * tracked NetworkState to a boolean.
 */
package app.work.constraints;

import androidx.work.NetworkType;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.impl.constraints.trackers.ConstraintTracker;

public final class NetworkConnectedController extends BaseConstraintController {
    private final int requiredLimit;

    public NetworkConnectedController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.requiredLimit = 7;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    protected int getLimit() {
        return this.requiredLimit;
    }

    @Override
    public boolean isConstraintMet(Object obj) {
        // A value that is not a NetworkState throws ClassCastException, and null fails the check
        // below.
        return isNetworkSatisfied((NetworkState) obj);
    }

    protected boolean isNetworkSatisfied(NetworkState state) {
        Intrinsics.checkNotNullParameter(state, "value");
        // True when the network is disconnected, or connected but not validated; only a connected,
        // validated network gives false.
        return !state.isConnected() || !state.isValidated();
    }
}
