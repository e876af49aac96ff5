/*
 * Immutable result of a stream transfer: transaction id, error code, status and an optional
 * ParcelFileDescriptor. The secondary constructor omits the error code and fills in 0.
 */
package datatrans.transport

import android.os.ParcelFileDescriptor
import com.oplus.pantaconnect.agents.InternalPayloadBuffer

data class StreamTransInfoEntity(
  val transactionId: Int,
  val errorCode: Int,
  val status: InternalPayloadBuffer.TransferStatus,
  val parcelFileDescriptor: ParcelFileDescriptor?) {

  /* No error code is reported yet, so it is always 0. */
  constructor(
    transactionId: Int,
    status: InternalPayloadBuffer.TransferStatus,
    parcelFileDescriptor: ParcelFileDescriptor?) : this(transactionId, 0, status, parcelFileDescriptor)
}
