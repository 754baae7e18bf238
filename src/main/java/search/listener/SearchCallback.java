/*
 * Callbacks for search query edits, search visibility and dismissal.
 */
package search.listener;

public interface SearchCallback {
    void onQueryChanged(String query);
    void setSearchVisible(boolean show);
    void onSearchDismissed();
}
