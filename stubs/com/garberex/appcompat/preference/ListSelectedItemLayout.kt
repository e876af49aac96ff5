// Stand-in for the UI kit's ListSelectedItemLayout (no registry serves it): a list row that shows its selected state.
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class ListSelectedItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
