/*
 * Works out how many bookmark columns fit in a widget of a given width in dp. It uses the item
 * width, spacing and margin dimensions converted from pixels to dp, and never returns fewer than
 * two.
 */
package melvetia;

import android.content.Context;

import app.browser.util2.WebViewZoom;

public final class WidgetColumnCalculator {
    public static final WidgetColumnCalculator instance = new WidgetColumnCalculator();

    private WidgetColumnCalculator() {
    }

    public static final int calculateColumnCount(Context context, int widthDp) {
        WebViewZoom webViewZoom = WebViewZoom.INSTANCE;
        float marginDp = webViewZoom.pxToDp(context.getResources().getDimension(com.lanrilor.browser.R.dimen.bookmark_widget_margin));
        float itemWidthDp = webViewZoom.pxToDp(context.getResources().getDimension(com.lanrilor.browser.R.dimen.bookmark_widget_item_width));
        float spacingDp = webViewZoom.pxToDp(context.getResources().getDimension(com.lanrilor.browser.R.dimen.bookmark_widget_item_horizontal_spacing));
        int columns = 2;
        // requiredWidth always holds the width that columns items need; the loop stops at the
        // first count that does not fit. With item 40, spacing 10, margin 5 and width 150: two
        // columns need 100, three need 150, four need 200, so the loop ends at four.
        float requiredWidth = (itemWidthDp * 2) + spacingDp + (marginDp * 2);
        while (requiredWidth <= widthDp) {
            int nextColumns = columns + 1;
            float spacingWidth = columns * spacingDp;
            float itemsWidth = itemWidthDp * nextColumns;
            columns = nextColumns;
            requiredWidth = spacingWidth + itemsWidth + (marginDp * 2);
        }
        // Steps back to the last count that fit (three in the example). If even two do not fit,
        // the loop never runs, this gives one, and the check below raises it to two.
        columns -= 1;
        int minColumns = 2;
        if (minColumns > columns) {
            return minColumns;
        }
        return columns;
    }
}
