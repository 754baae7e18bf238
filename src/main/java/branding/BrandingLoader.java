/*
 * Contract for loading branding images at a requested size into callbacks and supplying or
 * applying a background color.
 */
package branding;

import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

public interface BrandingLoader {

    void loadInputScreen(BitmapCallback bitmapCallback, int width, int height);

    Integer getBackgroundColor();

    void applyBackgroundColor(AWNextActionView view);

    void loadSplashScreen(BitmapCallback bitmapCallback, int width, int height);

}
