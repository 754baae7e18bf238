package app.matcher;

import java.util.List;

/**
 * Bookmark URLs and their stored favicons.
 */
public interface UrlRules {
    List getBookmarkUrls();
    boolean hasFavicon(String url);
    boolean saveFaviconUrl(String pageUrl, String iconUrl);
}
