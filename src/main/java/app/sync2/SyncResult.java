/*
 * Reports a sync's aggregated status and whether it has finished.
 */
package app.sync2;

import app.logging2.MetaLogAggregator;

public interface SyncResult {
    MetaLogAggregator getStatus();

    boolean isDone();
}
