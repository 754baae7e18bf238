/*
 * Immutable pair of retries left and time until the next retry, compared and hashed by both
 * values.
 */
package certificate;

public final class PendingRetryDataModel {
    private final int retryAttemptsRemaining;
    private final long timeRemainingForNextRetryAttempt;

    public PendingRetryDataModel(int retryAttemptsRemaining, long timeRemainingForNextRetryAttempt) {
        this.retryAttemptsRemaining = retryAttemptsRemaining;
        this.timeRemainingForNextRetryAttempt = timeRemainingForNextRetryAttempt;
    }

    public long getTimeRemainingForNextRetryAttempt() {
        return timeRemainingForNextRetryAttempt;
    }

    /**
     * Equal only to another instance with the same attempt count and the same remaining time; the
     * same reference is equal at once.
     */
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof PendingRetryDataModel) {
                PendingRetryDataModel other = (PendingRetryDataModel)object;
                return this.retryAttemptsRemaining == other.retryAttemptsRemaining && this.timeRemainingForNextRetryAttempt == other.timeRemainingForNextRetryAttempt;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Example: 2 attempts and 5000 remaining gives 2*31 + Long.hashCode(5000) = 62 + 5000 = 5062,
     * since a non-negative long below 2^32 hashes to its own value.
     */
    public int hashCode() {
        return this.retryAttemptsRemaining * 31 + Long.hashCode(this.timeRemainingForNextRetryAttempt);
    }

    public String toString() {
        return "PendingRetryDataModel(retryAttemptsRemaining=" + this.retryAttemptsRemaining + ", timeRemainingForNextRetryAttempt=" + this.timeRemainingForNextRetryAttempt + ")";
    }
}
