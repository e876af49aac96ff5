// Stand-in for the UI kit's COUIButtonLayout (no registry serves it): a row of buttons.
package com.garberex.appcompat.button

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Whether the buttons' text is brought back to its own size when the row is laid out again. */
    var needResetTextSize: Boolean = false

    /** Two buttons side by side when true, one above the other when false. */
    var twoButtonMode: Boolean = false
        set(value) {
            field = value
            orientation = if (value) HORIZONTAL else VERTICAL
        }
}
