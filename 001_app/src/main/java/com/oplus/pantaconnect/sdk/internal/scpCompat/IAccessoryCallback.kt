/*
 * Reports an accessory connecting, or disconnecting with an error code, per connection id.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

internal interface IAccessoryCallback {
    fun onAccessoryConnected(connectionId: Long)

    fun onAccessoryDisconnected(connectionId: Long, error: Int)
}
