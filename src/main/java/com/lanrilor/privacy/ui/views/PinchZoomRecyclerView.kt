/*
 * Extends RecyclerView with pinch zoom between 1x and 3x, dragging of the zoomed content, and a
 * page counter label. The scale detector feeds ScaleListener, which updates zoomScale, shifts the
 * translation toward the pinch focus and recomputes how far the content may pan. onTouchEvent
 * turns pointer moves into translation clamped to those bounds. dispatchDraw applies the
 * translation and scale to the canvas before the children draw, and resets the translation
 * whenever the scale is back at 1. onScrolled writes the first visible position into the TextView
 * given to setPageCounter.
 */
package com.lanrilor.privacy.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

class PinchZoomRecyclerView : RecyclerView {
    /**
     * Id of the pointer whose position drives panning; it holds INVALID_POINTER_ID between
     * gestures.
     */
    private var activePointerId = INVALID_POINTER_ID

    private var scaleDetector: ScaleGestureDetector? = null
    private var zoomScale = 1f

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var translateX = 0f
    private var translateY = 0f
    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * Lowest allowed translation on each axis, set as size minus size times scale, so width 1000
     * at 2x gives -1000; ACTION_MOVE keeps the translation between this and 0.
     */
    private var minTranslateX = 0f
    private var minTranslateY = 0f

    /**
     * Position last written to the counter; NO_POSITION until the first scroll update.
     */
    private var lastPageIndex = NO_POSITION
    private var pageCounter: TextView? = null

    companion object {
        private const val INVALID_POINTER_ID = -1
    }

    constructor(context: Context) : super(context) {
        // The detector is not created in the layout editor, so the null-safe call in onTouchEvent
        // skips scaling there.
        if (!this.isInEditMode) {
            scaleDetector = ScaleGestureDetector(
                context,
                ScaleListener()
            )
        }
    }

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        if (!this.isInEditMode) {
            scaleDetector = ScaleGestureDetector(
                context,
                ScaleListener()
            )
        }
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle) {
        if (!this.isInEditMode) {
            scaleDetector = ScaleGestureDetector(
                context,
                ScaleListener()
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measured size is kept for ScaleListener's pan bounds.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(translateX, translateY)
        canvas.scale(zoomScale, zoomScale)
        canvas.restore()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // At 1x the content must sit at its origin, so any pan left over from a zoomed state is
        // dropped before the translate and then scale are applied to the children.
        if (zoomScale == 1f) {
            translateX = 0f
            translateY = 0f
        }
        canvas.translate(translateX, translateY)
        canvas.scale(zoomScale, zoomScale)
        super.dispatchDraw(canvas)
        canvas.restore()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The base class handles scrolling first; the event then goes to the scale detector and
        // the pan logic, and true is returned so the rest of the gesture keeps arriving.
        super.onTouchEvent(ev)
        val action = ev.action
        scaleDetector?.onTouchEvent(ev)
        @Suppress("DEPRECATION")
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val x = ev.x
                val y = ev.y
                lastTouchX = x
                lastTouchY = y
                activePointerId = ev.getPointerId(0)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // Infix calls run left to right, so this is (action and mask) shr shift, the index
                // of the pointer that went up.
                val pointerIndex = action and MotionEvent.ACTION_POINTER_INDEX_MASK shr
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = ev.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // Tracking moves to the other of the first two pointers, and its position
                    // becomes the reference, so the next move doesn't jump.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = ev.getX(newPointerIndex)
                    lastTouchY = ev.getY(newPointerIndex)
                    activePointerId = ev.getPointerId(newPointerIndex)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = action and MotionEvent.ACTION_POINTER_INDEX_MASK shr
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                val dx = x - lastTouchX
                val dy = y - lastTouchY
                // Pan adds the change since the last event and is then clamped, so translateX -50
                // plus dx 80 gives 30, which is stored as 0.
                translateX += dx
                translateY += dy

                if (translateX > 0) {
                    translateX = 0f
                } else if (translateX < minTranslateX) {
                    translateX = minTranslateX
                }
                if (translateY > 0) {
                    translateY = 0f
                } else if (translateY < minTranslateY) {
                    translateY = minTranslateY
                }

                lastTouchX = x
                lastTouchY = y
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                activePointerId = INVALID_POINTER_ID
            }

            MotionEvent.ACTION_CANCEL -> {
                activePointerId = INVALID_POINTER_ID
            }
        }
        return true
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // The layout manager must be a LinearLayoutManager, or this cast throws.
        val layoutManager = layoutManager as LinearLayoutManager
        val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()

        // Skips the update when nothing is visible or the first visible page hasn't changed.
        if (firstVisibleItem == NO_POSITION || firstVisibleItem == lastPageIndex) return

        lastPageIndex = firstVisibleItem
        // Shows a 1-based index over the total, e.g. first item 0 of 12 gives "1/12". The total
        // falls back to 0 when there is no adapter.
        pageCounter?.text = "${(firstVisibleItem + 1)}/${adapter?.itemCount ?: 0}"
    }

    fun setPageCounter(pageCounter: TextView?) {
        this.pageCounter = pageCounter
    }

    private inner class ScaleListener :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = detector.scaleFactor
            // Scale accumulates across events and is clamped to 1..3, so 2.5 times a factor of 1.4
            // is 3.5, which is stored as 3.
            zoomScale *= factor
            zoomScale = max(
                1.0f,
                min(zoomScale, 3.0f)
            )

            // Below the cap, the translation shifts by the focus offset times (factor - 1), which
            // keeps the spot under the fingers roughly in place. For example, focus 400 with
            // translateX 0 and factor 1.1 moves the translation to -40. At the cap, no shift is
            // applied.
            if (zoomScale < 3.0f) {
                val scaleFocusX = detector.focusX
                val scaleFocusY = detector.focusY
                val scaleDiffX = scaleFocusX - translateX
                val scaleDiffY = scaleFocusY - translateY
                val moveX = scaleDiffX * detector.scaleFactor - scaleDiffX
                val moveY = scaleDiffY * detector.scaleFactor - scaleDiffY
                translateX -= moveX
                translateY -= moveY
            }

            minTranslateX = (viewWidth - viewWidth * zoomScale)
            minTranslateY = (viewHeight - viewHeight * zoomScale)

            invalidate()
            return true
        }
    }
}
