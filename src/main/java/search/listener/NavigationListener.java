package search.listener;

/**
 * Receives the find-in-page results of a tab: the number of matches and the active one.
 */
public interface NavigationListener {
    void onMatchCount(int numberOfMatches, int activeOrdinal);
}
