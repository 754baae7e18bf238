/*
 * Adds tab events to BrowserCallback: a tab opened or selected with its bookmark data, a link
 * received, and a tab closed.
 */
package app.bookmark.callback;

import app.bookmarks2.BookmarkDataModel;

public interface TabCallback extends BrowserCallback {
    void onTabOpened(final BookmarkDataModel data, final int tabId);

    void onTabSelected(final int currentTabId, final BookmarkDataModel data);

    void onLinkReceived(final String url, final String title);

    void onTabClosed(final int tabId);
}
