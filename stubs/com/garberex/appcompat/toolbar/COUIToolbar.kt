// Stand-in for the UI kit's COUIToolbar (no registry serves it): an AppCompat toolbar.
package com.garberex.appcompat.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

open class COUIToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    /** Centres the title in the bar, or puts it back at the start. */
    fun setIsTitleCenterStyle(center: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is android.widget.TextView && child.text == title) {
                (child.layoutParams as? LayoutParams)?.gravity =
                    if (center) android.view.Gravity.CENTER_HORIZONTAL else android.view.Gravity.START
                child.requestLayout()
            }
        }
    }

    /** Lays the bar out and draws it again, after the theme (day or night) has changed. */
    fun refresh() {
        requestLayout()
        invalidate()
    }
}
