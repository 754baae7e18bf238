package app.favicon;

import app.bookmark2.BookmarkStore;
import app.browser.util2.FavIconStore;
import app.matcher.UrlRules;

import java.util.List;

/**
 * Bookmark URLs come from urlStore, and favicon lookups go to historyDao.
 */
public final class WebHistoryRepository implements UrlRules {
    private final FavIconStore historyDao;
    private final BookmarkStore urlStore;

    public WebHistoryRepository(FavIconStore historyDao, BookmarkStore urlStore) {
        this.historyDao = historyDao;
        this.urlStore = urlStore;
    }

    @Override
    public List getEntries() {
        return this.urlStore.getBookmarkUrls();
    }

    @Override
    public boolean matches(String url) {
        // Whether the URL is a predefined bookmark is passed along to the favicon lookup.
        return this.historyDao.hasFavicon(url, this.urlStore.isPredefinedBookmark(url));
    }

    @Override
    public boolean matchesHost(String url, String str) {
        return this.historyDao.saveFaviconUrl(url, str, false);
    }
}
