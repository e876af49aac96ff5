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

    private var sheetWidth = android.view.ViewGroup.LayoutParams.MATCH_PARENT

    /** Width of the sheet's window in pixels (-1 fills the screen); applied now and on every show. */
    fun setWidth(width: Int) {
        sheetWidth = width
        refresh()
    }

    /** Lays the window out again with the current width, as after a configuration change. */
    fun refresh() {
        window?.setLayout(sheetWidth, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** The tallest the sheet may grow, in pixels: the screen's height. */
    fun getDialogMaxHeight(): Int = context.resources.displayMetrics.heightPixels

    /** The panel's top strip with its drag handle; the callers hide the handle on sheets that do not drag. */
    val dragableLinearLayout: DragableLinearLayout by lazy { DragableLinearLayout(getContext()) }

    class DragableLinearLayout(context: Context) : android.widget.LinearLayout(context) {
        val dragView: android.view.View = android.view.View(context).also { addView(it) }
    }

    /** Whether the sheet may be pulled up past its content to the full height of the window. */
    fun setCanPullUp(canPullUp: Boolean) {
        behavior.isFitToContents = !canPullUp
    }

    /** Whether touches on the sheet may give haptic feedback. */
    fun setCanPerformHapticFeedback(enabled: Boolean) {
        window?.decorView?.isHapticFeedbackEnabled = enabled
    }

    /** Whether the sheet should follow the window's size changes; this plain sheet keeps its own width either way. */
    private var followsWindowChange: Boolean = true

    fun setFollowWindowChange(follow: Boolean) {
        followsWindowChange = follow
    }

    /** The hook where a sheet lays its content out again for a new configuration; the plain sheet has nothing to redo. */
    open fun updateLayoutWhileConfigChange(configuration: Configuration) {
    }

    override fun onStart() {
        super.onStart()
        refresh()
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
