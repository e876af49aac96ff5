// Stand-in for the UI kit's COUICardView (no registry serves it): an AndroidX card view.
package com.garberex.appcompat.cardview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

open class COUICardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr)
