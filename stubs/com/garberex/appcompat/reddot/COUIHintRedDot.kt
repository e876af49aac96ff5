// Stand-in for the UI kit's COUIHintRedDot (no registry serves it): a red dot badge.
package com.garberex.appcompat.reddot

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class COUIHintRedDot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
