/*
 * Listener for a text message and for the notice that something closed.
 */
package app.bookmark.callback;

public interface BrowserCallback {
    void onMessage(final String message);

    void onClosed();
}
