package screenshot;

import android.view.View;

import app.browser.BrowserView;

/**
 * TooltipCallback interface to handle tooltip lifecycle events.
 */
public interface TooltipCallback {
    /**
     * Anchors the tooltip to the specified view.
     * @param tooltipAnchorView The view to anchor the tooltip to.
     * @param browserView BrowserView instance.
     */
    void onTooltipAnchor(View tooltipAnchorView, BrowserView browserView);

    /**
     * Executes when the tooltip is shown.
     * @param browserView BrowserView instance.
     */
    void onTooltipShow(BrowserView browserView);
}
