package com.heytap.nearx.cloudconfig.api

/**
 * A packaged config shipped with the app (an asset or bytes in code), loaded before the network.
 */
interface IHardcodeSources {
    fun sourceBytes(): ByteArray
}
