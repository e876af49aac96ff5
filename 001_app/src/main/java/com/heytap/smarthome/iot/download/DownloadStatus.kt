/*
 * Int codes: download states 0 to 5, checked against getStatus(), plus separate error codes.
 */
package com.heytap.smarthome.iot.download

object DownloadStatus {
    const val UNKNOWN: Int = 0
    const val START: Int = 1
    const val DOWNLOADING: Int = 2
    const val PAUSED: Int = 3
    const val SUCCESS: Int = 4
    const val FAILED: Int = 5
    const val ERROR_404 = 404
    const val ERROR_TIME_OUT = 4080
    const val ERROR_MD5 = 4081
    const val ERROR_NO_NET = 4082
}
