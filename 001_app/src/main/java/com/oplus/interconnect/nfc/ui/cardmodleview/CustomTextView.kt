/*
 * Draws one white string over a view sized to the whole display. The text is centred horizontally
 * and a third of the way down. A colour-cycle animator started in the constructor runs for the
 * view's whole life.
 */
package com.oplus.interconnect.nfc.ui.cardmodleview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.LinearInterpolator
import app.ui.effects.ColorCycleListener

class CustomTextView(context: Context, private val text: String, textSize: Float, private val offsetY: Float) : View(context) {
    @JvmField
    val paint: Paint = Paint()
    private val textBounds: Rect = Rect()
    private val offsetX = 0f // 用于控制基准线x坐标的偏移量，初始为0
    init {
        paint.apply {
            this.textSize = textSize
            textAlign = Paint.Align.CENTER
            color = Color.WHITE
            isAntiAlias = true
            isDither = true
        }
        // Bounds are measured once here, so onDraw keeps using this size even if paint.textSize
        // changes later.
        paint.getTextBounds(text, 0, text.length, textBounds)
        val colors = listOf(
            0xffFF0000.toInt(),
            0xff00FF00.toInt(),
            0xff0000FF.toInt(),
            0xffFFFF00.toInt()
        )
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Four colours at 3000 ms each give a 12000 ms cycle, repeated forever at linear
            // speed.
            duration = (colors.size * 3000L)
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener(ColorCycleListener(colors, this@CustomTextView))
        }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bound widths cancel out, leaving width / 2 + offsetX. With CENTER alignment this
        // centres the text; width 1080 gives x = 540.
        val x = (width - textBounds.width()) / 2f + textBounds.width() / 2f + offsetX
        // This likewise reduces to height / 3 + offsetY, so on a 2400 px tall view the baseline
        // sits at 800 plus offsetY.
        val y = (height - textBounds.height()) / 3f + textBounds.height() / 3f + offsetY
        canvas.drawText(text, x, y, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val metrics = resources.displayMetrics
        // The parent's measure specs are overridden with the full display size.
        setMeasuredDimension(metrics.widthPixels, metrics.heightPixels)
    }
}
