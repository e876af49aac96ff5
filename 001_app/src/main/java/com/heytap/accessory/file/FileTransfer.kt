package com.heytap.accessory.file

/**
 * A file transfer of the accessory framework. Its posted step g tells the transfer's listener
 * about the file (path) it was given.
 */
class FileTransfer(private val listener: (String?) -> Unit) {

    companion object {
        @JvmStatic
        fun g(transfer: FileTransfer?, file: String?) {
            transfer?.listener?.invoke(file)
        }
    }
}
