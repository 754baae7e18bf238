/*
 * Shows an image within a maximum width and height. Each constructor runs readAttributes, which
 * loads default maxima from two dimension resources and, when XML attributes are present, replaces
 * them with styled attributes obtained through a reflective call on the context. The overridden
 * setters store each limit both in a field and in ImageView. The getters return those fields, and
 * onMeasure reads them to tighten AT_MOST and UNSPECIFIED measure specs before ImageView measures.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanrilor.core.AttrIds;
import com.lanrilor.core.DimenResourceIds;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import loader.CharCursor;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.KeyState;

/**
 * Custom view to render an image.
 */
public class SdkHeaderImageView extends ImageView {
    /**
     * Width limit in pixels; it starts from DimenResourceIds.secondDimen, while the height limit
     * starts from firstDimen.
     */
    private int maxWidth;
    private int maxHeight;

    public SdkHeaderImageView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs, 0);

        readAttributes(context, attrs);
    }

    public SdkHeaderImageView(Context context, AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes( Context context, AttributeSet attributeSet ) throws Throwable {
        // getDimension returns float pixels and the cast truncates them, so 120.7 becomes 120.
        maxWidth = (int) getResources().getDimension(DimenResourceIds.secondDimen);
        maxHeight = (int) getResources().getDimension(DimenResourceIds.firstDimen);

        if ( attributeSet != null ) {
            // Class and method names are decoded at run time and resolved by reflection.
            short classKey = (short) (MersenneTwister.key() ^ 0xffffa2b0);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int ch = classCursor.next();
                Transform transform = Transform.of(ch);
                // Each class-name character is decoded by adding three times the key plus its
                // position; the buffer holds at most 23 characters.
                classChars[classLength] = transform.write(classKey + classKey + classKey + classLength + transform.read(ch));
                classLength++;
            }
            Class<?> styleClass = Class.forName(new String(classChars, 0, classLength));
            short paramKey = (short) (KeyState.key() ^ 0x3c55);
            int[] paramChars = new int[25];
            CharCursor paramCursor = new CharCursor("");
            int paramLength = 0;
            while (paramCursor.hasNext()) {
                int ch = paramCursor.next();
                Transform transform = Transform.of(ch);
                // Each parameter-type character is decoded by adding the key and its position; the
                // buffer holds at most 25 characters.
                paramChars[paramLength] = transform.write(paramKey + paramLength + transform.read(ch));
                paramLength++;
            }
            Class[] styleParams = new Class[4];
            styleParams[0] = Class.forName(new String(paramChars, 0, paramLength));
            styleParams[1] = int[].class;
            styleParams[3] = styleParams[2] = int.class;
            // Arguments that match the four-parameter signature: the attribute set, the image
            // styleable array, then zero as both default style attribute and default style
            // resource.
            Object[] styleArgs = new Object[4];
            styleArgs[0] = attributeSet;
            Integer defStyleAttr = 0;
            Integer defStyleRes = 0;
            styleArgs[1] = AttrIds.headerImageView;
            styleArgs[2] = defStyleAttr;
            styleArgs[3] = defStyleRes;
            short nameKey = (short) (MersenneTwister.key() ^ 0xfffffdf3);
            short nameOffset = (short) (MersenneTwister.key() ^ 0xffffc15e);
            int[] nameChars = new int[22];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int ch = nameCursor.next();
                Transform transform = Transform.of(ch);
                // Each method-name character is decoded as key plus position plus code minus
                // offset; the buffer holds at most 22 characters.
                nameChars[nameLength] = transform.write(nameKey + nameLength + transform.read(ch) - nameOffset);
                nameLength++;
            }
            // Only public methods are found; a failed lookup leaves the constructor, since it
            // declares Throwable.
            Method styleMethod = styleClass.getMethod(new String(nameChars, 0, nameLength), styleParams);
            Object styled;
            try {
                styleMethod.setAccessible(true);
                styled = styleMethod.invoke(context, styleArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the original exception reaches the caller.
                throw e.getCause();
            }
            TypedArray customAttrs = (TypedArray) styled;

            // The resource value read above is the default, so a missing attribute keeps it; the
            // overridden setter updates both the field and ImageView.
            setMaxWidth(customAttrs.getDimensionPixelSize(AttrIds.headerImageViewMaxWidth, maxWidth));
            setMaxHeight(customAttrs.getDimensionPixelSize(AttrIds.headerImageViewMaxHeight, maxHeight));

            // Recycled after both reads, because a TypedArray may not be used after recycle.
            customAttrs.recycle();
        }
    }

    @Override
    public int getMaxHeight() {
        // Returns the field kept in step by setMaxHeight, which is what onMeasure uses as the cap.
        return maxHeight;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /* Caps an unspecified or larger measure spec at the maximum size. */
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        // EXACTLY specs are left alone, so a fixed size from the parent wins over the cap.
        if (specWidthMode == MeasureSpec.AT_MOST || specWidthMode == MeasureSpec.UNSPECIFIED) {
            int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
            int maxWidth = getMaxWidth();
            // Integer.MAX_VALUE means no limit, so the spec is passed on unchanged.
            if (maxWidth != Integer.MAX_VALUE) {
                // With a limit of 300, AT_MOST 500 becomes AT_MOST 300, AT_MOST 200 stays as it
                // is, and UNSPECIFIED becomes AT_MOST 300.
                if (maxWidth < specWidthSize || specWidthMode == MeasureSpec.UNSPECIFIED) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
                }
            }
        }
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (specHeightMode == MeasureSpec.AT_MOST || specHeightMode == MeasureSpec.UNSPECIFIED) {
            int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
            int maxHeight = getMaxHeight();
            if (maxHeight != Integer.MAX_VALUE) {
                // Same rule as for width: with a limit of 300, AT_MOST 500 or UNSPECIFIED becomes
                // AT_MOST 300.
                if (maxHeight < specHeightSize || specHeightMode == MeasureSpec.UNSPECIFIED) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMaxHeight(int maxHeight){
        // The field feeds getMaxHeight and onMeasure, while the super call keeps ImageView's own
        // limit in step.
        this.maxHeight = maxHeight;
        super.setMaxHeight(maxHeight);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        // Mirrors setMaxHeight for width.
        this.maxWidth = maxWidth;
        super.setMaxWidth(maxWidth);
    }
}
