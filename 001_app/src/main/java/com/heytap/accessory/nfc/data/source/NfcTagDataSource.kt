/*
 * Holds the latest NFC tag state in a process-wide singleton and pushes every change to the
 * registered listeners. Changes arrive either through update or through a broadcast receiver. Once
 * registerReceiver has run, that receiver marks the tag as removed whenever the disconnect action
 * arrives.
 */
package com.heytap.accessory.nfc.data.source

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import logging.LogTagFactory
import nfctag.NfcDataListener
import nfctag.NfcTagFormatter
import nfctag.NfcTagState

/**
 * @Description: NFC-Tag信息的数据源。
 *
 */
object NfcTagDataSource {
    // NFC-Tag信息
    var data: NfcTagState = NfcTagState(isNormarlRemoving = true)
        /**
         * Only this object writes the state, so every change passes through update or the receiver
         * and reaches the listeners.
         */
        private set
    // 数据变更监听
    private val listeners = mutableSetOf<NfcDataListener>()
    private val logger = LogTagFactory.create("NFC-DISC", "NfcTagDataSource")

    fun registerReceiver(context: Context) {
        val intentFilter = IntentFilter().apply {
            addAction("com.oplus.nfc.action.TAG_DISCONNECTED")
        }
        context.registerReceiver(
            tagAwayListener,
            intentFilter,
            "com.oplus.permission.safe.CONNECTIVITY",
            null,
            Context.RECEIVER_EXPORTED
        )
    }

    // 实时同步NFC remove Tag动作
    private val tagAwayListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val newData = data.copy(isNormarlRemoving = true)
            data = newData
            logger.d("nfc far away")
            notifyDataChanged(newData)
        }
    }

    fun update(data: NfcTagState) {
        this.data = data
        notifyDataChanged(data)
    }

    private fun notifyDataChanged(data: NfcTagState) {
        logger.d("notifyDataChange: ${NfcTagFormatter.format(data)}")
        listeners.forEach { it.onDataChanged(data) }
    }

    fun addListener(receiver: NfcDataListener) {
        listeners += receiver
    }

}
