/*
 * Callbacks for an iframe's page URL, for typed messages that carry an integer and a string, and
 * for errors.
 */
package webview2;

public interface IframeCallback {
    void onPageUrl(String url);
    void onMessage(String type, Integer messageInt, String messageString);
    void onError(String message);
}
