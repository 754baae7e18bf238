/*
 * Immutable pair of an initial and a target value, with value-based equality, hashing and a
 * readable string form.
 */
package state;

import kotlin.jvm.internal.Intrinsics;

public final class TargetState {

    private final Object initial;
    private final Object target;

    public TargetState(Object initial, Object target) {
        this.initial = initial;
        this.target = target;
    }

    public final Object getInitial() { return initial; }
    public final Object getTarget() { return target; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TargetState)) return false;
        TargetState that = (TargetState) other;
        // Intrinsics.areEqual compares with equals and treats two nulls as equal, so
        // TargetState(null, x) equals another TargetState(null, x).
        if (!Intrinsics.areEqual(this.initial, that.initial)) return false;
        return Intrinsics.areEqual(this.target, that.target);
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, so a null initial with a target hash of 7 yields 7.
        int result = (initial != null) ? initial.hashCode() : 0;
        result = 31 * result + ((target != null) ? target.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TargetState(initial=" + initial + ", target=" + target + ")";
    }
}
