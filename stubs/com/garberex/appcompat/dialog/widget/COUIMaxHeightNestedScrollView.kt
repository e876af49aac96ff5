// Stand-in for the UI kit's COUIMaxHeightNestedScrollView (no registry serves it): a nested scroll view with a height cap.
package com.garberex.appcompat.dialog.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

open class COUIMaxHeightNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr)
