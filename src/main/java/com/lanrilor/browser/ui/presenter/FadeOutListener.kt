/*
 * Ends the fade started in CertInfoPresenter: hides the view, then restores full opacity for its
 * next display.
 */
package com.lanrilor.browser.ui.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class FadeOutListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = View.GONE
        view.alpha = 1f
    }
}
