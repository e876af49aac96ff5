// Stand-in for the UI kit's COUIMaxHeightScrollView (no registry serves it): a scroll view with a height cap.
package com.garberex.appcompat.statement

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

open class COUIMaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /** Tallest the view may measure, in pixels; 0 leaves it uncapped. */
    var maxHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = if (maxHeight > 0) {
            View.MeasureSpec.makeMeasureSpec(
                minOf(maxHeight, View.MeasureSpec.getSize(heightMeasureSpec).takeIf { it > 0 } ?: maxHeight),
                View.MeasureSpec.AT_MOST
            )
        } else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }
}
