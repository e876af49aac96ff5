package com.heytap.accessory.stream

/**
 * A stream transfer of the accessory framework. Its posted step c tells the transfer's listener
 * about the stream (its name) it was given.
 */
class StreamTransfer(private val listener: (String?) -> Unit) {

    companion object {
        @JvmStatic
        fun c(transfer: StreamTransfer?, stream: String?) {
            transfer?.listener?.invoke(stream)
        }
    }
}
