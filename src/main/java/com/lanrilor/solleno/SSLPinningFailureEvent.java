/*
 * Immutable pair of a host record and its list of failure times, with equals, hashCode and
 * toString built from both fields.
 */
package com.lanrilor.solleno;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SSLPinningFailureEvent {

    private final SSLPinningHostRecord hostRecord;

    /**
     * Stored exactly as passed in and not copied, so later changes to the caller's list show in
     * getTimes, equals and hashCode.
     */
    private final List times;

    public SSLPinningFailureEvent(SSLPinningHostRecord hostRecord, List times) {
        Intrinsics.checkNotNullParameter(hostRecord, "hostRecord");
        Intrinsics.checkNotNullParameter(times, "time");
        this.hostRecord = hostRecord;
        this.times = times;
    }

    public final List getTimes() {
        return times;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof SSLPinningFailureEvent) {
            SSLPinningFailureEvent other = (SSLPinningFailureEvent) o;
            if (Intrinsics.areEqual(hostRecord, other.hostRecord) && Intrinsics.areEqual(times, other.times)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both hashes as 31 times the record hash plus the list hash, so hashes 2 and 5
        // give 67.
        return 31 * hostRecord.hashCode() + times.hashCode();
    }

    @Override
    public String toString() {
        SSLPinningHostRecord record = hostRecord;
        List timeList = times;
        return "SSLPinningFailureEvent(hostRecord=" + record + ", time=" + timeList + ")";
    }
}
