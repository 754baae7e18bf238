package factory;

import android.app.Activity;

import activity.FullscreenTabListener;
import app.browser.BrowserView;

public final class DefaultScreenFactory {
    public final BrowserView createScreen(Activity activity) {
        // The activity is ignored; every call returns a new FullscreenTabListener.
        return new FullscreenTabListener();
    }
}
