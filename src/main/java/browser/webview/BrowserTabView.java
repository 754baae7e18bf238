/*
 * Lets web views expose typed and loaded URL state, load completion, fullscreen locking and
 * toolbar touch handling to the browser UI.
 */
package browser.webview;

import android.view.MotionEvent;

import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController;
import com.google.android.material.appbar.AppBarLayout;

public abstract interface BrowserTabView {

  public abstract void setCurrentUrl(String link);

  public abstract void setUserEnteredUrl(String value);

  public abstract String getCurrentUrl();

  public abstract String getUserEnteredUrl();

  /**
   * Before adding history entries, BrowserChromeClient casts its WebView to this type and checks
   * this value.
   */
  public abstract boolean isPageLoaded();
  public abstract void setIsFullScreenView(boolean toLock, FullscreenFlowController controller);

  public abstract boolean onToolbarTouch(MotionEvent event, AppBarLayout abl);
}
