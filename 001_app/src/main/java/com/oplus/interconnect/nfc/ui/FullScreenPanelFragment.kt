/*
 * Shows OperationInstructionsFragment inside a bottom-sheet panel and, while the sheet is visible,
 * lays an overlay view over the content of NfcSettingsActivity. onShow tints the sheet and
 * installs an animation listener. That listener inflates the overlay once into the activity's
 * rootView field and adds it when the show animation ends, then hides and removes it when
 * dismissal starts. dismissOverlay performs the same removal and also dismisses the parent sheet.
 * initView builds the toolbar and panel listeners and puts an insets listener on the window decor
 * view, which onDestroy clears.
 */
package com.oplus.interconnect.nfc.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.PanelOutsideTouchListener
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.oplus.peldato.appcore.R
import com.oplus.peldato.nfc.ui.NfcSettingsActivity
import keyboard.DeferredAction
import nfc.listeners.ImeInsetsListener
import nfc.listeners.KeyListener
import nfc.listeners.MenuClickListener
import ui.listener.PanelDragListener
import theme.ThemeColorUtil

/**
 * 全屏面板，展示操作说明
 */
class FullScreenPanelFragment : COUIPanelFragment() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Exposed as a plain field so Java callers can reach the same instance that initView places in
     * the panel.
     */
    @JvmField
    val operationInstructionsFragment = OperationInstructionsFragment()

    /**
     * If the activity is not NfcSettingsActivity or has no overlay, only the parent sheet is
     * dismissed.
     */
    fun dismissOverlay() {
        val activity = activity as? NfcSettingsActivity
        activity?.apply {
            rootView?.let {
                it.visibility = View.GONE
                val contentView = findViewById<ViewGroup>(android.R.id.content)
                // rootView itself is kept, so the next show can re-add it without inflating again.
                contentView?.removeView(rootView)
            }
        }
        (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
    }

    override fun initView(view: View) {
        // The toolbar is fully configured and then left INVISIBLE, so its menu exists with the
        // save item disabled but is not shown.
        val toolbar = getToolbar().apply {
            visibility = View.VISIBLE
            title = context.getString(R.string.operate_des_switch_title)
            setIsTitleCenterStyle(true)
            inflateMenu(R.menu.menu_panel_edit)
            menu.findItem(R.id.cancel).setOnMenuItemClickListener(MenuClickListener(this@FullScreenPanelFragment))
            menu.findItem(R.id.save).apply {
                isEnabled = false
            }
            visibility = View.INVISIBLE
        }
        setToolbar(toolbar)

        setOutSideViewOnTouchListener(PanelOutsideTouchListener(this, 1))
        // The instructions fragment fills the panel's content container; replace swaps out
        // whatever that container held before.
        childFragmentManager.beginTransaction()
            .replace(contentResId, operationInstructionsFragment)
            .commit()
        setDialogOnKeyListener(KeyListener(this, 0))
        setPanelDragListener(PanelDragListener(this, 1))

        val imeInsetsListener = ImeInsetsListener(view, this)
        // This replaces any insets listener already on the decor view; onDestroy resets it to null
        // so the listener does not outlive this fragment.
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(imeInsetsListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(null)
    }

    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)

        (parentFragment as? COUIBottomSheetDialogFragment)?.dialog?.let {
            (it as? COUIBottomSheetDialog)?.apply {
                // The sheet background takes the theme's surface-with-card color, resolved against
                // this fragment's context.
                setPanelBackgroundTintColor(
                    ThemeColorUtil.getColor(
                        com.support.appcompat.R.attr.couiColorSurfaceWithCard,
                        this@FullScreenPanelFragment.context
                    )
                )
            }
        }

        (parentFragment as? COUIBottomSheetDialogFragment)?.dialog?.let {
            (it as? COUIBottomSheetDialog)?.apply {
                setAnimationListener(object : COUIBottomSheetDialog.OnAnimationListener {
                    override fun onShowAnimationEnd() {
                        (activity as? NfcSettingsActivity)?.apply {
                            val contentView = findViewById<ViewGroup>(android.R.id.content)
                            contentView?.let {
                                // The overlay is inflated only while the activity's rootView is
                                // null and is attached through addView below, hence attachToRoot
                                // false.
                                if (rootView == null) {
                                    rootView = LayoutInflater.from(this@apply)
                                        .inflate(com.oplus.interconnect.service.R.layout.overlay_layout, it, false)
                                }
                                rootView?.let { view ->
                                    view.visibility = View.VISIBLE
                                    // rootView must already be detached, by
                                    // onDismissAnimationStart or dismissOverlay, before this runs
                                    // again, because ViewGroup.addView rejects a child that still
                                    // has a parent.
                                    it.addView(rootView)
                                }
                            }
                        }
                    }

                    // Removal starts with the dismiss animation, so the overlay is gone before the
                    // sheet finishes closing.
                    override fun onDismissAnimationStart() {
                        (activity as? NfcSettingsActivity)?.apply {
                            rootView?.let {
                                it.visibility = View.GONE
                                val contentView = findViewById<ViewGroup>(android.R.id.content)
                                contentView?.removeView(rootView)
                            }
                        }
                    }
                })
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Posting delays DeferredAction until the draggable layout's queued work on the UI thread
        // runs, after this resume returns.
        draggableLinearLayout.post(DeferredAction(this, 11))
    }
}
