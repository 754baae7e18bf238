/*
 * Host contract: toolbar visibility, search mode toggle, and access to the BrowserView.
 */
package app.browser;

public interface BrowserHost {

    boolean isToolbarVisible();
    void setSearchMode(boolean isSearchActive);

    BrowserView getBrowserView();

}
