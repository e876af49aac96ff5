// Stand-in for the UI kit's COUISecurityAlertDialogBuilder (no registry serves it): an alert
// dialog builder for security prompts, with an optional "don't ask again" check box.
package com.garberex.appcompat.dialog

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog

open class COUISecurityAlertDialogBuilder : COUIAlertDialogBuilder {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /** Whether the check box is shown. */
    @JvmField
    var R_2: Boolean = false

    /** The check box's text. */
    @JvmField
    var S: String? = null

    /** Told when the check box is ticked or cleared. */
    @JvmField
    var T: CompoundButton.OnCheckedChangeListener? = null

    override fun create(): AlertDialog {
        if (R_2) {
            setView(CheckBox(context).apply {
                text = S
                setOnCheckedChangeListener(T)
            })
        }
        return super.create()
    }
}
