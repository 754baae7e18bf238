/*
 * Abstract holder for a static create that builds a WatermarkView through the module and rejects
 * null with NullPointerException.
 */
package app.di;

import android.content.Context;

import com.lanrilor.browser.ui.views.WatermarkView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WatermarkViewFactory implements Factory<WatermarkView> {
    public static WatermarkView create(WatermarkModule watermarkModule, Context context) {
        return Preconditions.checkNotNullFromProvides(watermarkModule.provideWatermarkView(context));
    }
}
