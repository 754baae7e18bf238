/*
 * Builds a themed Context for a view from its XML attributes. createThemedContext first resolves
 * an overlay style from the view's attributes, default style attribute and fallback style; if one
 * is found and the context is not already using it, the context is wrapped with that style and any
 * theme named on the view itself is applied over it.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import res.ThemeAttrIds;

public abstract class ThemeResolver {
    private static final int[] themeAttrs = {android.R.attr.theme, ThemeAttrIds.themeAttr};

    private static final int[] styleAttrs = {ThemeAttrIds.themeOverlayAttr};

    private static int resolveStyleAttr(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        int resId = ta.getResourceId(0, 0);
        int tintThemeId = ta.getResourceId(1, 0);
        ta.recycle();
        // android:theme takes precedence; the second attribute is used only as a fallback when
        // android:theme is absent.
        return resId != 0 ? resId : tintThemeId;
    }

    private static int resolveStyleResId(Context context, AttributeSet attrs, int defStyle, int fallbackResId) {
        TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, fallbackResId);
        int resId = ta.getResourceId(0, 0);
        ta.recycle();
        return resId;
    }

    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyle, int fallbackResId) {
        int styleResId = resolveStyleResId(context, attrs, defStyle, fallbackResId);
        // A context already wrapped with this theme is returned as it is.
        boolean wrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
        if (!wrapped && styleResId != 0) {
            Context themedContext = new ContextThemeWrapper(context, styleResId);
            int overrideThemeId = resolveStyleAttr(context, attrs);
            if (overrideThemeId != 0) {
                // Applied with force true so the view's own theme overrides values set by the
                // overlay style.
                themedContext.getTheme().applyStyle(overrideThemeId, true);
            }
            return themedContext;
        }
        return context;
    }
}
