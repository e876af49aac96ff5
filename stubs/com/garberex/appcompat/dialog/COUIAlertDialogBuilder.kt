// Stand-in for the UI kit's COUIAlertDialogBuilder (no registry serves it): an AppCompat alert
// dialog builder.
package com.garberex.appcompat.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

open class COUIAlertDialogBuilder : AlertDialog.Builder {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
}
