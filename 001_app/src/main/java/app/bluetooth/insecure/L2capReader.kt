/*
 * Reads framed packets from an L2CAP input stream on its own thread and hands each payload to
 * dataCallback. Each frame is a two-byte big-endian length, a two-byte CRC of that length, the
 * payload, and a two-byte CRC of the payload; the two CRCs are present only when
 * packetTracker.crcEnabled is set. For every uuid type other than 3, the payload is decrypted in
 * place through the BtSecureDecorator before dispatch. When reading stops, run reports the final
 * state and exit reason through statusCallback.
 */
package app.bluetooth.insecure

import app.bluetooth.ByteLogUtil
import app.connection5.FrameChannel
import app.hex.bytesToHex
import buffer.BufferPool as PayloadFactory
import com.oplus.pantaconnect.datatrans.platform.services.FrameworkService
import datatrans.logging.DatatransLog
import error.CardPayload
import galnorix.BtSecureDecorator
import java.io.IOException
import java.io.InputStream

internal class L2capReader(
  private val tag: String,
  private val accessoryId: Long,
  private val uuidType: Int,
  private val role: Int,
  private val packetTracker: FrameChannel,
  private val secureChannel: BtSecureDecorator?,
  private val input: InputStream?,
  private val dataCallback: Function3<Long, Int, CardPayload?, Int>?,
  private val statusCallback: Function4<Long, Int, Int, Int, Unit>?
) : Runnable {

  private val headerBuf = ByteArray(2)
  private val lenCrc = ByteArray(2)
  private val payloadCrc = ByteArray(2)

  private var reading = false
  private var payloadLength = 0
  private var packet: CardPayload? = null
  private var payload: ByteArray? = null
  private var state = 3
  /**
   * Starts at 0. A payload CRC failure sets it to 2, and run turns any other stop into 1.
   */
  private var exitReason = 0

  private fun dispatchData() {
    try {
      // uuid type 3 carries plain data, other types are decrypted in place
      if (uuidType != 3) {
        packet?.let { p ->
          val cachedBuffer = secureChannel?.let { decorator ->
            val buf = p.getData()
            // Decrypts the first payloadLength bytes of the packet's own buffer and takes the
            // returned count as the new packet length.
            p.setLength(decorator.cipher.decrypt(0, payloadLength, buf))
            buf
          }
          p.setData(cachedBuffer)
        }
      }
      dataCallback?.invoke(accessoryId, role, packet)
    } catch (e: Exception) {
      DatatransLog.errorWithTag(tag, "dispatch data error: $e")
    }
  }

  private fun verifyCrc(
    length: Int,
    data: ByteArray,
    frameType: String,
    expectedCrc: ByteArray
  ): Boolean {
    val computed = ByteLogUtil.computeCrc(0, length, data)
    // CRC bytes are big-endian, so 0x12, 0x34 give 0x1234. This is compared with the CRC computed
    // over the first length bytes of data.
    val expected = (expectedCrc[0].toInt() and 0xff) shl 8 or (expectedCrc[1].toInt() and 0xff)
    val isValid = computed == expected
    if (!isValid) {
      DatatransLog.errorWithTag(
          tag,
          "CRC error in $frameType, computeCrc:${Integer.toHexString(computed)}, expect Crc:${
            expectedCrc.bytesToHex()
          }"
      )
      if (FrameworkService.debugEnabled) {
        DatatransLog.debugWithTag(tag, data.bytesToHex())
      }
    }
    return isValid
  }

  /**
   * Returns true once a full frame sits in packet. False ends the run loop, while an IOException
   * from the stream propagates to run.
   */
  private fun readFrame(): Boolean {
    val startTime = System.currentTimeMillis()

    if (!reading) return false

    val isInsecure = uuidType == 3
    if (!isInsecure && secureChannel == null) {
      DatatransLog.errorWithTag(tag, "insecure not auth, decorator is null. quit.")
      return false
    }

    val headerBytes = input?.read(headerBuf, 0, 2)
    // On a short header read, one more byte is read into index 1. Reading aborts only if that
    // retry returns nothing or the stream is null.
    if (headerBytes != 2) {
      if ((input?.read(headerBuf, 1, 1) ?: 0) <= 0) {
        DatatransLog.errorWithTag(tag, "Error reading payload length")
        return false
      }
    }

    if (packetTracker.crcEnabled) {
      val crcBytes = input?.read(lenCrc, 0, 2)
      if (crcBytes != 2) {
        input?.read(lenCrc, 1, 1)
      }
      DatatransLog.debugWithTag(tag, "receive data length crc: ${lenCrc.bytesToHex()}")
      if (!verifyCrc(2, headerBuf, "payload length", lenCrc)) {
        DatatransLog.warnWithTag(tag, "payloadLen crc verify failed")
        return false
      }
    }

    // two-byte big-endian payload length
    payloadLength = (headerBuf[0].toInt() and 0xff) shl 8 or (headerBuf[1].toInt() and 0xff)

    // Takes a pooled buffer sized for the payload; a null from the pool ends reading.
    val newPacket = PayloadFactory.obtain(payloadLength, false) ?: return false
    packet = newPacket
    payload = newPacket.getData()

    var totalBytesReceived = 0
    var bytesToRead = payloadLength
    // Loops because read may return fewer bytes than asked. A result of -1, or a null stream, ends
    // reading.
    while (bytesToRead > 0) {
      val byteCount = input?.read(payload, totalBytesReceived, bytesToRead)
      if (byteCount == null || byteCount == -1) {
        DatatransLog.errorWithTag(tag, "Error reading in Bluetooth socket")
        return false
      }
      totalBytesReceived += byteCount
      bytesToRead -= byteCount
    }

    ByteLogUtil.logBytes(tag, packet?.getData(), 0, payloadLength)

    val currentPacket = packet

    if (packetTracker.crcEnabled) {
      val crcByteCount = input?.read(payloadCrc, 0, 2)
      if (crcByteCount == null || crcByteCount != 2) {
        DatatransLog.debugWithTag(tag, "receive payload crc 1st 0x" + payloadCrc.bytesToHex())
        input?.read(payloadCrc, 1, 1)
      }
      DatatransLog.debugWithTag(tag, "receive payload crc 0x" + payloadCrc.bytesToHex())

      if (currentPacket == null) {
        return false
      }
      val payloadData = currentPacket.getData()
      val payloadLen = currentPacket.getDataLength()
      // Checks the CRC over the packet's reported data length. On mismatch it sets exitReason to
      // 2, so run reports a CRC failure instead of a plain close.
      if (!verifyCrc(payloadLen, payloadData, "payload", payloadCrc)) {
        DatatransLog.warnWithTag(tag, "payload crc verify failed")
        exitReason = 2
        return false
      }
    }

    DatatransLog.debugWithTag(tag, "read len:$payloadLength, cost:${System.currentTimeMillis() - startTime}")

    return true
  }

  /**
   * Reads and dispatches frames until readFrame fails or an IOException is thrown. It then reports
   * (accessoryId, role, state 3, exitReason) to statusCallback.
   */
  override fun run() {
    val targetAccId = accessoryId
    reading = true
    DatatransLog.debugWithTag(tag, "initialized reader acc: $targetAccId")

    while (true) {
      try {
        if (!readFrame()) {
          break
        }
        dispatchData()
      } catch (e: IOException) {
        reading = false
        DatatransLog.errorWithTag(tag, "reader thread IOException: ${e.message}")
        break
      }
    }

    state = 3
    reading = false
    if (exitReason == 0) exitReason = 1

    DatatransLog.debugWithTag(tag, "connection reader closed - accessory id:$targetAccId")
    statusCallback?.invoke(targetAccId, role, state, exitReason)
  }
}
