/*
 * Horizontal LinearLayout that shows and hides itself through two animations, which fade by
 * default. The in animation makes the bar visible when it starts, and the out animation sets it
 * GONE when it ends. These listeners are attached by setAnimations during construction, again on
 * each attach, and cleared on detach. Both animations share one duration: the platform's short
 * animation time unless setAnimationDuration changes it. After inflation each child gets its index
 * as a tag and a click listener.
 */
package com.lanrilor.visionux.ui.fabar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class FloatingActionsBar extends LinearLayout {
    int animationDuration;
    Animation inAnimation;
    Animation outAnimation;

    public FloatingActionsBar(Context context) {
        super(context);
        init();
    }

    public FloatingActionsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingActionsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Must come before setAnimations below, which copies this duration into both animations.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setOrientation(HORIZONTAL);
        setAnimations(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in), AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
    }

    /**
     * Needs both animations non-null. It also resets their durations to animationDuration, so a
     * duration set on an animation passed to setAnimations is overwritten here and on every
     * attach.
     */
    private void setupAnimationListeners() {
        inAnimation.setDuration(animationDuration);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }
        });

        outAnimation.setDuration(animationDuration);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void onItemClick(View v) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupAnimationListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listeners removes the animations' references to this view;
        // onAttachedToWindow installs them again.
        inAnimation.setAnimationListener(null);
        outAnimation.setAnimationListener(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // The tag is the child's zero-based position boxed as an Integer, so the third child
            // gets 2.
            getChildAt(i).setTag(i);
            getChildAt(i).setOnClickListener(FloatingActionsBar.this::onItemClick);
        }
    }


    public void setAnimationDuration(int millis) {
        animationDuration = millis;
        // The field is kept as well, so later setAnimations calls or reattachment reuse this
        // value.
        outAnimation.setDuration(millis);
        inAnimation.setDuration(animationDuration);
    }

    /**
     * Called from init, so both arguments must be non-null before setupAnimationListeners
     * dereferences them.
     */
    public void setAnimations(Animation inAnim, Animation outAnim) {
        inAnimation = inAnim;
        outAnimation = outAnim;
        setupAnimationListeners();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {

    }

    public interface OnItemClickListener {
    }
}
