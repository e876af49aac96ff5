// Stand-in for the UI kit's COUIPageIndicator (no registry serves it): a page indicator laid out as a linear layout.
package com.garberex.appcompat.indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
