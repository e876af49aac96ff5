/*
 * Draws a ring progress indicator: a full oval in the background paint with an arc over it in the
 * progress paint, both sized to the shorter side of the view. Colours, stroke widths, progress and
 * max come from the CircularProgressBar styleable attributes when the view is built. setMax and
 * setProgress only store their value and request a redraw.
 */
package com.oplus.interconnect.nfc.ui.cardmodleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.oplus.peldato.appcore.R

/**
 * 自定义圆形进度条，采用View实现，可设置进度，背景颜色和进度条颜色等属性
 */
class CircularProgressBar : View {
    private var backgroundPaint: Paint? = null
    private var progressPaint: Paint? = null
    private var arcBounds: RectF? = null

    private var progress = 0
    private var max = 0

    // 属性
    private var backgroundColor = 0
    private var progressColor = 0
    private var progressWidth = 0f
    private var backgroundWidth = 0f

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * The defaults apply only when attrs is given. A view built from code alone gets both colours
     * 0, both stroke widths 0 and max 0, so the arc sweeps 0 degrees until setMax is called.
     */
    private fun init(attrs: AttributeSet?) {
        // 初始化画笔
        backgroundPaint = Paint().apply { isAntiAlias = true }
        backgroundPaint?.style = Paint.Style.STROKE
        progressPaint = Paint().apply { isAntiAlias = true }
        progressPaint?.style = Paint.Style.STROKE
        arcBounds = RectF()

        // 从attrs中获取属性值
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CircularProgressBar
            )
            backgroundColor = a.getColor(
                R.styleable.CircularProgressBar_backgroundColor,
                0xFFE0E0E0.toInt()
            )
            progressColor = a.getColor(
                R.styleable.CircularProgressBar_progressColor,
                Color.WHITE
            )
            progressWidth = a.getDimension(
                R.styleable.CircularProgressBar_progressWidth, 1.0f
            )
            backgroundWidth = a.getDimension(
                R.styleable.CircularProgressBar_backgroundWidth, 1.0f
            )
            progress =
                a.getInt(R.styleable.CircularProgressBar_progress, 0)
            max = a.getInt(R.styleable.CircularProgressBar_max, 100)
            a.recycle()
        }

        // 设置画笔属性
        backgroundPaint?.color = backgroundColor
        backgroundPaint?.strokeWidth = backgroundWidth

        progressPaint?.color = progressColor
        progressPaint?.strokeWidth = progressWidth
        progressPaint?.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val min = Math.min(width, height)
        // padding - padding is 0 and padding + padding is min (one pixel less when min is odd), so
        // the oval fills a square at the top-left corner, inset by half the progress stroke.
        // Example: a 200 x 100 view with progressWidth 10 gets bounds (5, 5, 95, 95).
        val padding = min / 2

        // 设置绘制区域，四边向内缩小半个进度条宽度
        arcBounds?.set(
            (padding - padding).toFloat() + progressWidth / 2,
            (padding - padding).toFloat() + progressWidth / 2,
            (padding + padding).toFloat() - progressWidth / 2,
            (padding + padding).toFloat() - progressWidth / 2
        )

        // 绘制整个圆（背景）
        canvas.drawOval(
            arcBounds!!,
            backgroundPaint!!
        )

        // 绘制进度条（显示进度）
        val sweepAngle = if (max != 0) progress * 360 / max else 0
        canvas.drawArc(
            arcBounds!!,
            -90f,
            sweepAngle.toFloat(),
            false,
            progressPaint!!
        )
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate() // 请求重绘
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate() // 请求重绘
    }
}
