package melvetia;

import android.content.Context;

import app.browser.util2.WebViewZoom;

public final class WidgetColumnCalculator {
    public static final WidgetColumnCalculator instance = new WidgetColumnCalculator();

    private WidgetColumnCalculator() {
    }

    public static final int calculateColumnCount(Context context, int i) {
        WebViewZoom webViewZoom = WebViewZoom.INSTANCE;
        float numberPixelsToDp = webViewZoom.pxToDp(context.getResources().getDimension(com.lanrilor.browser.R.dimen.bookmark_widget_margin));
        float numberPixelsToDp2 = webViewZoom.pxToDp(context.getResources().getDimension(com.lanrilor.browser.R.dimen.bookmark_widget_item_width));
        float numberPixelsToDp3 = webViewZoom.pxToDp(context.getResources().getDimension(com.lanrilor.browser.R.dimen.bookmark_widget_item_horizontal_spacing));
        int i2 = 2;
        float f = (numberPixelsToDp2 * 2) + numberPixelsToDp3 + (numberPixelsToDp * 2);
        while (f <= i) {
            int i3 = i2 + 1;
            float f2 = ((float) i2) * numberPixelsToDp3;
            float f3 = numberPixelsToDp2 * ((float) i3);
            i2 = i3;
            f = f2 + f3 + (numberPixelsToDp * 2);
        }
        i2 -= 1;
        int i4 = 2;
        if (i4 > i2) {
            return i4;
        }
        return i2;
    }
}
