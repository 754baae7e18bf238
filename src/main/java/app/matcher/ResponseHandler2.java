package app.matcher;

/**
 * Looks up and stores the favicons of the bookmarked pages.
 */
public interface ResponseHandler2 {
    void processFavIcons();
}
