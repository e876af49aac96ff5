/*
 * Binds the same preference_recycler_view layout as RecyclerViewPreference and configures the list
 * further on each bind. Each bind checks for and adds one COUIRecyclerView item decoration, turns
 * off forced dark, enables nested scrolling, and attaches the adapter field. There are no setters
 * and no layout manager is set here. A value assigned to the public adapter property reaches the
 * view only on the next bind.
 */
package com.oplus.interconnect.nfc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.oplus.peldato.appcore.R
import app.logging.ServiceLogger

class SupportAppRecyclerViewPreference : Preference {
    lateinit var recyclerView: COUIPercentWidthRecyclerView
    lateinit var adapter: RecyclerView.Adapter<*>

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutResource = R.layout.preference_recycler_view
        ServiceLogger.logInfo("RecyclerViewPreference", "Initialized")
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        ServiceLogger.logInfo("RecyclerViewPreference", "onBindViewHolder called")
        // Looked up again on every bind, because the holder's view can differ between binds.
        recyclerView =
            holder.itemView.findViewById(R.id.recycler_view)
        recyclerView.layoutParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        ServiceLogger.logInfo("RecyclerViewPreference", "RecyclerView initialized and layout params set")
        // A bound view may already carry a decoration from an earlier bind; without this check
        // each rebind would add another copy.
        if ((0 until recyclerView.itemDecorationCount).none {
                recyclerView.getItemDecorationAt(it) is COUIRecyclerView.COUIRecyclerViewItemDecoration
            }
        ) {
            recyclerView.addItemDecoration(COUIRecyclerView.COUIRecyclerViewItemDecoration(context))
        }
        // Keeps the system from automatically darkening this list when force-dark is active.
        recyclerView.setForceDarkAllowed(false)
        // Lets scrolls in this list cooperate with an enclosing nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, true)
        // Still unset on a bind before the caller sets it, as RecyclerViewPreference allows.
        recyclerView.adapter = if (::adapter.isInitialized) adapter else null
    }
}
