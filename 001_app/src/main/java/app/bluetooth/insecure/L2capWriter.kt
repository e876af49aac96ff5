/*
 * Writes one message's frame stream to an L2CAP output stream as a Runnable. For uuid types other
 * than 3, the stream is encrypted first unless the message is already active. The write is
 * bracketed by packetTracker.onWriteStart and onWriteEnd, and writeDoneCallback receives the
 * message afterwards. An IOException is also reported to statusCallback.
 */
package app.bluetooth.insecure

import app.bluetooth.ByteLogUtil
import app.connection5.FrameChannel
import app.hex.bytesToHex
import app.psm.ChannelInfo
import com.oplus.pantaconnect.datatrans.platform.services.FrameworkService
import datatrans.logging.DatatransLog
import galnorix.BtSecureDecorator
import java.io.IOException
import java.io.OutputStream

internal class L2capWriter(
  private val tag: String,
  private val accessoryId: Long,
  private val role: Int,
  private val uuidType: Int,
  private val message: ChannelInfo?,
  private val secureChannel: BtSecureDecorator?,
  private val packetTracker: FrameChannel,
  private val output: OutputStream?,
  private val writeDoneCallback: Function3<Long, Int, ChannelInfo, Unit>,
  private val statusCallback: Function4<Long, Int, Int, Int, Unit>
) : Runnable {

  private val logTag: String
  /**
   * Set to 6 when no decorator is available, and to 3 after an IOException.
   */
  private var resultCode: Int = 0
  /**
   * Set to 1 on an IOException unless it already holds 2.
   */
  private var reconnectState = 0

  init {
    this.logTag = tag
  }

  private fun logWrite(
    cost: Long,
    payload: ByteArray,
    offset: Int,
    length: Int
  ) {
    if (FrameworkService.debugEnabled) {
      DatatransLog.debugWithTag(
          logTag,
          "insecure l2cap write len：$length, cost:($cost), ${payload.bytesToHex()}"
      )
    } else {
      ByteLogUtil.logBytes(
          "insecure l2cap write len: :$length, cost:($cost)",
          payload,
          offset,
          length
      )
    }
  }

  override fun run() {
    val targetAccId = accessoryId
    val targetMsg = message

    // Without a message or frame stream, neither callback runs.
    if (targetMsg?.getFlow() == null) {
      return
    }

    DatatransLog.verboseMsg(logTag, "$tag send msg: ${targetMsg.getName()} ")
    var finalStream = targetMsg.getFlow()

    if (finalStream == null) {
      DatatransLog.warnWithTag(logTag, "$tag send msg failed, msg is null.quit.")
      return
    }

    // An active message is a retransmission whose stream was already encrypted, so encryption is
    // skipped.
    val isRetransmission = targetMsg.isActive()

    DatatransLog.verboseMsg(
        logTag,
        "before write protocol frame offset: ${finalStream.offset()}, payload length: ${finalStream.getPayloadLength()}"
    )

    try {
      var writable = true
      // uuid type 3 is sent as plain data, other types are encrypted first
      if (uuidType != 3) {
        val decorator = secureChannel
        if (decorator == null) {
          DatatransLog.errorWithTag(logTag, "$tag write failed. secureDecorator is empty.quit.")
          resultCode = 6
          writable = false
        } else if (isRetransmission) {
          DatatransLog.debugWithTag(logTag, "retransmit packet, no need to encrypt again")
        } else {
          // The encrypted stream replaces finalStream, so it is what gets written and passed to
          // onWriteEnd.
          finalStream = decorator.encrypt(targetAccId, finalStream)
        }
      }

      if (writable) {
        packetTracker.onWriteStart(finalStream, 64)
        val startTime = System.currentTimeMillis()

        output?.write(finalStream.getPayload().getData(), finalStream.offset(), finalStream.getPayloadLength())

        val endTime = System.currentTimeMillis()

        logWrite(
            endTime - startTime,
            finalStream.getPayload().getData(),
            finalStream.offset(),
            finalStream.getPayloadLength()
        )
      }
    } catch (se: SecurityException) {
      // A SecurityException from encryption only skips the write; no status is reported.
      DatatransLog.errorWithTag(logTag, "encrypt failed, ignore write. exception: ${se.message}")
    } catch (io: IOException) {
      resultCode = 3
      if (reconnectState != 2) {
        reconnectState = 1
      }
      DatatransLog.errorWithTag(logTag, "socket closed during write: ${io.message}")
      // Reports (accessoryId, uuidType, 3, reconnectState) before writeDoneCallback runs below.
      statusCallback.invoke(targetAccId, uuidType, resultCode, reconnectState)
    } finally {
      // Runs in finally, so the tracker gets the end call even when the write threw or was
      // skipped.
      packetTracker.onWriteEnd(finalStream, 64)
    }

    // Also reached after a skipped write or a caught SecurityException or IOException.
    writeDoneCallback.invoke(targetAccId, uuidType, targetMsg)
  }
}
