// Stand-in for the UI kit's COUISnackBar (no registry serves it): a snack bar laid out as a relative layout.
package com.garberex.appcompat.snackbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

open class COUISnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
