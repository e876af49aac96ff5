/*
 * Backs a RecyclerView list of StatementSegment items. onCreateViewHolder inflates one body-text
 * layout per row, and DiffCallback decides which rows change when a list is submitted. The bind
 * step reads the item at the position and then clears the row's text.
 */
package com.garberex.appcompat.opensource

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.statement.StatementSegment
import com.support.component.R

internal class COUIOpenSourceStatementAdapter :
    ListAdapter<StatementSegment, COUIOpenSourceStatementAdapter.ViewHolder>(DiffCallback()) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)
        holder.text.text = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            View.inflate(parent.context, R.layout.coui_component_opensource_statement_article_body, null)
                .apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
        )
    }

    internal class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inflated layout's root must be a TextView, or this cast throws ClassCastException.
         */
        val text: TextView = view as TextView
    }
}
