/*
 * Binds a list of OperateDesItem entries to rows inflated from item_layout, each row showing an
 * icon, a title and a description. The adapter reads the list passed to its constructor directly
 * for both position lookups and the item count, so later changes to that list must be reported
 * through the adapter's notify methods.
 */
package com.oplus.interconnect.nfc.ui

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.peldato.appcore.R
import operate.OperateDesItem

class OperateDesAdapter(val items: ArrayList<OperateDesItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = this.items[position]
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        val viewHolder: ViewHolder = holder as ViewHolder
        viewHolder.iconView.setImageResource(item.iconId)
        viewHolder.titleView.text = item.title
        viewHolder.descriptionView.text = item.description
        // LinkMovementMethod makes link spans in the description react to taps; without it, links
        // would be drawn but could not be clicked.
        viewHolder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * Looks up the three child views once, when the row is created, so that each rebind only has
     * to set their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iconImageView)
        val titleView: TextView = itemView.findViewById(R.id.titleTextView)
        val descriptionView: TextView = itemView.findViewById(R.id.descriptionTextView)
    }
}
