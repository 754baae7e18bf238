package app.matcher;

/**
 * Finds the favicon link in a page's html.
 */
public interface RequestHandler {
    String findFavIconUrl(String originalUrl, String htmlContent);
}
