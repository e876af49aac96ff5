/*
 * Reacts only to removals, passing the first position of each removed range to callback and
 * ignoring all other adapter changes.
 */
package com.oplus.peldato.appcore.devicediscovery.ui.view.recyclerView

import androidx.recyclerview.widget.RecyclerView

class RecycleViewDataObserver(
    val callback: (Int) -> Unit
) :
    RecyclerView.AdapterDataObserver() {
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        callback(positionStart)
    }
}
