/*
 * Creates a new WatermarkView from the given context on every call, so each call yields a separate
 * view.
 */
package app.di;

import android.content.Context;

import com.lanrilor.browser.ui.views.WatermarkView;

public final class WatermarkModule {

    public final WatermarkView provideWatermarkView(Context context) {
        WatermarkView watermarkView = new WatermarkView(context);
        return watermarkView;
    }
}
