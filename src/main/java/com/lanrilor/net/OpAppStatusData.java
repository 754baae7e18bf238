/*
 * An immutable pair of a status action code and an AppStatus, with value-style equality, hashing
 * and text form.
 */
package com.lanrilor.net;

public final class OpAppStatusData {
    private final int statusAction;
    private final AppStatus appStatus;

    public OpAppStatusData(int statusAction, AppStatus appStatus) {
        this.statusAction = statusAction;
        this.appStatus = appStatus;
    }

    public final AppStatus getAppStatus() {
        return this.appStatus;
    }

    public final int getStatusAction() {
        return this.statusAction;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OpAppStatusData) {
                OpAppStatusData that = (OpAppStatusData) other;
                // appStatus is compared with ==, so equality depends on both fields referring to
                // the identical AppStatus object.
                if (this.statusAction == that.statusAction && this.appStatus == that.appStatus) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.statusAction;
        // Combines the two fields with the usual multiply-by-31 scheme. For example, statusAction
        // 2 and an appStatus hash of 5 give 2*31+5 = 67.
        result = result * 31 + this.appStatus.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "OpAppStatusData(statusAction=" + this.statusAction + ", appStatus=" + this.appStatus + ')';
    }
}
