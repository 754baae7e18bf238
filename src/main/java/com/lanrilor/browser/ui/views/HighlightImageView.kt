/*
 * Draws translucent search-hit rectangles over a rendered PDF page image. Callers first give the
 * bitmap size with setPdfBitMapWidthHeight. They then pass hits in renderer coordinates to
 * setSearchHighLights, which records the renderer size, maps each rect into bitmap space through
 * mapBoundToPage, and invalidates. onDraw paints each mapped rect, using currentPaint for the one
 * equal to currentBound. Separately, mapRectToView converts a renderer-space rect into view pixels
 * through the current imageMatrix.
 */
package com.lanrilor.browser.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2

class HighlightImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val tag = LogTagBuilder.tagFor("HighlightImageView")
    /**
     * Entries are null when mapping lacked a size; onDraw skips them.
     */
    private val searchHighLights: MutableList<RectF?> = mutableListOf()
    private val highlightPaint = Paint().apply {
        // 0x80FFFF00 exceeds Int.MAX_VALUE, so Kotlin types it as Long; toInt() keeps the low 32
        // bits as the ARGB int Paint expects.
        color = 0x80FFFF00.toInt()
        style = Paint.Style.FILL
    }
    private val currentPaint = Paint().apply {
        color = 0x80FF3300.toInt()
        style = Paint.Style.FILL
    }
    /**
     * Page size in the renderer's coordinate space, the space search bounds arrive in.
     */
    private var pdfRendererWidthHeight: Pair<Int, Int>? = null

    private var pdfBitMapWidthHeight: Pair<Int, Int>? = null

    /**
     * onDraw compares this by value, so it must hold the same coordinates as one mapped highlight
     * to be painted with currentPaint.
     */
    private var currentBound: RectF? = null
    private var highlightPageNo: Int = 0


    /**
     * Maps the original PDF bounds to the fitted bitmap.
     *
     * @param bound                The original PdfRect.
     * @param pdfRendererWidthHeight     Size of the original PDF (width, height).
     * @param pdfBitMapWidthHeight     Size of the fitted bitmap (width, height).
     * @return RectF in fitted bitmap coordinates.
     */
    private fun mapBoundToPage(
        bound: RectF?,
        pdfRendererWidthHeight: Pair<Int, Int>?,
        pdfBitMapWidthHeight: Pair<Int, Int>?,
        padding: Float = 0f
    ): RectF? {
        // Any missing input yields null instead of a rect.
        if (bound == null || pdfRendererWidthHeight == null || pdfBitMapWidthHeight == null) {
            return null
        }
        val (bitMapWidth, bitMapHeight) = pdfBitMapWidthHeight
        val (pdfRendererWidth, pdfRendererHeight) = pdfRendererWidthHeight
        // Calculate scaling factors
        val scaleX: Float = bitMapWidth.toFloat() / pdfRendererWidth
        // Example: a 600x800 renderer and a 1200x1600 bitmap give a scale of 2 on both axes, so
        // bound (10, 20, 110, 60) becomes (20, 40, 220, 120) before padding.
        val scaleY: Float = bitMapHeight.toFloat() / pdfRendererHeight

        // Apply scaling to bounds
        var scaledBound = RectF(
            bound.left * scaleX,
            bound.top * scaleY,
            bound.right * scaleX,
            bound.bottom * scaleY
        )

        // Apply padding
        scaledBound = RectF(
            scaledBound.left - padding,
            scaledBound.top - padding,
            scaledBound.right + padding,
            scaledBound.bottom + padding
        )

        // Clamp to bitMap bounds to prevent drawing off-screen
        val pageRect = RectF(0f, 0f, bitMapWidth.toFloat(), bitMapHeight.toFloat())
        val clippedBound = RectF(scaledBound)
        // intersect changes the copy only when the rects overlap; a bound lying wholly outside the
        // bitmap comes back scaled and padded but unclipped.
        clippedBound.intersect(pageRect)

        return clippedBound
    }

    private fun clearHighLights() {
        searchHighLights.clear()
        invalidate()
    }

    private fun updateCurrentBound(bound: RectF) {
        // Uses the same mapping as the highlights, so an input rect equal to one of the hits maps
        // to an equal output, and onDraw's equality check picks it out.
        currentBound = mapBoundToPage(bound, pdfRendererWidthHeight, pdfBitMapWidthHeight);
    }

    private fun updateSearchHighLights(rects: List<RectF>) {
        searchHighLights.clear()
        // Mapping uses the sizes current at call time; later size changes do not remap highlights
        // already stored.
        searchHighLights.addAll(rects.map {
            mapBoundToPage(
                it,
                pdfRendererWidthHeight,
                pdfBitMapWidthHeight
            )
        });
    }

    /**
     * Unlike mapBoundToPage, this adds no padding or clamping and also applies the ImageView's own
     * matrix, so the result is in view pixels.
     */
    fun mapRectToView(rect: RectF?): RectF? {
        val pdfRendererWidthHeight = pdfRendererWidthHeight
        val pdfBitMapWidthHeight = pdfBitMapWidthHeight
        if (rect == null || pdfRendererWidthHeight == null || pdfBitMapWidthHeight == null) return null
        val (bitMapWidth, bitMapHeight) = pdfBitMapWidthHeight
        val (pdfRendererWidth, pdfRendererHeight) = pdfRendererWidthHeight
        // 1. Get ImageView's current matrix
        val matrix = imageMatrix
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)

        // Only scale and translation are read, so any skew or rotation in imageMatrix is ignored.
        val currentScaleX = matrixValues[Matrix.MSCALE_X]
        val currentScaleY = matrixValues[Matrix.MSCALE_Y]
        val currentTransX = matrixValues[Matrix.MTRANS_X]
        val currentTransY = matrixValues[Matrix.MTRANS_Y]

        // Example: renderer width 600, bitmap width 1200 and rect.left 10 give 20 here; a matrix
        // scale of 0.5 and a translation of 30 below then give a left of 40.
        val xOnOriginalBitmap = rect.left * bitMapWidth / pdfRendererWidth;
        val yOnOriginalBitmap = rect.top * bitMapHeight / pdfRendererHeight;
        val rightOnOriginalBitmap = rect.right * bitMapWidth / pdfRendererWidth;
        val bottomOnOriginalBitmap = rect.bottom * bitMapHeight / pdfRendererHeight;

        // 2. Apply the scaleType matrix (scale + translate)
        val left = xOnOriginalBitmap * currentScaleX + currentTransX
        val top = yOnOriginalBitmap * currentScaleY + currentTransY
        val right = rightOnOriginalBitmap * currentScaleX + currentTransX
        val bottom = bottomOnOriginalBitmap * currentScaleY + currentTransY

        return RectF(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        searchHighLights.forEach { rect ->
            rect?.let {
                // RectF equality compares all four coordinates, so the current hit must have been
                // mapped with the same sizes as the list.
                val paint = if (currentBound == rect) currentPaint else highlightPaint
                canvas.drawRect(it, paint)
            }
        }
    }

    /**
     * Stores the rect as given, without mapping and without a redraw; onDraw then matches it
     * against the already mapped highlights.
     */
    fun setCurrentBoundToHighLight(currentBound: RectF?) {
        this.currentBound = currentBound
    }

    fun setHighLightedPageNo(highlightPageNo: Int) {
        this.highlightPageNo = highlightPageNo
    }

    fun setPdfBitMapWidthHeight(pdfBitMapWidthHeight: Pair<Int, Int>?) {
        this.pdfBitMapWidthHeight = pdfBitMapWidthHeight
    }

    fun setPdfRendererWidthHeight(pdfRendererWidthHeight: Pair<Int, Int>?) {
        this.pdfRendererWidthHeight = pdfRendererWidthHeight
    }

    /**
     * Set search highlight bounds and current highlighted bound
     */
    fun setSearchHighLights(
        searchBounds: List<RectF>?,
        currentBound: RectF?,
        pdfRendererWidthHeight: Pair<Int, Int>?,
        highlightPageNo: Int
    ) {
        // Null or empty input clears the list and redraws, but leaves currentBound and the stored
        // sizes unchanged.
        if (searchBounds.isNullOrEmpty()) {
            clearHighLights()
            return
        }
        try {
            this.pdfRendererWidthHeight = pdfRendererWidthHeight
            this.highlightPageNo = highlightPageNo

            // A null currentBound keeps the previous one.
            currentBound?.let { updateCurrentBound(it) }
            updateSearchHighLights(searchBounds)
            invalidate()
        } catch (t: Throwable) {
            // Any Throwable is logged and not rethrown, and invalidate is skipped in that case.
            Logger2.logError(tag, "Error while assigning search highlights: ${t.message}")
        }
    }
}
