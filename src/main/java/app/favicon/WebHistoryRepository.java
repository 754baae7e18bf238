/*
 * Implements URL rules by delegating to two stores. Bookmark URLs come from the bookmark store,
 * while favicon checks and saves go to the favicon store.
 */
package app.favicon;

import app.bookmark2.BookmarkStore;
import app.browser.util2.FavIconStore;
import app.matcher.UrlRules;

import java.util.List;

public final class WebHistoryRepository implements UrlRules {
    private final FavIconStore historyDao;
    private final BookmarkStore urlStore;

    public WebHistoryRepository(FavIconStore historyDao, BookmarkStore urlStore) {
        this.historyDao = historyDao;
        this.urlStore = urlStore;
    }

    @Override
    public List getBookmarkUrls() {
        return this.urlStore.getBookmarkUrls();
    }

    @Override
    public boolean hasFavicon(String url) {
        // Asks the bookmark store whether the URL is predefined, then passes that flag to the
        // favicon check together with the URL.
        return this.historyDao.hasFavicon(url, this.urlStore.isPredefinedBookmark(url));
    }

    @Override
    public boolean saveFaviconUrl(String pageUrl, String iconUrl) {
        return this.historyDao.saveFaviconUrl(pageUrl, iconUrl, false);
    }
}
