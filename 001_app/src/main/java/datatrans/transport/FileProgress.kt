/*
 * Immutable snapshot of one file transfer, holding its progress against total length, its error
 * code and its status.
 */
package datatrans.transport

import com.oplus.pantaconnect.agents.InternalPayloadBuffer

data class FileProgress(
  val transactionId: Int,
  val fileName: String,
  val progress: Long,
  val totalLength: Long,
  val errorCode: Int,
  val status: InternalPayloadBuffer.TransferStatus)
