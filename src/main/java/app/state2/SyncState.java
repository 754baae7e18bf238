/*
 * Exposes an active flag and a StatusFlow for implementers to provide.
 */
package app.state2;

import flow.StatusFlow;

public interface SyncState {

    boolean isActive();

    StatusFlow getStatus();

}
