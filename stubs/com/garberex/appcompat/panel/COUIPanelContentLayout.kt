// Stand-in for the UI kit's COUIPanelContentLayout (no registry serves it): the content layout of a bottom sheet panel.
package com.garberex.appcompat.panel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIPanelContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Shows or hides the divider line between the panel's toolbar and its content. */
    fun setDividerVisibility(visible: Boolean) {
        if (dividerDrawable == null) {
            dividerDrawable = GradientDrawable().apply {
                setColor(Color.LTGRAY)
                setSize(1, Math.max(1, resources.displayMetrics.density.toInt()))
            }
        }
        showDividers = if (visible) SHOW_DIVIDER_MIDDLE else SHOW_DIVIDER_NONE
    }
}
