/*
 * Draws a text watermark as a rotated grid over the whole view. Attributes are read once at
 * construction, and every property setter rebuilds the shared StaticLayout and its cached size
 * before redrawing. onMeasure turns that cached size into a column and row count, and onDraw
 * stamps the layout once per cell. No layout exists until text is non-empty, because updateLayout
 * returns early until then.
 */
package com.lanrilor.login.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.lanrilor.core.AttrIds

import display.DisplayUtils

import java.lang.reflect.InvocationTargetException

import loader.CharCursor
import loader.ClassKey
import loader.CodePointShift
import loader.ColorKey
import loader.DualKeyCipher
import loader.MethodKey
import loader.NameCipher
import loader.ParameterKey
import loader.ShortKeyCipher

import kotlin.math.roundToInt

open class AWWatermarkView : View {
    /**
     * One paint is reused for every layout; updateLayout sets its colour, alpha and size before
     * each build.
     */
    private val paint = TextPaint(65)
    private var columns = 0
    private var rows = 0
    private var textHeight = 0f
    private var textWidth = 0f
    var text: String = ""
        set(value) {
            field = value
            updateLayout()
            invalidate()
        }
    var textSize: Int = 17
        set(value) {
            field = value
            updateLayout()
            invalidate()
        }
    /**
     * Stored between 0.2 and 1.0. For example, 0.05 becomes 0.2 and 1.4 becomes 1.0.
     */
    var textAlpha: Float = 0.2f
        set(value) {
            field = clampAlpha(value)
            updateLayout()
            invalidate()
        }
    var color: Int = Color.parseColor("")
        set(value) {
            field = value
            updateLayout()
            invalidate()
        }
    /**
     * Only a redraw is needed here because rotation is applied to the canvas in onDraw, not baked
     * into the layout.
     */
    var textRotation: Int = -45
        set(value) {
            field = value
            invalidate()
        }
    /**
     * This is assigned only by updateLayout, so it stays uninitialised while text is empty. onDraw
     * checks for empty text before touching it.
     */
    lateinit var textLayout: StaticLayout

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : 
            super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun clampAlpha(alpha: Float): Float {
        return Math.min(1.0f, Math.max(0.2f, alpha))
    }

    /**
     * Returns without reading attributes when none are given, leaving the property defaults in
     * place.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return

        // Looks up and invokes the attribute method reflectively
        val targetClass = Class.forName(
            ShortKeyCipher.decode("", (ClassKey.value() xor 0xffff9a84.toInt()).toShort())
        )
        val parameterTypes = arrayOf<Class<*>>(
            Class.forName(
                DualKeyCipher.decode(
                    "",
                    (ParameterKey.value() xor 0xffffb577.toInt()).toShort(),
                    (ParameterKey.value() xor 0xfffffb84.toInt()).toShort()
                )
            ),
            IntArray::class.java
        )
        val arguments = arrayOf<Any?>(attrs, AttrIds.watermarkView)
        val method = targetClass.getMethod(
            NameCipher.decode("", (MethodKey.value() xor 0xffffc280.toInt()).toShort()),
            *parameterTypes
        )
        val result = try {
            method.isAccessible = true
            method.invoke(context, *arguments)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception raised inside the invoked method instead of the reflection
            // wrapper.
            throw e.cause!!
        }
        val typedArray = result as TypedArray

        try {
            textAlpha = typedArray.getFloat(AttrIds.watermarkTextAlpha, DEFAULT_TEXT_ALPHA)
            
            if (DisplayUtils.isDarkMode(context)) {
                // Goes through the clamping setter, so a value of 0.9 in dark mode becomes 1.1 and
                // is then clamped to 1.0.
                textAlpha += MIN_TEXT_ALPHA
            }

            val colorKey = (ColorKey.value() xor 0xffffe14d.toInt()).toShort()
            val codePoints = IntArray(7)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val codePoint = cursor.next()
                val shift = CodePointShift.of(codePoint)
                // Each code point from the cursor is moved back by three times colorKey plus its
                // position. The results make up the fallback colour string parsed below.
                codePoints[index] = shift.fromIndex(shift.toIndex(codePoint) - (colorKey + colorKey + colorKey + index))
                index++
            }
            val defaultColorString = String(codePoints, 0, index)

            // Colour and size are set before text. Their setters therefore skip the layout build
            // while text is still empty, and the text setter then builds the layout once with
            // everything applied.
            color = typedArray.getColor(AttrIds.watermarkColor, Color.parseColor(defaultColorString))
            textSize = typedArray.getInt(AttrIds.watermarkTextSize, DEFAULT_TEXT_SIZE)
            text = typedArray.getString(AttrIds.watermarkText) ?: ""
            textRotation = typedArray.getInt(AttrIds.watermarkTextRotation, DEFAULT_TEXT_ROTATION)
        } finally {
            // Runs even if a getter throws, so the TypedArray is always recycled.
            typedArray.recycle()
        }
    }

    private fun updateLayout() {
        if (TextUtils.isEmpty(text)) return

        paint.color = color
        // Maps the 0..1 alpha onto the paint's 0..255 range, so the default 0.2 gives 51.
        paint.alpha = (textAlpha * 255.0).roundToInt()
        paint.textSize = DisplayUtils.dpToPx(context, textSize.toFloat())
        
        // The layout is a fixed 150 dp wide, so textWidth is this pixel width no matter how short
        // the text is.
        val scaledSize = DisplayUtils.dpToPx(context, TEXT_LAYOUT_WIDTH)
        val width = scaledSize.roundToInt()
        
        val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(LINE_SPACING_EXTRA, LINE_SPACING_MULTIPLIER)
            .setIncludePad(false)
        
        configureBuilder(builder)
        
        textLayout = builder.build()
        textHeight = textLayout.height.toFloat()
        textWidth = textLayout.width.toFloat()
    }

    /**
     * Runs after the base settings, so an override can replace the default five-line limit with
     * end ellipsis.
     */
    open fun configureBuilder(builder: StaticLayout.Builder) {
        builder.setMaxLines(5).setEllipsize(TextUtils.TruncateAt.END)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        if (TextUtils.isEmpty(text)) return

        var leftMargin = DisplayUtils.dpToPx(context, 8.0f)
        // The grid starts 8 dp from the left and at 10% of the view height, so a 1000 px tall view
        // starts at 100.
        val topStart = (height * TOP_OFFSET_RATIO).toFloat()
        var topPosition = topStart
        val effectiveHeight = Math.max(textHeight, textWidth)

        for (row in 0 until rows) {
            for (col in 0 until columns) {
                canvas.save()
                // Rotates around the cell's own top-left corner, so each copy turns in place
                // rather than around the view origin.
                canvas.rotate(textRotation.toFloat(), leftMargin, topPosition)
                canvas.translate(leftMargin, topPosition)
                textLayout.draw(canvas)
                leftMargin += textWidth
                canvas.restore()
            }
            // Rows advance by the larger of layout height and width, leaving room for rotated
            // copies.
            topPosition += effectiveHeight
            leftMargin = DisplayUtils.dpToPx(context, 8.0f)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        
        // For example, a 1080 px width with a 450 px layout (150 dp at density 3) gives ceil(2.4)
        // = 3 columns.
        columns = Math.ceil(MeasureSpec.getSize(widthMeasureSpec).toDouble() / textWidth.toDouble()).toInt()
        rows = Math.ceil(MeasureSpec.getSize(heightMeasureSpec).toDouble() / textHeight.toDouble()).toInt()
    }

    companion object {
        private const val DEFAULT_TEXT_ALPHA = 0.2f
        private const val DEFAULT_TEXT_SIZE = 17
        private const val DEFAULT_TEXT_ROTATION = -45
        private const val MIN_TEXT_ALPHA = 0.2f
        private const val TEXT_LAYOUT_WIDTH = 150.0f
        private const val LINE_SPACING_MULTIPLIER = 1.0f
        private const val LINE_SPACING_EXTRA = 0.0f
        private const val TOP_OFFSET_RATIO = 0.1
    }
}
