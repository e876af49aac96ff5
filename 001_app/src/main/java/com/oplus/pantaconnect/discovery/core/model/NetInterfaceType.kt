/*
 * Network interfaces a LAN packet can use; ALL carries code -1.
 */
package com.oplus.pantaconnect.discovery.core.model

import androidx.annotation.Keep

@Keep
enum class NetInterfaceType(code: Int) {
    WLAN(0),
    AP(1),
    TUNNEL(2),
    ALL(-1)
}
