// Stand-in for the UI kit's COUIHintAnimationLayout (no registry serves it): a layout that animates a search hint.
package com.garberex.appcompat.searchview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class COUIHintAnimationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
