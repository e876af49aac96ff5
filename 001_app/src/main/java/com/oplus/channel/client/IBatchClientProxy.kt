/*
 * A receiver for a batch of callback ids sharing one data payload. By default it returns false.
 */
package com.oplus.channel.client

interface IBatchClientProxy {

    fun batchCallback(
        @Suppress("UNUSED_PARAMETER") clientName: String,
        @Suppress("UNUSED_PARAMETER") callbackIds: MutableList<String>,
        @Suppress("UNUSED_PARAMETER") data: ByteArray
    ): Boolean {
        return false
    }

}
