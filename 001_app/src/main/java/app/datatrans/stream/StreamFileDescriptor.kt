/*
 * Pairs a transaction id with its file descriptor; both default to 0 and null.
 */
package app.datatrans.stream

import android.os.ParcelFileDescriptor

data class StreamFileDescriptor(val transactionId: Int = 0,
                                val parcelFileDescriptor: ParcelFileDescriptor? = null)
