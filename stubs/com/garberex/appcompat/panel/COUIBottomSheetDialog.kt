// Stand-in for the UI kit's COUIBottomSheetDialog (no registry serves it): Material's bottom
// sheet dialog.
package com.garberex.appcompat.panel

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import com.google.android.material.bottomsheet.BottomSheetDialog

open class COUIBottomSheetDialog @JvmOverloads constructor(context: Context?, theme: Int = 0) :
    BottomSheetDialog(context!!, theme) {

    private var animationListener: OnAnimationListener? = null

    /** The listener hears onShowAnimationEnd once the sheet is shown and onDismissAnimationStart on dismiss. */
    fun setAnimationListener(listener: OnAnimationListener?) {
        animationListener = listener
    }

    fun setPanelBackgroundTintColor(color: Int) {
        findViewById<android.view.View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.backgroundTintList = ColorStateList.valueOf(color)
    }

    /** The hook where a sheet lays its content out again for a new configuration; the plain sheet has nothing to redo. */
    open fun updateLayoutWhileConfigChange(configuration: Configuration) {
    }

    override fun onStart() {
        super.onStart()
        animationListener?.onShowAnimationEnd()
    }

    override fun dismiss() {
        animationListener?.onDismissAnimationStart()
        super.dismiss()
    }

    interface OnAnimationListener {
        fun onShowAnimationEnd() {}
        fun onDismissAnimationStart() {}
    }
}
