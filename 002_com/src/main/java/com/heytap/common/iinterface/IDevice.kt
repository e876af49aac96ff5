package com.heytap.common.iinterface

/**
 * The device facts that the HTTP DNS client reads: the hashed device id (adg), brand, model, the
 * carrier (or Wi-Fi) the device is on, and the TAP-GSLB-KEY supplier used when no SSID is known.
 */
interface IDevice {
    fun adg(): String

    fun isExternalStorageMediaMounted(): Boolean

    fun getUUIDHashCode(): String

    fun isConnectNet(): Boolean

    fun brand(): String

    fun model(): String

    fun getCarrierName(): String

    fun setTapGlsbKey(tapGlsb: () -> String)
}
