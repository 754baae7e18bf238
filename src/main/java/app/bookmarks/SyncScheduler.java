/*
 * Contract for scheduling periodic profile refreshes and exposing the bookmark profile store.
 */
package app.bookmarks;

public interface SyncScheduler {
    void schedule(int profileDataRefreshInterval);

    BookmarkProfileStore getProfileStore();
}
