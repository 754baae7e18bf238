package ui.fullscreen;

import com.lanrilor.browser.config.SecurityMode;
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController;

import java.util.Locale;

import kotlin.text.StringsKt;

import app.browser.settings.BrowserSetting;
import app.browser.settings.BrowserSetting2;

/**
 * Resolves the appropriate {@link FullscreenFlowController} for a URL
 * from the forced fullscreen setting, the security mode and the URL itself:
 *
 *  - If the forced fullscreen setting is off → default behavior
 *  - If the URL is empty → default behavior
 *  - If security mode == Kiosk → default behavior
 *  - If the URL matches neither of the two patterns → default behavior
 *  - Else → enforced fullscreen
 */
public final class FullscreenFlowResolver {

    public static final FullscreenFlowResolver INSTANCE = new FullscreenFlowResolver();

    private FullscreenFlowResolver() { }

    public static FullscreenFlowController resolve(String url) {
        BrowserSetting.EnableForcedFullScreenWithAwbfs featureFlag =
                BrowserSetting.EnableForcedFullScreenWithAwbfs.INSTANCE;
        if ((Boolean) featureFlag.getValue()
                && INSTANCE.shouldEnforce(url)) {
            return FullscreenFlowController.ENFORCED;
        }
        return FullscreenFlowController.DEFAULT;
    }

    /**
     * Decides whether enforced fullscreen (AWBFS) should be activated.
     */
    private boolean shouldEnforce(String url) {
        // No URL, or kiosk mode: keep the default behavior
        if (url == null || url.length() <= 0
                || ((Number) BrowserSetting2.SecurityModeSetting.INSTANCE.getValue()).intValue() == SecurityMode.KIOSK.getValue()) return false;

        // URL matching neither pattern: keep the default behavior
        if (!StringsKt.startsWith(url.toLowerCase(Locale.US), "", false)
                && !StringsKt.startsWith(url.toLowerCase(Locale.US), "", false)) return false;

        // All other cases: enforce AWBFS
        return true;
    }

}
