/*
 * Adds pinch zoom and panning to a RecyclerView by transforming the canvas its children draw on,
 * and keeps an optional page counter updated while scrolling. A ScaleGestureDetector built in each
 * constructor feeds ScaleListener. The listener keeps zoom between MIN_ZOOM and MAX_ZOOM, shifts
 * the translation around the pinch focus, and recomputes the pan limits from the size saved in
 * onMeasure. onTouchEvent passes every event to RecyclerView and to the detector, then pans with
 * finger movement within those limits. dispatchDraw applies the translation and then the scale
 * before drawing the children.
 */
package com.lanrilor.browser.ui.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PinchZoomRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // In edit mode no detector is built and scaleDetector stays null, which onTouchEvent
        // tolerates through the safe call.
        if (!isInEditMode()) scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        if (!isInEditMode()) scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    constructor(context: Context) : super(context) {
        if (!isInEditMode()) scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // At zoom 1 the pan limits are zero, so any leftover offset from the focus adjustment is
        // dropped.
        if (zoom == 1f) {
            translationX = 0f
            translationY = 0f
        }
        // Translating before scaling keeps the offset in view pixels and scales the content from
        // its top-left corner.
        canvas.translate(translationX, translationY)
        canvas.scale(zoom, zoom)
        super.dispatchDraw(canvas)
        canvas.restore()
        // Requesting a draw from inside the draw keeps the view redrawing every frame.
        invalidate()
    }

    /**
     * Receives the "current/total" text; when it is null, no counter is shown.
     */
    var pageCounter: TextView? = null
    /**
     * -1 matches no position, so the first valid scroll always writes the counter.
     */
    private var lastPageNo = -1

    /**
     * Updates the counter only when the first visible position changes. The position is shown 1-based,
     * e.g. position 0 of 12 reads "1/12".
     */
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Requires the layout manager to be a LinearLayoutManager; any other type throws here.
        val layoutManager = layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition != RecyclerView.NO_POSITION && firstVisibleItemPosition != lastPageNo) {
            lastPageNo = firstVisibleItemPosition
            val currentPage = firstVisibleItemPosition + 1
            // Shows 0 as the total when there is no adapter.
            val totalPages = adapter?.itemCount ?: 0
            pageCounter?.text = "$currentPage/$totalPages"
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(translationX, translationY)
        canvas.scale(zoom, zoom)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Saved for the pan limits that ScaleListener computes.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // RecyclerView handles the event first, so normal scrolling still runs alongside zoom and
        // pan; every event is then reported as consumed.
        super.onTouchEvent(ev)

        val action = ev.action
        scaleDetector?.onTouchEvent(ev)

        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val x = ev.x
                val y = ev.y

                lastTouchX = x
                lastTouchY = y
                activePointerId = ev.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                // Infix functions share one precedence and group left to right, so this is (action
                // and mask) shr shift; for ACTION_MOVE those bits are normally zero, which gives
                // the first pointer.
                val pointerIndex = (action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)

                val dx = x - lastTouchX
                val dy = y - lastTouchY

                // Example: at zoom 2 on a view 1000 pixels wide, minTranslateX is -1000, so
                // translationX stays within -1000..0 and the content's right edge can reach the
                // view's right edge.
                translationX += dx
                translationY += dy

                if (translationX > 0.0f) {
                    translationX = 0.0f
                } else if (translationX < minTranslateX) {
                    translationX = minTranslateX
                }

                if (translationY > 0.0f) {
                    translationY = 0.0f
                } else if (translationY < minTranslateY) {
                    translationY = minTranslateY
                }

                lastTouchX = x
                lastTouchY = y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> activePointerId = -1
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex =
                    (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = ev.getPointerId(pointerIndex)
                // When the tracked finger lifts, tracking moves to the other finger and its
                // position becomes the reference, so the next move does not jump.
                if (pointerId == activePointerId) {
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = ev.getX(newPointerIndex)
                    lastTouchY = ev.getY(newPointerIndex)
                    activePointerId = ev.getPointerId(newPointerIndex)
                }
            }
        }
        return true
    }
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Zoom compounds with each gesture step and is clamped to the companion bounds.
            zoom *= (detector.scaleFactor)
            zoom = Math.max(MIN_ZOOM, Math.min(zoom, MAX_ZOOM))
            // No shift is applied at the cap. Otherwise the translation moves by the focus offset
            // times (scaleFactor - 1) so the point under the fingers stays put; for example, focus
            // 500, translation 0 and factor 1.1 give a deltaX of 50 and a translationX of -50.
            if (zoom < MAX_ZOOM) {
                val focusX = detector.focusX
                val focusY = detector.focusY
                val focusFromOriginX = focusX - translationX
                val focusFromOriginY = focusY - translationY
                val deltaX = focusFromOriginX * detector.scaleFactor - focusFromOriginX
                val deltaY = focusFromOriginY * detector.scaleFactor - focusFromOriginY
                translationX -= deltaX
                translationY -= deltaY
            }
            // Example: a width of 1000 at zoom 1.5 gives -500; translation is not clamped here,
            // only on the next move.
            minTranslateX = viewWidth - viewWidth * zoom
            minTranslateY = viewHeight - viewHeight * zoom
            invalidate()
            return true
        }
    }

    private var scaleDetector: ScaleGestureDetector? = null
    private var zoom = 1.0f
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var translationX = 0f
    private var translationY = 0f
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var minTranslateX = 0f
    private var minTranslateY = 0f

    companion object {
        /**
         * Zoom bounds applied in ScaleListener.
         */
        const val MAX_ZOOM = 3.0f
        const val MIN_ZOOM = 1.0f
    }


}
