/*
 * Carries one system state change as an event type code, a time in epoch milliseconds that
 * defaults to construction time, and a string payload. A single Gson instance is shared through
 * the companion.
 */
package com.oplus.peldato.cpkit

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class SystemStateChangeEvent(
    val eventType: Int,
    val timeStamp: Long = System.currentTimeMillis(),
    val data: String,
) {
    companion object {
        /**
         * Codes are grouped by area, for example 2101 to 2103 for Wi-Fi, P2P and hotspot.
         */
        private const val EVENT_TYPE_DEVICE_NAME_CHANGED = 1001
        private const val EVENT_TYPE_BLUETOOTH_STATE_CHANGED = 2001
        private const val EVENT_TYPE_HFP_CONNECT_STATE_CHANGED = 2002
        private const val EVENT_TYPE_WIFI_STATE_CHANGED = 2101
        private const val EVENT_TYPE_WIFI_P2P_STATE_CHANGED = 2102
        private const val EVENT_TYPE_HOTSPOT_STATE_CHANGED = 2103
        private const val EVENT_TYPE_USB_STATE_CHANGED = 2301
        private const val EVENT_TYPE_ACCOUNT_STATE_CHANGED = 3001

        val gson = Gson()
    }

}
