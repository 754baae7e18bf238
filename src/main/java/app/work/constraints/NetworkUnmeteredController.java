/*
 * Constraint controller for work that needs an unmetered network. It checks NetworkState values
 * from the tracker handed to the base class and reports a fixed limit of 7 through getLimit.
 */
package app.work.constraints;

import android.os.Build;

import androidx.work.NetworkType;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.impl.constraints.trackers.ConstraintTracker;

public final class NetworkUnmeteredController extends BaseConstraintController {
    private final int requiredLimit;

    public NetworkUnmeteredController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.requiredLimit = 7;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        NetworkType networkType = workSpec.constraints.getRequiredNetworkType();
        // TEMPORARILY_UNMETERED counts only on Android R and later; on older releases a spec that
        // asks for it is not matched.
        return networkType == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && networkType == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    protected int getLimit() {
        return this.requiredLimit;
    }

    @Override
    public boolean isConstraintMet(Object obj) {
        return isNetworkSatisfied((NetworkState) obj);
    }

    protected boolean isNetworkSatisfied(NetworkState state) {
        Intrinsics.checkNotNullParameter(state, "value");
        // True when the network is disconnected or metered; only a connected, unmetered network
        // gives false.
        return !state.isConnected() || state.isMetered();
    }
}
