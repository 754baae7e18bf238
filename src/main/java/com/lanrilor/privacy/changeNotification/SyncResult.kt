/*
 * Outcome of change detection: reset, no change, or a ChangeSet.
 */
package com.lanrilor.privacy.changeNotification

sealed class SyncResult {
    class ResetResult : SyncResult()
    class NoChangeResult : SyncResult()
    class ChangesResult(val changes: ChangeSet) : SyncResult()
}
