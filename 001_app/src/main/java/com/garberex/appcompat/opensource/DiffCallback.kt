/*
 * Tells ListAdapter how to diff StatementSegment lists: items match by equals, and every matched
 * pair counts as unchanged, so it is not rebound.
 */
package com.garberex.appcompat.opensource

import androidx.recyclerview.widget.DiffUtil
import app.statement.StatementSegment

internal class DiffCallback : DiffUtil.ItemCallback<StatementSegment>() {
    override fun areContentsTheSame(
        oldItem: StatementSegment,
        newItem: StatementSegment
    ): Boolean {
        return true
    }

    override fun areItemsTheSame(
        oldItem: StatementSegment,
        newItem: StatementSegment
    ): Boolean {
        return oldItem == newItem
    }
}
