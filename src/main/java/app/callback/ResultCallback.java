package app.callback;

import com.lanrilor.core.compliance.ComplianceTaskResult;

public interface ResultCallback
{
    /**
     * Each call delivers one ComplianceTaskResult tagged with its key.
     */
    void deliver(String key, ComplianceTaskResult result);
}
