/*
 * Declares the toolbar and fullscreen controls a browser view offers: showing and hiding the
 * toolbar, progress and system UI, switching fullscreen through a FullscreenFlowController, and
 * reporting menu, search, touch and fullscreen state.
 */
package app.browser;

import android.graphics.Bitmap;

import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController;

public interface ToolbarController  {

    void hideToolbar();
    void showToolbar();
    void hideProgress();
    void setStatusText(String visibility);

    void toggleFullscreen();
    void hideSystemUi();
    void showSystemUi();
    void expandToolbar();
    void collapseToolbar();

    void setMenuEnabled(boolean enabled);

    FullscreenFlowController getFullscreenController();

    /**
     * The flow controller is passed along with the flag, so the caller chooses which controller
     * handles the switch.
     */
    void setIsFullScreenView(boolean isFullScreenView, FullscreenFlowController fullscreenFlowController);

    boolean isInFullscreenMode();
    void setHomeUrl(String url);

    boolean isMenuShowing();

    boolean isSearchActive();

    boolean isTouchEnabled();

    String getCurrentUrl2();

    void setFavicon(Bitmap icon);

}
