// Stand-in for the UI kit's COUINotificationSnackBar (no registry serves it): a notification snack bar laid out as a relative layout.
package com.garberex.appcompat.snackbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

open class COUINotificationSnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
