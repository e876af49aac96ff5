// Stand-in for the UI kit's COUIRedDotFrameLayout (no registry serves it): a frame layout that carries a red dot.
package com.garberex.appcompat.reddot

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class COUIRedDotFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        /** The layout's log tag. */
        const val l = "COUIRedDotFrameLayout"
    }
}
