/*
 * Shows a button label that can be swapped for an indeterminate progress indicator. During
 * construction the view may read its label text and two colors from XML attributes, then inflates
 * its child layout into itself through a LayoutInflater obtained by reflective calls on the
 * context. When inflation finishes, onFinishInflate finds the text and progress children, applies
 * the stored values and hides the indicator. The public setters depend on that step having run.
 */
package com.lanrilor.simplifiedenrollment.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrilor.core.Colors;
import com.lanrilor.core.Ids;
import com.lanrilor.core.Layouts;
import com.lanrilor.core.Styleable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoding.CharCodec;
import decoding.CodePointCursor;
import decoding.KeySeed;
import decoding.MaskSeed;
import decoding.PairDecoder;
import decoding.ShortDecoder;
import decoding.TableDecoder;
import decoding.XorSeed;

public class AWPreferenceProgressButton extends FrameLayout {

    /**
     * Both child views are assigned only in onFinishInflate, so every setter below throws a
     * NullPointerException if called before then.
     */
    protected ProgressBar progressBar;
    protected TextView textView;
    /**
     * The text and the two colors carry attribute values from readAttributes until onFinishInflate
     * applies them. The one-argument constructor never sets them, so the label is null and both
     * colors are 0, which is fully transparent.
     */
    private String text;
    private int textColor;
    private int progressColor;

    /**
     * No AttributeSet is available here, so only the child layout is inflated and the stored text
     * and colors keep their defaults.
     */
    public AWPreferenceProgressButton(Context context) throws Throwable {
        super(context);
        inflateLayout(context);
    }

    /**
     * defStyle reaches only the superclass. readAttributes passes 0 for both default-style
     * arguments, so this style does not affect the label or the colors. Attributes are read before
     * inflation, which leaves them stored for onFinishInflate.
     */
    public AWPreferenceProgressButton(Context context, AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        inflateLayout(context);
    }

    public AWPreferenceProgressButton(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        readAttributes(context, attrs);
        inflateLayout(context);
    }

    protected void inflateLayout(Context context) throws Throwable {
        // Resolve the layout inflater reflectively from encoded names.
        short argumentKey = (short) (KeySeed.value() ^ 0xfffffa97);
        // The buffer holds at most 15 code points, so a longer decoded string throws
        // ArrayIndexOutOfBoundsException. Each code point is decoded by subtracting twice the key
        // plus its own index, so equal input characters at different positions decode differently.
        int[] argumentChars = new int[15];
        CodePointCursor argumentCursor = new CodePointCursor("");
        int argumentLength = 0;
        while (argumentCursor.hasNext()) {
            int codePoint = argumentCursor.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            argumentChars[argumentLength] = codec.fromValue(codec.toValue(codePoint) - (argumentKey + argumentKey + argumentLength));
            argumentLength++;
        }
        String argument = new String(argumentChars, 0, argumentLength);
        short classKey = (short) (KeySeed.value() ^ 0xffffb352);
        int[] classChars = new int[23];
        CodePointCursor classCursor = new CodePointCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int codePoint = classCursor.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.toValue(codePoint);
            short[] table = TableDecoder.table;
            // Because + binds tighter than ^, this computes table[i % length] ^ (2 * classKey + i)
            // and then adds the code point's value. The table index wraps: with a 4-entry table,
            // index 5 reads table[1].
            classChars[classLength] = codec.fromValue((table[classLength % table.length] ^ classKey + classKey + classLength) + value);
            classLength++;
        }
        // A ClassNotFoundException from this lookup escapes through the constructor's throws
        // Throwable clause.
        Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
        short parameterKey = (short) (XorSeed.value() ^ 0xffffe619);
        int[] parameterChars = new int[16];
        CodePointCursor parameterCursor = new CodePointCursor("");
        int parameterLength = 0;
        while (parameterCursor.hasNext()) {
            int codePoint = parameterCursor.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // This loop uses three times the key plus the index, unlike the two-times pattern used
            // for the argument.
            parameterChars[parameterLength] = codec.fromValue(codec.toValue(codePoint) - (parameterKey + parameterKey + parameterKey + parameterLength));
            parameterLength++;
        }
        Class[] parameterTypes = {Class.forName(new String(parameterChars, 0, parameterLength))};
        Object[] arguments = {argument};
        // getMethod only finds public methods, including inherited ones. The method name comes
        // from two keys derived from MaskSeed, and the parameter type is the class decoded above.
        Method method = targetClass.getMethod(PairDecoder.decode("", (short) (MaskSeed.value() ^ 0x7e07),
                (short) (MaskSeed.value() ^ 0x289)), parameterTypes);
        Object result;
        try {
            method.setAccessible(true);
            // The method is called on the context with the decoded string. An
            // InvocationTargetException is unwrapped so callers see the exception the target
            // method threw, and the result must be a LayoutInflater for the cast below to succeed.
            result = method.invoke(context, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        ((LayoutInflater) result).inflate(Layouts.progressButton, this);
    }

    protected void readAttributes(Context context, AttributeSet attrs) throws Throwable {
        // Resolve the context theme reflectively from encoded names.
        short firstKey = (short) (KeySeed.value() ^ 0xffffb5ac);
        // Both keys are truncated to 16 bits before use. In the loop each code point becomes
        // firstKey + secondKey + index + its value, computed in int.
        short secondKey = (short) (KeySeed.value() ^ 0xffffb744);
        int[] classChars = new int[23];
        CodePointCursor classCursor = new CodePointCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int codePoint = classCursor.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            classChars[classLength] = codec.fromValue(firstKey + classLength + codec.toValue(codePoint) + secondKey);
            classLength++;
        }
        Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        // The method takes no arguments, and its result is cast to Resources.Theme before
        // attributes are read.
        Method method = targetClass.getMethod(ShortDecoder.decode("", (short) (MaskSeed.value() ^ 0x4e50)), parameterTypes);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // Default style attribute and resource are both 0, so values come only from attrs and the
        // theme.
        TypedArray attributes = ((Resources.Theme) result).obtainStyledAttributes(attrs, Styleable.progressButton, 0, 0);
        try {
            this.text = attributes.getString(Styleable.progressButtonText);
            // Each color falls back to a resource color when its attribute is absent. getString
            // returns null when the text attribute is missing.
            this.progressColor = attributes.getColor(Styleable.progressButtonProgressColor, ContextCompat.getColor(getContext(), Colors.progressDefault));
            this.textColor = attributes.getColor(Styleable.progressButtonTextColor, ContextCompat.getColor(getContext(), Colors.textDefault));
        } finally {
            // Recycling in finally returns the TypedArray even when a getter throws.
            attributes.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the constructor's inflateLayout has added the children, so findViewById
        // can locate them.
        this.textView = (TextView) findViewById(Ids.buttonText);
        setText(this.text);
        setTextColor(this.textColor);
        this.progressBar = (ProgressBar) findViewById(Ids.buttonProgress);
        setProgressColor(this.progressColor);
        // GONE takes no layout space until setProgressing is first called. After that call the
        // hidden view is only INVISIBLE.
        this.progressBar.setVisibility(View.GONE);
    }

    public void setProgressColor(int color) {
        // SRC_IN keeps the drawable's shape and alpha and replaces its color, which tints the
        // indeterminate animation.
        this.progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setProgressing(boolean progressing) {
        // INVISIBLE rather than GONE keeps the hidden view's space, so toggling does not resize
        // the button.
        this.textView.setVisibility(progressing ? View.INVISIBLE : View.VISIBLE);
        this.progressBar.setVisibility(progressing ? View.VISIBLE : View.INVISIBLE);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }
}
