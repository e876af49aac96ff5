/*
 * Hosts a COUIPercentWidthRecyclerView inside a preference row inflated from
 * preference_recycler_view, and lets callers attach an adapter and a layout manager to it. Both
 * setters store their value and, if a view has already been bound, apply it to that view
 * immediately. onBindViewHolder looks the view up again on every bind, gives it match-parent
 * layout params, and applies whatever values are stored at that point. Each step is logged through
 * ServiceLogger.
 */
package com.oplus.interconnect.nfc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.oplus.interconnect.nfc.ui.OperateDesAdapter
import com.oplus.peldato.appcore.R
import app.logging.ServiceLogger

class RecyclerViewPreference : Preference {
    /**
     * Assigned only in onBindViewHolder and replaced on every bind, so it always refers to the
     * most recently bound view.
     */
    lateinit var recyclerView: COUIPercentWidthRecyclerView
    /**
     * Typed loosely, but the only setter accepts an OperateDesAdapter.
     */
    lateinit var adapter: RecyclerView.Adapter<*>
    lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * Only the XML-inflation constructor exists, so this preference is declared in a preference
     * layout rather than built in code.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutResource = R.layout.preference_recycler_view
        ServiceLogger.logInfo("RecyclerViewPreference", "Initialized")
    }

    /**
     * If no bind has happened yet, the value waits in the field and the first bind applies it.
     */
    fun setAdapter(adapter: OperateDesAdapter) {
        this.adapter = adapter
        ServiceLogger.logInfo("RecyclerViewPreference", "Adapter set")
        if (::recyclerView.isInitialized) {
            recyclerView.adapter = adapter
            ServiceLogger.logInfo("RecyclerViewPreference", "Adapter set on RecyclerView")
        }
    }

    /**
     * Works the same way as setAdapter: it stores the value and applies it at once only when a
     * view is already bound.
     */
    fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.layoutManager = layoutManager
        ServiceLogger.logInfo("RecyclerViewPreference", "LayoutManager set")
        if (::recyclerView.isInitialized) {
            recyclerView.layoutManager = layoutManager
            ServiceLogger.logInfo("RecyclerViewPreference", "LayoutManager set on RecyclerView")
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        ServiceLogger.logInfo("RecyclerViewPreference", "onBindViewHolder called")

        // The inflated layout is expected to contain a view with this id of this type.
        recyclerView = holder.itemView.findViewById(R.id.recycler_view)
        // This replaces any layout params from the XML on each bind, filling the parent in both
        // directions.
        recyclerView.layoutParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        ServiceLogger.logInfo("RecyclerViewPreference", "RecyclerView initialized and layout params set")

        // Either may still be unset here; the setters apply it to the view when called later
        val boundAdapter = if (::adapter.isInitialized) adapter else null
        // An unset lateinit is not read, so the setters may run before or after the first
        // bind.
        val boundLayoutManager = if (::layoutManager.isInitialized) layoutManager else null
        // When the field is unset, the view is cleared to null, so the list shows nothing until
        // the setter runs.
        recyclerView.adapter = boundAdapter
        recyclerView.layoutManager = boundLayoutManager
        ServiceLogger.logInfo("RecyclerViewPreference", "Adapter and LayoutManager set")
    }
}
