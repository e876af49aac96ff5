// Stand-in for the UI kit's COUIBottomSheetDialogFragment (no registry serves it): Material's
// bottom sheet dialog fragment that shows one main panel fragment.
package com.garberex.appcompat.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class COUIBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private val containerId = View.generateViewId()
    private var mainPanelFragment: COUIPanelFragment? = null
    private var showInMaxHeight = false

    private val dragCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // A panel whose listener answers true is put back where it was.
            if (newState == BottomSheetBehavior.STATE_DRAGGING &&
                mainPanelFragment?.panelDragListener?.onDragWhileEditing() == true
            ) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /** The panel shown in the sheet; set before show(). */
    fun setMainPanelFragment(fragment: COUIPanelFragment) {
        mainPanelFragment = fragment
    }

    /** With true the sheet opens at its full height, skipping the collapsed state. */
    fun setIsShowInMaxHeight(value: Boolean) {
        showInMaxHeight = value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val panel = mainPanelFragment ?: return null
        val layout = FrameLayout(inflater.context).apply { id = containerId }
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(containerId, panel).commit()
        }
        return layout
    }

    override fun onStart() {
        super.onStart()
        val behavior = (dialog as? BottomSheetDialog)?.behavior ?: return
        if (showInMaxHeight) {
            view?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            behavior.setSkipCollapsed(true)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        behavior.removeBottomSheetCallback(dragCallback)
        behavior.addBottomSheetCallback(dragCallback)
    }
}
