/*
 * Builds one category block of the settings screen. Each constructor runs initView, which gets a
 * LayoutInflater from the context through a reflective call, inflates the category layout into
 * this frame and finds the title, the item container and the two shadow views. When XML attributes
 * are given, it also applies a title and the shadow visibility from them. The inflater is kept so
 * that setCustomHeadersList can later inflate one child for each CustomHeader and store the list
 * that getHeaders returns. The setters work on views found in initView, so they depend on
 * construction having finished.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilor.core.AttrIds;
import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.AppSettings;
import com.lanrilor.login.ui.settings.model.CustomHeader;

import helpers.ViewHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import loader.CharCursor;
import app.loader.MersenneTwister;
import app.loader.CertificateLoader;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.SecureSeed;

/**
 * Renders a category header in the settings screen: a title and a list of custom header items.
 */
public class SdkHeaderCategoryView extends FrameLayout {

    protected TextView title;
    protected LinearLayout headersContainer;
    protected View topShadow;
    protected View bottomShadow;

    /**
     * Set once in initView and reused by setCustomHeadersList for every header item.
     */
    private LayoutInflater inflater;
    /**
     * Starts as an empty list and is then replaced by the exact list passed to
     * setCustomHeadersList.
     */
    private List headers;

    /**
     * Passes a null AttributeSet, so initView skips the styled-attribute step and the shadows keep
     * whatever visibility the layout gives them.
     */
    public SdkHeaderCategoryView(Context context) throws Throwable {
        super(context, null);

        initView(context, null);
    }

    public SdkHeaderCategoryView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);

        initView(context, attrs);
    }

    /**
     * Takes a string resource id; both overloads write to the title view bound in initView.
     */
    public void setTitle( int title ) {
        this.title.setText(title);
    }

    public void setTitle( String title ) {
        this.title.setText(title);
    }

    public SdkHeaderCategoryView(Context context, AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    private void initView( Context context, AttributeSet attrs ) throws Throwable {
        // Class names, method names and arguments are decoded at run time and resolved by reflection.
        Object[] inflaterArgs = {StringDecoder2.decode("", (short) (LazyRandom.key() ^ 0xffffc2d0))};
        // The target class and, on the next line, the single parameter type of the looked-up
        // method both come from decoded names.
        Class<?> targetClass = Class.forName(ReflectHelper.decode("", (short) (EntropyGenerator.key() ^ 0xffffd2be),
                (short) (EntropyGenerator.key() ^ 0xffffe1be)));
        Class[] inflaterParams = {Class.forName(StringTables.decode("", (short) (EntropyGenerator.key() ^ 0xffff8bfb)))};
        // The method name is rebuilt one character at a time by combining each code with a key
        // term and a table entry chosen by position modulo the table length; the buffer holds at
        // most 16 characters.
        short nameKey = (short) (SecureSeed.key() ^ 0xffff9695);
        int[] nameChars = new int[16];
        CharCursor nameCursor = new CharCursor("");
        // Boxed zero, used later as both trailing int arguments of the styled-attribute call.
        Integer zero = 0;
        int nameLength = 0;
        while (nameCursor.hasNext()) {
            int ch = nameCursor.next();
            Transform transform = Transform.of(ch);
            int code = transform.read(ch);
            short[] table = StringTables.table;
            nameChars[nameLength] = transform.write((table[nameLength % table.length] ^ nameKey + nameKey + nameLength) + code);
            nameLength++;
        }
        // getMethod finds public methods only; a NoSuchMethodException leaves the constructor,
        // since every constructor declares Throwable.
        Method method = targetClass.getMethod(new String(nameChars, 0, nameLength), inflaterParams);
        Object result;
        try {
            method.setAccessible(true);
            // The method is invoked on the context with the single decoded argument.
            result = method.invoke(context, inflaterArgs);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the exception the invoked method
            // actually threw.
            throw e.getCause();
        }
        // The invoked method has to return a LayoutInflater, or this cast throws
        // ClassCastException.
        inflater = (LayoutInflater) result;
        // attachToRoot is true, so the layout's views become children of this frame, which is what
        // lets the findViewById calls below find them.
        inflater.inflate(AppSettings.headerCategoryLayout, this, true);

        title = (TextView) findViewById(CaptureConstants.headerCategoryTitle);
        headersContainer = (LinearLayout) findViewById(CaptureConstants.headerCategoryContainer);
        topShadow = findViewById(CaptureConstants.topShadow);
        bottomShadow = findViewById(CaptureConstants.bottomShadow);

        // getHeaders returns this empty list until setCustomHeadersList runs.
        headers = new ArrayList();

        if ( attrs != null ) {
            short classKey = (short) (SecureEntropy.key() ^ 0xffffc580);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int ch = classCursor.next();
                Transform transform = Transform.of(ch);
                // Each class-name character is decoded by subtracting three times the key plus its
                // position; the buffer holds at most 23 characters.
                classChars[classLength] = transform.write(transform.read(ch) - (classKey + classKey + classKey + classLength));
                classLength++;
            }
            Class<?> styleClass = Class.forName(new String(classChars, 0, classLength));
            short paramKey = (short) (MersenneTwister.key() ^ 0xffffa545);
            short paramStep = (short) (MersenneTwister.key() ^ 0xffffcccb);
            int[] paramChars = new int[25];
            CharCursor paramCursor = new CharCursor("");
            int paramLength = 0;
            while (paramCursor.hasNext()) {
                int ch = paramCursor.next();
                Transform transform = Transform.of(ch);
                int code = transform.read(ch);
                short[] table = StringTables.table;
                // Each parameter-type character is decoded by subtracting a table entry XORed with
                // a position-scaled step plus key; the buffer holds at most 25 characters.
                paramChars[paramLength] = transform.write(code - (table[paramLength % table.length] ^ paramLength * paramStep + paramKey));
                paramLength++;
            }
            // Four-parameter signature: the decoded type, int[], int, int; the arguments are the
            // attribute set, the category styleable array and zero for both ints.
            Class[] styleParams = new Class[4];
            styleParams[0] = Class.forName(new String(paramChars, 0, paramLength));
            styleParams[1] = int[].class;
            styleParams[3] = styleParams[2] = int.class;
            Object[] styleArgs = {attrs, AttrIds.headerCategoryView, zero, zero};
            Method styleMethod = styleClass.getMethod(CertificateLoader.decode("", (short) (KeyState.key() ^ 0x52e2),
                    (short) (KeyState.key() ^ 0x705d)), styleParams);
            Object styled;
            try {
                styleMethod.setAccessible(true);
                styled = styleMethod.invoke(context, styleArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The reflective call has to yield a TypedArray, which is read below and then
            // recycled.
            TypedArray customAttrs = (TypedArray) styled;

            String titleText = customAttrs.getString(AttrIds.headerCategoryViewTitle);
            // A missing title attribute leaves the layout's own title text in place.
            if (titleText != null) {
                setTitle( titleText );
            }
            // Both shadow attributes default to true, so a missing attribute shows the shadow;
            // false hides it with GONE, so it takes up no space.
            topShadow.setVisibility(customAttrs.getBoolean(AttrIds.headerCategoryViewTopShadow, true) ? VISIBLE : GONE);
            bottomShadow.setVisibility(customAttrs.getBoolean(AttrIds.headerCategoryViewBottomShadow, true) ? VISIBLE : GONE);

            // Recycled only after all three reads, because a TypedArray may not be read after
            // recycle.
            customAttrs.recycle();
        }
    }

    /**
     * Returns the stored reference itself, so callers share it with this view.
     */
    public List getHeaders() {
        return headers;
    }

    public void setBottomShadowVisibility(boolean visibility) {
        bottomShadow.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setCustomHeadersList(final List<CustomHeader> headers) {
        // Clearing first means repeated calls replace the items instead of appending to them.
        headersContainer.removeAllViews();
        for (final CustomHeader header : headers) {
            final View item = header.inflate(inflater, headersContainer);
            headersContainer.addView(item);

            // Runs inside the loop, so for three headers it runs three times, each time over the
            // children added so far.
            ViewHelper.updateChildren(headersContainer, false);
        }
        // Stored only after the loop, so if an inflate call throws, the old list stays and the
        // container is left partly filled.
        this.headers = headers;
    }

    /**
     * Only the title view is passed to ViewHelper.applyPosition, together with true.
     */
    public void setPosition(int position) {
        ViewHelper.applyPosition(title, position, true);
    }

    public void setTopShadowVisibility(boolean visibility) {
        topShadow.setVisibility(visibility ? VISIBLE : GONE);
    }
}
