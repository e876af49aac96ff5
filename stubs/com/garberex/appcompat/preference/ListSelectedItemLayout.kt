// Stand-in for the UI kit's ListSelectedItemLayout (no registry serves it): a list row that shows its selected state
// and keeps its place in its card group (1 top, 2 middle, 3 bottom, 4 alone).
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class ListSelectedItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var groupPosition = 0

    fun setPositionInGroup(position: Int) {
        groupPosition = position
        invalidate()
    }
}
