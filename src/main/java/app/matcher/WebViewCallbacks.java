package app.matcher;

/**
 * Callbacks a browser tab takes from its WebView's life: paused and resumed, the page's work
 * finished, the screen turned.
 */
public interface WebViewCallbacks {
    void setPaused(boolean paused);
    void onComplete();
    void setOrientation(int orientation);
}
