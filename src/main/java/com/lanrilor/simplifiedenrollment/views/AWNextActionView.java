/*
 * Bottom bar with primary and secondary action buttons, a message and a progress bar that slides
 * up or down when its visibility changes. Constructors inflate the layout through a LayoutInflater
 * obtained by a reflective call on the context; onFinishInflate binds the children, tints the
 * spinner, sets the default action text and hides the secondary button. Progress mode swaps the
 * buttons for the spinner, and setting either action's text leaves progress mode.
 * AWInputField.NextActionEditorListener checks this view's visibility before forwarding keyboard
 * actions.
 */
package com.lanrilor.simplifiedenrollment.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.ColorRes;
import com.lanrilor.core.CoreConstants;
import com.lanrilor.core.ResourceIds;

import app.loader.ArchiveScanner;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.LazySequence;
import app.loader.SecureEntropy;
import app.loader.Transform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This view shows the next action buttons, a message and a progress bar.
 */
@Keep
public class AWNextActionView extends RelativeLayout {
    Button action;
    TextView message;
    RelativeLayout container;
    Button secondaryAction;
    ProgressBar progressBar;
    /**
     * External listener told when each show or hide animation ends.
     */
    private Animator.AnimatorListener animatorListener;
    /**
     * True while a hide animation runs, because the real visibility stays VISIBLE until that
     * animation ends.
     */
    private boolean hiding;

    public AWNextActionView(Context context) throws Throwable {
        super(context);
        createView(context);
    }

    public AWNextActionView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        createView(context);
    }

    public AWNextActionView(Context context, AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);
        createView(context);
    }

    public AWNextActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) throws Throwable {
        super(context, attrs, defStyleAttr, defStyleRes);
        createView(context);
    }

    // Obtains a LayoutInflater reflectively and inflates the view layout
    private void createView(Context context) throws Throwable {
        String argument = ArchiveScanner.unmask("", (short) (SecureEntropy.value() ^ 0xffff8640));
        short classKey = (short) (EntropyGenerator.value() ^ 0xffff923a);
        // The buffer caps the decoded class name at 23 code points.
        int[] classCodePoints = new int[23];
        CharCursor classCursor = new CharCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int next = classCursor.next();
            Transform transform = Transform.of(next);
            // Each code point is shifted down by the key XORed with its position.
            classCodePoints[classLength] = transform.fromValue(transform.toValue(next) - (classKey ^ classLength));
            classLength++;
        }
        Class<?> targetClass = Class.forName(new String(classCodePoints, 0, classLength));
        short typeBase = (short) (LazySequence.value() ^ 0xffffdb3f);
        short typeStep = (short) (LazySequence.value() ^ 0xffffa935);
        int[] typeCodePoints = new int[16];
        CharCursor typeCursor = new CharCursor("");
        int typeLength = 0;
        while (typeCursor.hasNext()) {
            int next = typeCursor.next();
            Transform transform = Transform.of(next);
            // Unlike the other loops this one adds the offset: position times step, XORed with
            // base.
            typeCodePoints[typeLength] = transform.fromValue((typeLength * typeStep ^ typeBase) + transform.toValue(next));
            typeLength++;
        }
        Class[] parameterTypes = {Class.forName(new String(typeCodePoints, 0, typeLength))};
        Object[] arguments = {argument};
        short methodKey = (short) (EntropyGenerator.value() ^ 0xffffc923);
        int[] methodCodePoints = new int[16];
        CharCursor methodCursor = new CharCursor("");
        int methodLength = 0;
        while (methodCursor.hasNext()) {
            int next = methodCursor.next();
            Transform transform = Transform.of(next);
            // The offset is the key plus the position, growing by one per code point.
            methodCodePoints[methodLength] = transform.fromValue(transform.toValue(next) - (methodKey + methodLength));
            methodLength++;
        }
        // getMethod searches public methods only, inherited ones included.
        Method method = targetClass.getMethod(new String(methodCodePoints, 0, methodLength), parameterTypes);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the invoked method's own exception.
            throw e.getCause();
        }
        ((LayoutInflater) result).inflate(CoreConstants.next_action_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(ResourceIds.container);
        action = findViewById(ResourceIds.action);
        secondaryAction = findViewById(ResourceIds.secondary_action);
        message = findViewById(ResourceIds.message);
        progressBar = findViewById(ResourceIds.progress_bar);
        // SRC_IN keeps the spinner's shape and replaces its color with the tint.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), ColorRes.progress_tint),
                PorterDuff.Mode.SRC_IN);
        // setAction also calls showProgress(false), so the bar starts with the primary button
        // shown and the spinner hidden.
        setDefaultTheme();
        secondaryAction.setVisibility(View.GONE);
    }

    public void setAction(CharSequence actionText) {
        action.setText(actionText);
        showProgress(false);
    }

    /**
     * The secondary button is shown at once and stays eligible to return after progress since its
     * text is now set.
     */
    public void setSecondaryAction(CharSequence actionText) {
        secondaryAction.setVisibility(View.VISIBLE);
        secondaryAction.setText(actionText);
        showProgress(false);
    }


    /**
     * The color goes to the inner container rather than to this view itself.
     */
    @Override
    public void setBackgroundColor(int background) {
        container.setBackgroundColor(background);
    }

    public void setActionColor(int color) {
        action.setTextColor(color);
        secondaryAction.setTextColor(color);
        message.setTextColor(color);
    }

    public void setMessage(CharSequence messageText) {
        message.setText(messageText);
    }

    protected void setDefaultTheme() {
        setAction(getResources().getString(CaptureConstants.default_action));
    }

    /**
     * Only the primary button receives clicks, not the whole bar.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        action.setOnClickListener(listener);
    }

    public void setOnClickListenerSecondaryAction(OnClickListener listener) {
        secondaryAction.setOnClickListener(listener);
    }

    @Override
    public void setVisibility(final int visibility) {
        // Runs when the target differs from the current state or a hide is running, so VISIBLE
        // during a hide reverses it instead of being ignored.
        if (getVisibility() != visibility || hiding) {
            hiding = visibility != View.VISIBLE;
            // Kept visible during the animation so it can be drawn; the requested visibility is
            // applied when it ends.
            super.setVisibility(View.VISIBLE); // to enable animation
            ViewPropertyAnimator animator;
            if (visibility == View.VISIBLE) {
                // Jumps down by its height and slides back by the same amount: with a height of
                // 120 it moves from 120 to 0.
                setTranslationY(getHeight());
                animator = animate().translationYBy(-getHeight());
            } else {
                // Slides to an offset of its own height, below its resting position.
                animator = animate().translationY(getHeight());
            }
            // setListener replaces the previous listener on the view's animator, so only the
            // latest request applies its visibility at the end.
            animator.setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            // Calls the superclass directly to set the real visibility without
                            // re-entering this animated override.
                            AWNextActionView.super.setVisibility(visibility);
                            // hiding is cleared only once a hide has finished.
                            if (visibility != View.VISIBLE)
                                hiding = false;
                            if (animatorListener != null)
                                animatorListener.onAnimationEnd(animation);
                        }
                    }).start();
        }
    }

    public void setAnimationListener(final Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Showing progress hides both buttons; hiding it restores the primary button and the secondary
     * one only if it has text, so a secondary action never set stays GONE.
     */
    public void  showProgress(final boolean showProgress) {
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            action.setVisibility(View.GONE);
            secondaryAction.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            action.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(secondaryAction.getText()))
                secondaryAction.setVisibility(View.VISIBLE);
        }
    }
}
