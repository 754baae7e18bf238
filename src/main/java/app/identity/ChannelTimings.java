/*
 * Per-key channel timing settings: timeout, its unit, retry limit, plus a busy flag.
 */
package app.identity;

import java.util.concurrent.TimeUnit;

public interface ChannelTimings {
    TimeUnit getTimeUnit(String policyKey);
    int getRetryLimit(String policyKey);
    void setBusy(boolean value);
    int getTimeout(String policyKey);
}
