package ui.fullscreen;

public interface FullscreenListener {
    /**
     * Called when the browser enters fullscreen mode.
     */
    void onEnterFullscreen();

    /**
     * Called when the browser exits fullscreen mode.
     */
    void onExitFullscreen();
}
