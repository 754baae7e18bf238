/*
 * Wraps GeckoView so a vertical drag on the page is shared with an enclosing nested-scrolling
 * parent, such as a layout holding an AppBarLayout, and so a held touch fires a long-click
 * listener. handleTouchEvent is the entry point: it copies each MotionEvent, offers the move
 * distance to the parent before and after GeckoView handles it, and keeps nestedOffset and
 * lastTouchY in step with those dispatches. On release it picks a direction from the last move
 * distance and calls smoothScrollToolbar, which keeps stepping the parent every millisecond.
 * Nested-scrolling calls go through childHelper, and the shared buffers are overwritten by each
 * dispatch.
 */
package com.lanrilor.browser.ui.tabs.gecko.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.lanrilor.browser.ui.views.DexConfig
import com.google.android.material.appbar.AppBarLayout
import d5.c0_2
import d5.d0_2
import d5.e0_2
import logging.LogTags
import app.util.Logger2 as Logger
import org.mozilla.geckoview.GeckoView

@SuppressLint("UseCompatLoadingForDrawables")
open class NestedGeckoView(context: Context) : GeckoView(context), d0_2 {

    private var scrollEnabled = true
    internal var childHelper: e0_2 = e0_2(this)
    internal var inputResultDetail: InputResultDetail = InputResultDetail.newInstance(true)
    /**
     * Distance of the current event from lastTouchY, positive when the finger moves up; it is read
     * again on ACTION_UP and in onScrollChanged.
     */
    private var scrollDelta = 0

    private var lastTouchY: Int = 0
    private val consumedBuffer = IntArray(2)
    private val offsetBuffer = IntArray(2)
    /**
     * Total Y shift added to each copied event in the current gesture; ACTION_DOWN resets it to
     * zero.
     */
    private var nestedOffset = 0
    private var longPressRunnable: Runnable? = null

    private var longClickListener: View.OnLongClickListener? = null
    private val handler = Handler(Looper.getMainLooper())

    private var initialScrollDirection = InitialScrollDirection.NOT_YET

    /**
     * Runs after childHelper is initialized above, because the setter forwards to it; the field
     * must stay declared before this block.
     */
    init {
        isNestedScrollingEnabled = true
    }

    /**
     * While true, smoothScrollToolbar keeps stepping; ACTION_DOWN clears it, which stops a running
     * loop at its next step.
     */
    private var scrollingToolbar = false

    private fun scrollToolbarAndBottomNav(scroll: Boolean) {
        scrollingToolbar = true
        smoothScrollToolbar(scroll)
        Logger.verbose(TAG,"scrollToolBarAndBottomNav $scroll")
    }

    /**
     * Fires longClickListener after 900 ms unless a move past the tap threshold, a release, a
     * cancel or detaching removes the runnable first.
     */
    private fun startLongPressCheck() {
        longPressRunnable = Runnable {
            if (isAttachedToWindow) {
                Logger.verbose(TAG, "Long press detected")
                longClickListener?.onLongClick(this)
            }
        }
        handler.postDelayed(longPressRunnable!!, 900L)
    }

    /**
     * These nested-scrolling overrides only forward to childHelper, which was built with this
     * view.
     */
    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.a(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.b(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return childHelper.c(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return childHelper.f(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.j()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.l()
    }

    fun cancelLongPressCheck(){
        Logger.verbose(TAG,"cancelLongPressCheck")
        longPressRunnable?.let { handler.removeCallbacks(it) }
        longPressRunnable = null
    }

    @SuppressLint("ClickableViewAccessibility")
    fun handleTouchEvent(
        event: MotionEvent,
        appBarLayout: AppBarLayout
    ): Boolean {
        Log.i(
            TAG,
            "nested geckoview onTouchEvent " +
                " ${visibility} $height $width $top $bottom $left $right translation x and y ${this.translationX} ${this.translationY} " +
                " scroll positions x and y ${this.scrollX} ${this.scrollY}"
        )
        // When DexConfig reports the configuration, the event goes to GeckoView unchanged and
        // neither the nested logic nor the long-press check runs.
        if (DexConfig.isDexConfigured(resources.configuration)) {
            return super.onTouchEvent(event)
        }

        // Works on a copy so the offsets below leave the caller's event untouched; the copy is
        // recycled on every return path after this point.
        val ev = MotionEvent.obtain(event)
        val action: Int = c0_2.a(ev)

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffset = 0
        }

        // lastTouchY always contains scrollContainer's last event Y location
        // event always contains screen Y location, that includes scrollContainer's scroll value
        val eventY = ev.y.toInt()
        ev.offsetLocation(0F, nestedOffset.toFloat())
        // For example, lastTouchY 500 and eventY 470 give scrollDelta 30, an upward drag of 30
        // pixels.
        scrollDelta = lastTouchY - eventY
        var handled = false

        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // Allow small scroll to detect tap
                if (Math.abs(scrollDelta) < 10) {
                    // lastTouchY is not updated here, so the distance keeps growing from the down
                    // position until it passes 10 pixels.
                    val smallScrollHandled = super.onTouchEvent(ev)
                    ev.recycle()
                    return smallScrollHandled
                }
                cancelLongPressCheck()

                // Offers the drag to the parent first; on true, scrollDelta drops by
                // offsetBuffer[1], and lastTouchY, the event and nestedOffset move by
                // consumedBuffer[1] before GeckoView sees the event.
                if(dispatchNestedPreScroll(0, scrollDelta, offsetBuffer, consumedBuffer)) {
                    scrollDelta -= offsetBuffer[1]
                    lastTouchY = eventY - consumedBuffer[1]
                    ev.offsetLocation(0F, (-consumedBuffer[1]).toFloat())
                    nestedOffset += consumedBuffer[1]
                }
                handled = super.onTouchEvent(ev)

                // Passes what is left of scrollDelta to the parent after GeckoView has handled the
                // event; on true, the reported shift is applied to the event, nestedOffset and
                // lastTouchY.
                if (dispatchNestedScroll(0, consumedBuffer[1], 0, scrollDelta, consumedBuffer)) {
                    ev.offsetLocation(0F, consumedBuffer[1].toFloat())
                    nestedOffset += consumedBuffer[1]
                    lastTouchY -= consumedBuffer[1]
                }
            }

            MotionEvent.ACTION_DOWN -> {
                startLongPressCheck()
                handled = super.onTouchEvent(ev)
                // Set after GeckoView handles the down event so later moves are measured from this
                // position.
                lastTouchY = eventY
                scrollingToolbar = false
            }

            MotionEvent.ACTION_UP -> {
                cancelLongPressCheck()
                // Half the app bar height is the threshold: with a 200-pixel bar, a last move of
                // more than 100 up calls scrollToolbarAndBottomNav(true), and more than 100 down
                // calls it with false.
                val middleOfToolbarScroll = appBarLayout.height / 2
                if (scrollDelta > middleOfToolbarScroll) {
                    scrollToolbarAndBottomNav(true)
                } else if (-scrollDelta > middleOfToolbarScroll) {
                    scrollToolbarAndBottomNav(false)
                } else if (-scrollDelta > 0 && this.computeVerticalScrollExtent() + middleOfToolbarScroll > this.computeVerticalScrollRange()) {
                    // Activate bottom nav if near the end of a page and scroll is not enough
                    Logger.debug(TAG,"reached end of page , scroll not enough for")
                    scrollToolbarAndBottomNav(false)
                }
                handled = super.onTouchEvent(ev)
                // Ends the nested scroll only after GeckoView has seen the release.
                stopNestedScroll()
            }

            MotionEvent.ACTION_CANCEL -> {
                cancelLongPressCheck()
                handled = super.onTouchEvent(ev)
                stopNestedScroll()
            }

            else -> handled = super.onTouchEvent(ev)
        }
        ev.recycle()
        return handled
    }

    /**
     * Each call offers dy 10 for true or -10 for false and, while scrollingToolbar is set and
     * dispatchNestedPreScroll returns true, posts the matching dispatchNestedScroll and the next
     * step 1 ms later.
     */
    fun smoothScrollToolbar(scroll: Boolean) {
        if (scrollingToolbar) {
            startNestedScroll(2)
            if (scroll) {
                if (dispatchNestedPreScroll(0, 10, offsetBuffer, consumedBuffer)) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        val consumed = consumedBuffer
                        dispatchNestedScroll(0, consumed[1], 0, 10, consumed)
                        smoothScrollToolbar(true)
                    }, 1)
                }
            } else {
                if (dispatchNestedPreScroll(0, 10 * -1, offsetBuffer, consumedBuffer)) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        val consumed = consumedBuffer
                        dispatchNestedScroll(0, consumed[1], 0, 0, consumed)
                        smoothScrollToolbar(false)
                }, 1)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Also drops the pending long-press runnable so it cannot fire for this view after
        // detaching.
        cancelLongPressCheck()
    }

    override fun onScrollChanged(
        l: Int,
        t: Int,
        oldL: Int,
        oldT: Int
    ) {
        if (DexConfig.isDexConfigured(resources.configuration)) {
            super.onScrollChanged(l, t, oldL, oldT)
            return
        }
        // The first scroll change after scrollingToolbar was cleared starts a vertical nested
        // scroll, 2 being the vertical axis flag, and pulls lastTouchY back by scrollDelta; later
        // changes skip this until ACTION_DOWN clears the flag again.
        if (!scrollingToolbar) {
            scrollingToolbar = true
            startNestedScroll(2)
            lastTouchY -= scrollDelta
        }
        super.onScrollChanged(l, t, oldL, oldT)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.m(enabled)
    }

    /**
     * Keeps the listener here without passing it to View, so only the delayed check in
     * startLongPressCheck calls it.
     */
    override fun setOnLongClickListener(l: View.OnLongClickListener?) {
        Logger.verbose(TAG,"nested geckoview setOnLongClickListener $l")
        longClickListener = l
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.o(axes)
    }

    override fun stopNestedScroll() {
        childHelper.q()
    }

    enum class InitialScrollDirection {
        NOT_YET,
        DOWN,
        UP,
    }

    companion object {
        private val TAG = LogTags.tag("NestedGeckoView")
    }
}
