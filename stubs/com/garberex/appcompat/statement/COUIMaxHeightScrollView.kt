// Stand-in for the UI kit's COUIMaxHeightScrollView (no registry serves it): a scroll view with a height cap.
package com.garberex.appcompat.statement

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

open class COUIMaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr)
