/*
 * Contract for scheduling a delayed compliance check and cancelling it.
 */
package compliance;

import java.util.concurrent.TimeUnit;

public interface InactiveComplianceScheduler {
    void cancelCheck();

    void scheduleCheck(long timeout, TimeUnit timeUnit);
}
