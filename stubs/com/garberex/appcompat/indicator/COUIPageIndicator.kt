// Stand-in for the UI kit's COUIPageIndicator (no registry serves it): a row of dots, one per
// page, the current one drawn opaque; a tap on a dot is reported to the dot click listener.
package com.garberex.appcompat.indicator

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

open class COUIPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnDotClickListener {
        fun onClick(position: Int)
    }

    private var dotsColor = 0xFF2D6FE0.toInt()

    /** The selected page, y; the kit's callers set it directly (d.y) or through setCurrentPosition. */
    class Selection {
        @JvmField
        var y = 0
    }

    @JvmField
    val d = Selection()
    private var dotClickListener: OnDotClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setDotsCount(count: Int) {
        removeAllViews()
        val size = (6 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            addView(View(context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
                setOnClickListener { dotClickListener?.onClick(i) }
            }, LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 })
        }
        refreshDots()
    }

    fun setCurrentPosition(position: Int) {
        d.y = position
        refreshDots()
    }

    /** setCurrentPosition under the kit's short name. */
    fun k0(position: Int) = setCurrentPosition(position)

    /** Follows a swipe: the page that covers most of the screen is the selected one. */
    fun a(positionOffset: Float, position: Int) = setCurrentPosition(if (positionOffset > 0.5f) position + 1 else position)

    override fun dispatchDraw(canvas: android.graphics.Canvas) {
        refreshDots()
        super.dispatchDraw(canvas)
    }

    fun setPageIndicatorDotsColor(color: Int) {
        dotsColor = color
        refreshDots()
    }

    fun setOnDotClickListener(listener: OnDotClickListener?) {
        dotClickListener = listener
    }

    private fun refreshDots() {
        for (i in 0 until childCount) {
            (getChildAt(i).background as? GradientDrawable)?.setColor(dotsColor)
            getChildAt(i).alpha = if (i == d.y) 1f else 0.3f
        }
    }
}
