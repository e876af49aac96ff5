/*
 * Tells DiffUtil how to compare BaseViewData rows: two items count as the same item, and as
 * unchanged, exactly when their subtitle values are equal.
 */
package com.heytap.accessory.discovery.dialog.dialogRecyclerView

import androidx.recyclerview.widget.DiffUtil

import com.heytap.accessory.fastpaircore.sdk.seeker.controller.BaseViewData

class BaseViewDataDiffCallback : DiffUtil.ItemCallback<BaseViewData>() {
    override fun areItemsTheSame(oldItem: BaseViewData, newItem: BaseViewData): Boolean {
        return oldItem.subtitle == newItem.subtitle

    }

    override fun areContentsTheSame(oldItem: BaseViewData, newItem: BaseViewData): Boolean {
        return oldItem.subtitle == newItem.subtitle

    }
}
