package app.callback;

import app.scheduling.api.ComplianceResult;

public interface ResultCallback
{
    /**
     * Each call delivers one ComplianceResult tagged with its key.
     */
    void deliver(String key, ComplianceResult result);
}
