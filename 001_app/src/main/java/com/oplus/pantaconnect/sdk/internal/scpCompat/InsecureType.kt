/*
 * Lists two insecure connection kinds, each with a fixed integer code.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

enum class InsecureType(val type: Int) {
    InterConnect(1),
    SHARE(2)
}
