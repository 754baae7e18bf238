/*
 * Draws a repeated, rotated text watermark across the view. Attributes or the public setters store
 * color, alpha, size and text. Each of these setters rebuilds one StaticLayout whose width and
 * height set the spacing. onMeasure turns the layout width into a column count, and onDraw stamps
 * the layout in 20 rows of that many columns from a fixed origin.
 */
package com.lanrilor.browser.ui.views

import android.content.Context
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
import kotlin.math.roundToInt

class WatermarkView : View {
    private val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.LINEAR_TEXT_FLAG)
    /**
     * Built only once text is non-empty, and onDraw touches it only in that case.
     */
    lateinit var textLayout: StaticLayout
    private var text = ""
    private var textSize = 10
    private var textAlpha = 0.2f
    private var textColor = Color.parseColor("#0079B8")
    private var textRotation = -45 // degree

    private var originX = 0f
    private var originY = 0f

    private var textHeight = 0f
    private var textWidth = 0f
    private var repeatCount = 0

    companion object {}

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle,
    ) {
        readAttributes(context, attrs)
    }

    /**
     * Setters run as each attribute is read, and rebuildLayout does nothing until the text is
     * read. The layout is therefore built once with alpha, color and size already set; rotation is
     * used only at draw time.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, AttrIds.WatermarkView)
            try {
                setTextAlpha(typedArray.getFloat(1, 0.2f))
                if (DisplayUtils.isTablet(context)) {
                    // An alpha already clamped to at least 0.2 plus 20 always exceeds 1, so on
                    // tablets the clamp leaves 1.0.
                    setTextAlpha(textAlpha + 20)
                }

                setColor(
                    typedArray.getColor(
                        0,
                        Color.parseColor("#0079B8"),
                    ),
                )

                setTextSize(typedArray.getInt(3, 10))
                setText(typedArray.getString(4) ?: "")
                setTextRotation(typedArray.getInt(2, -45))
            } finally {
                typedArray.recycle()
            }
        }

        // original point of text position
        originX = DisplayUtils.dpToPx(context, 16f)
        originY = DisplayUtils.dpToPx(context, 40f)
    }

    private fun rebuildLayout() {
        if (TextUtils.isEmpty(text)) {
            return
        }

        textPaint.color = textColor
        // Alpha in 0..1 maps to paint alpha 0..255; the default 0.2 gives 51.
        textPaint.alpha = (textAlpha * 255.0).roundToInt()
        textPaint.textSize = DisplayUtils.dpToPx(context, textSize.toFloat())

        // The layout is always 100 dp wide, so textWidth is that width in pixels, and longer text
        // wraps onto more lines, raising textHeight.
        val layoutWidth = DisplayUtils.dpToPx(context, 100f).roundToInt()
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, layoutWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1.0f)
            .setIncludePad(false)
            .build()
        textLayout = layout

        textHeight = textLayout.height.toFloat()
        textWidth = textLayout.width.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var startX = originX
        var startY = originY

        if (!TextUtils.isEmpty(text)) {
            val offsetX = textWidth
            // Rows are spaced by the larger of height and width; a 275 px wide, 60 px high layout
            // puts each row 275 px below the last.
            var offsetY = Math.max(textHeight, textWidth)

            for (i in 0..19) {
                // repeated text
                for (j in 0..<repeatCount) {
                    canvas.save()
                    // Each copy rotates around its own start point, then the canvas moves there so
                    // the layout draws from that point.
                    canvas.rotate(textRotation.toFloat(), startX, startY)
                    canvas.translate(startX, startY)
                    textLayout.draw(canvas)
                    startX += offsetX
                    canvas.restore()
                }

                // reset startX for next row
                startX = originX
                startY += offsetY
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Columns come from the last built layout width, e.g. 1080 / 275 = 3.93, rounded to 4.
        // Before any text is laid out there are no columns.
        repeatCount = if (textWidth > 0) (width / textWidth).roundToInt() else 0
    }

    fun setColor(color: Int) {
        textColor = color
        rebuildLayout()
        invalidate()
    }

    fun setText(text: String) {
        this.text = text
        rebuildLayout()
        // The column count follows the new layout width at the next measure.
        requestLayout()
        invalidate()
    }

    fun setTextAlpha(alpha: Float) {
        this.textAlpha = clampTextAlpha(alpha)
        rebuildLayout()
        invalidate()
    }

    private fun clampTextAlpha(alpha: Float): Float {
        // Keeps alpha within 0.2..1.0, so 0.05 becomes 0.2 and 1.5 becomes 1.0.
        return Math.min(1.0f, Math.max(0.2f, alpha))
    }

    /**
     * Rotation only affects drawing, so the layout is not rebuilt.
     */
    fun setTextRotation(rotation: Int) {
        this.textRotation = rotation
        invalidate()
    }

    fun setTextSize(textSize: Int) {
        this.textSize = textSize
        rebuildLayout()
        invalidate()
    }
}
