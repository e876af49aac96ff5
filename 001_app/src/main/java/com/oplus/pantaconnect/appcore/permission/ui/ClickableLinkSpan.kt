package com.oplus.pantaconnect.appcore.permission.ui

import android.content.Context
import android.view.View
import span.link.PressableSpan

/**
 * The implementation of ClickableSpanClass.
 *
 * @param context    Context
 * @param listeners  Clicks the collection of listening events
 * @param index      Click the index value in the listener collection
 */
class ClickableLinkSpan(
    context: Context,
    private val listeners: List<PermissionUpdateActivity.OnLinkClickListener?>?,
    private val index: Int
) : PressableSpan(context) {
    override fun onClick(view: View) {
        super.onClick(view)
        // A null list or null entry makes the click do nothing past the base span's handling; an
        // index past the list's end throws.
        listeners?.get(index)?.onLinkClick()
    }
}
