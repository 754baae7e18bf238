/*
 * Supplies a TooltipCallback by creating a new ScreenShotHandlerImpl on every call; the module
 * keeps no state.
 */
package app.di;

import screenshot.ScreenShotHandlerImpl;
import screenshot.TooltipCallback;

public final class BookmarkModule {

    public final TooltipCallback provideBookmarkStore() {
        TooltipCallback screenShotHandler = new ScreenShotHandlerImpl();
        return screenShotHandler;
    }
}
