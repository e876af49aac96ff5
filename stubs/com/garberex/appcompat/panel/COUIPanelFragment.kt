// Stand-in for the UI kit's COUIPanelFragment (no registry serves it): the page shown inside a
// bottom sheet panel, a toolbar above a content container and a bottom bar; subclasses fill it in
// initView.
package com.garberex.appcompat.panel

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.garberex.appcompat.toolbar.COUIToolbar

open class COUIPanelFragment : Fragment() {
    /** The id of the container that subclasses put their content fragment into. */
    val contentResId: Int = View.generateViewId()
    private var toolbar: COUIToolbar? = null
    private var root: COUIPanelContentLayout? = null

    /** The listener the bottom sheet asks when the user drags this panel. */
    var panelDragListener: COUIPanelDragListener? = null
        private set

    /** The panel's layout: the toolbar above the content container. */
    val draggableLinearLayout: COUIPanelContentLayout
        get() = root!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = COUIPanelContentLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        root = layout
        setToolbar(COUIToolbar(inflater.context))
        layout.addView(FrameLayout(inflater.context).apply { id = contentResId },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The panel's bottom bar, below the content; it holds no buttons here.
        layout.addView(View(inflater.context).apply { id = com.support.panel.R.id.bottom_bar },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        onShow(true)
    }

    open fun initView(view: View) {
    }

    /** Called each time the panel is shown; isShowOnFirstPanel tells whether it is the sheet's first page. */
    open fun onShow(isShowOnFirstPanel: Boolean?) {
    }

    fun getToolbar(): COUIToolbar = toolbar!!

    fun setToolbar(toolbar: COUIToolbar) {
        val layout = root ?: return
        this.toolbar?.let { layout.removeView(it) }
        this.toolbar = toolbar
        if (toolbar.parent == null) layout.addView(toolbar, 0)
    }

    /** Touches outside the sheet go to the listener. */
    fun setOutSideViewOnTouchListener(listener: View.OnTouchListener?) {
        (parentFragment as? DialogFragment)?.dialog?.findViewById<View>(com.google.android.material.R.id.touch_outside)
            ?.setOnTouchListener(listener)
    }

    fun setPanelDragListener(listener: COUIPanelDragListener?) {
        panelDragListener = listener
    }

    fun setDialogOnKeyListener(listener: DialogInterface.OnKeyListener?) {
        (parentFragment as? DialogFragment)?.dialog?.setOnKeyListener(listener)
    }
}
