/*
 * Answers card-emulation APDUs: a SELECT carrying one fixed AID gets 9000, and a 00CA0101 command
 * has its length-prefixed payload passed to the shared adapter, whose reply is sent back with 9000
 * appended. Anything else, including malformed input or a thrown exception, is answered with
 * FF9000. Every command first cancels any pending iOS discovery job.
 */
package com.oplus.peldato.discovery.adapter.nfc

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import nfc4.DalveLiaHandler
import app.hex.bytesToHex
import hex.hexToBytes
import app.log5.DiscLogger

class OplusHostApduService : HostApduService() {

    private val logger = DiscLogger("NFC-DISC", "OplusHostApduService")

    override fun onCreate() {
        logger.info("onCreate")
        super.onCreate()
    }

    override fun onDestroy() {
        logger.info("onDestroy")
        super.onDestroy()
    }

    override fun onDeactivated(reason: Int) {
        logger.info("onDeactivated: $reason")
        // Tells the shared adapter that the reader has gone away.
        DalveLiaHandler.adapter.processAway()
    }

    override fun processCommandApdu(command: ByteArray?, extras: Bundle?): ByteArray? {
        return try {
            // Any exception during handling is turned into FF9000, so the reader always gets a
            // reply.
            executePacketDiscovery(command)
        } catch (e: Exception) {
            logger.error("catch exception: $e")
            hexToBytes("FF9000")
        }
    }

    private fun executePacketDiscovery(command: ByteArray?): ByteArray? {
        logger.info("get apdu ${command?.bytesToHex()}")
        // Stop a pending iOS discovery before handling the new command
        val nfcAdapter = DalveLiaHandler.adapter
        // Runs before validation, so even a malformed command cancels the pending iOS job.
        nfcAdapter.iosDiscoveryJob?.let { job ->
            DalveLiaHandler.logger.info("removeIosDiscovery")
            job.cancel(null)
            nfcAdapter.iosDiscoveryJob = null
        }
        // The four header bytes are CLA, INS, P1 and P2; fewer than four cannot be matched.
        if (command == null || command.size < 4) {
            logger.error("command is null or illegal !")
            return hexToBytes("FF9000")
        }
        val head = command.copyOfRange(0, 4).bytesToHex()
        if (command.size <= 4) {
            logger.error("command data is null")
            return hexToBytes("FF9000")
        }
        // The data still begins with its length byte, so the AID compared below includes that
        // leading 0B.
        val data: ByteArray = command.copyOfRange(4, command.size)
        when (head) {
            "00A40400" -> {
                val currentAid = data.bytesToHex()
                return if (currentAid == "0BF000004F50504F2E434F4D") {
                    logger.info("select aid success")
                    hexToBytes("9000")
                } else {
                    logger.error("select aid failed")
                    hexToBytes("FF9000")
                }
            }

            "00CA0101" -> {
                val subData = try {
                    // The first data byte is read as unsigned: for data 03 AA BB CC the size is 4,
                    // giving AA BB CC. Trailing bytes are ignored, a length byte of 00 yields an
                    // empty array, and a length beyond the data makes copyOfRange throw, which
                    // becomes null.
                    val changeArraySize = data[0].toUByte().toInt() + 1
                    val startPos = 1
                    data.copyOfRange(startPos, changeArraySize)
                } catch (e: Exception) {
                    logger.error("changed data invalid, command data is ${data.bytesToHex()}, ")
                    null
                }
                val validPayload = subData ?: run {
                    logger.error("change data is null or invalid")
                    return hexToBytes("FF9000")
                }
                logger.info("get changed data size: ${subData.size}, data: ${subData.bytesToHex()}")
                val appPayload = DalveLiaHandler.adapter.processApduDiscovery(validPayload = validPayload)
                logger.info("get app data size: ${appPayload.size}, payload: ${appPayload.bytesToHex()}")
                // An empty adapter reply is an error. A reply of 01 02 becomes 01 02 90 00.
                val apdu = if (appPayload.isEmpty()) {
                    logger.error("payload data is null")
                    hexToBytes("FF9000")
                } else {
                    var apdu = ByteArray(0)
                    apdu = apdu + appPayload
                    apdu = apdu + hexToBytes("9000")
                    apdu
                }
                return apdu
            }

            else -> {
                logger.error("get invalid command")
                return hexToBytes("FF9000")
            }
        }
    }
}
