/*
 * Supplies card rows, inflated from card_list_item, for a COUIRecyclerView list. Each row is held
 * in a CardViewHolder, which also tells the list how to place item dividers. The holder anchors
 * the start of the divider to the row's name view and reports zero insets at both ends.
 */
package com.oplus.interconnect.nfc.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.peldato.appcore.R

class SupportAppAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_list_item, parent, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder instances.
        val cardViewHolder = holder as CardViewHolder
        val itemView = cardViewHolder.itemView
        throw NullPointerException()
    }

    override fun getItemCount(): Int {
        throw NullPointerException()
    }

    override fun getItemViewType(position: Int): Int {
        if (position != 0) {
            throw NullPointerException()
        }
        return 0
    }

    /**
     * Declared inner, so each holder keeps a reference to its enclosing adapter.
     */
    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.ICOUIDividerDecorationInterface {
        val nameView: TextView

        /**
         * The icon and description views are looked up here, but only nameView is kept as a field,
         * and it serves as the divider's start anchor.
         */
        init {
            val iconView: ImageView = itemView.findViewById(R.id.icon)
            nameView = itemView.findViewById(R.id.name)
            val descriptionView: TextView = itemView.findViewById(R.id.description)
        }

        override fun getDividerStartAlignView(): View {
            return nameView
        }

        /**
         * No extra offset is added at the divider's start beyond the anchor view's position.
         */
        override fun getDividerStartInset(): Int {
            return 0
        }

        override fun drawDivider(): Boolean {
            throw NullPointerException()
        }

        override fun getDividerEndInset(): Int {
            return 0
        }
    }
}
