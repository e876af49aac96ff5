// Stand-in for the UI kit's COUIAlertDialogBuilder (no registry serves it): an AppCompat alert
// dialog builder, with the kit's short setters and a window gravity and animation.
package com.garberex.appcompat.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.checkbox.COUICheckBox
import com.support.dialog.R

open class COUIAlertDialogBuilder : AlertDialog.Builder {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /** Gravity of the dialog window; 0 keeps the theme's. */
    @JvmField
    var b: Int = 0

    /** Window animation style; 0 keeps the theme's. */
    @JvmField
    var c: Int = 0

    /** Picture, title and description of a security prompt; when set, they and its two check boxes make up the content. */
    @JvmField
    var D: Drawable? = null

    @JvmField
    var E: CharSequence? = null

    @JvmField
    var F: CharSequence? = null

    /** Sets the title. */
    fun k(title: CharSequence?): COUIAlertDialogBuilder = apply { setTitle(title) }

    /** Sets the message. */
    fun f(message: CharSequence?): COUIAlertDialogBuilder = apply { setMessage(message) }

    /** Sets the negative button from a string resource. */
    fun g(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { setNegativeButton(textId, listener) }

    /** Sets the negative button. */
    fun h(text: CharSequence?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { setNegativeButton(text, listener) }

    /** Sets the positive button from a string resource. */
    fun i(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { setPositiveButton(textId, listener) }

    /** Sets the positive button. */
    fun j(text: CharSequence?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { setPositiveButton(text, listener) }

    /** Sets the window gravity. */
    fun N(gravity: Int): COUIAlertDialogBuilder = apply { b = gravity }

    /** Sets the window animation style. */
    fun M(style: Int): COUIAlertDialogBuilder = apply { c = style }

    override fun create(): AlertDialog {
        if (D != null || E != null || F != null) {
            setView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                val padding = (24 * context.resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, 0)
                D?.let { addView(ImageView(context).apply { setImageDrawable(it) }) }
                E?.let { addView(TextView(context).apply { text = it; textSize = 18f }) }
                F?.let { addView(TextView(context).apply { text = it }) }
                addView(COUICheckBox(context).apply { id = R.id.first_security_alert_dialog_checkbox })
                addView(COUICheckBox(context).apply { id = R.id.secondary_security_alert_dialog_checkbox })
            })
        }
        val dialog = super.create()
        dialog.window?.let { window ->
            if (b != 0) window.setGravity(b)
            if (c != 0) window.setWindowAnimations(c)
        }
        return dialog
    }
}
