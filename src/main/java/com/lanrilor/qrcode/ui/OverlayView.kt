/*
 * Draws a dimmed backdrop over the whole view with a clear rounded-square window in the middle,
 * outlined in white. onSizeChanged works out frameRect and cornerRadius from the new size, and
 * onDraw reads them. Until the first size change the frame is an empty rectangle at the origin.
 */
package com.lanrilor.qrcode.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.lanrilor.core.ColorRes

class OverlayView(context: Context, attrs: AttributeSet?): View(context, attrs) {

    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, ColorRes.overlayBackground)
    }

    private val clearPaint = Paint().apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val strokePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 5f
    }

    private val frameScale = 0.8
    private val frameRect = RectF()
    private var cornerRadius = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Drawing into an offscreen layer means the CLEAR paint erases only this view's backdrop,
        // not whatever is under the view; restore then composites the layer back.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)

        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
        // CLEAR wipes the backdrop pixels inside the frame, so the content under the overlay shows
        // through the window before the white outline is drawn on top.
        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, clearPaint)
        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, strokePaint)

        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The square frame is 80% of the width and centred both ways. For w=1000 and h=2000:
        // frameSize 800, left 100, top 600, cornerRadius 80.
        val frameSize = (w * frameScale).toInt()
        val frameLeft = (w - frameSize) / 2f
        val frameTop = (h - frameSize) / 2f
        frameRect.set(frameLeft, frameTop, frameLeft + frameSize, frameTop + frameSize)
        cornerRadius = frameSize * 0.1f
    }
}
