package com.oplus.peldato.appcore.devicediscovery.ui.view.recyclerView

import androidx.recyclerview.widget.DiffUtil
import app.device5.DeviceInfo2

/**
 * 用来比较不同的列表
 */
class BaseViewDataDiffCallback :
    DiffUtil.ItemCallback<DeviceInfo2>() {
    /**
     * Called to check whether two data objects represent the same item.
     * 用来判断是否是同一个Item，通过返回true或false决定是否执行areContentTheSame
     */
    override fun areItemsTheSame(oldItem: DeviceInfo2, newItem: DeviceInfo2): Boolean {
        // Items are matched by bleTag alone.
        return oldItem.bleTag == newItem.bleTag
    }

    /**
     * Called to check whether two items have the same data.
     * 用来判断两个Item是否有相同的数据，通过返回true或false确定对该Item执行change还是remove/add
     */
    override fun areContentsTheSame(oldItem: DeviceInfo2, newItem: DeviceInfo2): Boolean {
        // Contents compare the whole item, so a matched item is rebound when its other
        // fields change.
        return oldItem == newItem
    }
}
