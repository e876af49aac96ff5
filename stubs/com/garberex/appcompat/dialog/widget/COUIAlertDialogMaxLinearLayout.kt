// Stand-in for the UI kit's COUIAlertDialogMaxLinearLayout (no registry serves it): a dialog content layout with a height cap.
package com.garberex.appcompat.dialog.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIAlertDialogMaxLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
