// Stand-in for the UI kit's COUIPercentWidthRecyclerView (no registry serves it).
package com.garberex.appcompat.grid

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.COUIRecyclerView

open class COUIPercentWidthRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUIRecyclerView(context, attrs, defStyleAttr)
