package com.oplus.peldato.discovery.adapter.nfc

import android.nfc.NdefMessage
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import app.hex.bytesToHex
import app.hex.concat
import hex.hexToBytes
import nfc4.IosNfcDiscoveryManager.iosAids
import nfc4.IosNfcDiscoveryManager.logger
import nfc4.DalveLiaHandler

/**
 * Card emulation responder. Every reply ends in a two-byte status word, with 9000 meaning success.
 */
internal class IosHostApduService: HostApduService() {

    override fun onCreate() {
        logger.info("onCreate")
        super.onCreate()
    }

    override fun onDeactivated(reason: Int) {
        logger.info("onDeactivated: $reason")
    }


    override fun onDestroy() {
        logger.info("onDestroy")
        super.onDestroy()
    }

    override fun processCommandApdu(apdu: ByteArray?, bundle: Bundle?): ByteArray? {
        try {
            logger.info("get apdu ${apdu?.bytesToHex()}")
            if (apdu == null || apdu.isEmpty()) {
                logger.error("command is empty")
                // A null or empty command still gets a reply, FF9000.
                return hexToBytes("FF9000")
            }
            var response: ByteArray
            val command = apdu.bytesToHex()

            // SELECT by name: byte 4 is the AID length. For example, 00A4040007 is followed by 7
            // AID bytes that are compared as hex with iosAids. A length past the end throws and is
            // answered by the catch.
            if (apdu.size > 5 && apdu.copyOfRange(0, 4).bytesToHex() == "00A40400") {
                val aid = apdu.run {
                    copyOfRange(5, 5 + get(4)).bytesToHex()
                }
                if (iosAids.contains(aid)) {
                    logger.info("select aid success")
                    response = hexToBytes("9000")
                } else {
                    logger.info("select aid error: $aid")
                    response = hexToBytes("FF9000")
                }
            } else if (command.length == 14 && command.startsWith("00A4", true) && command.endsWith("02E103", true)) {
                logger.info("select capability")
                response = hexToBytes("9000")
            } else if (command == "00B000000F") {
                logger.info("read capability container")
                response = hexToBytes("000F2000FA00FA0406E1043FFF00009000")
            } else if (command.length == 14 && command.startsWith("00A4", true) && command.endsWith("02E104", true)) {
                logger.info("select ndef command")
                response = hexToBytes("9000")
            } else if (command == "00B0000002") {
                logger.info("read ndef length")
                val shareExtraBytes = DalveLiaHandler.adapter.getAdvertiseData()
                val shareNdefLength =
                    (if(shareExtraBytes.isEmpty()) 0 else NdefMessage(shareExtraBytes).toByteArray().size).toByte()
                response = concat(hexToBytes("00"), shareNdefLength, hexToBytes("9000"))
            } else if (command.substring(0, 4) == "00B0") {
                logger.info("read ndef binary")
                val shareNdef = DalveLiaHandler.adapter.run {
                    val shareExtraBytes = getAdvertiseData()
                    if(shareExtraBytes.isEmpty()) {
                        NdefMessage(ByteArray(0))
                    } else {
                        NdefMessage(shareExtraBytes)
                    }
                }
                DalveLiaHandler.adapter.processDiscovery("tap_share_ios", shareNdef)
                response = concat(shareNdef.toByteArray(), hexToBytes("9000"))
            } else {
                logger.error("invalid apdu command: $command")
                response = hexToBytes("FF9000")
            }
            logger.info("processCommandApdu, return: ${response.bytesToHex()}")
            return response
        } catch (e: Exception) {
            // Any failure while answering is reported to the reader as FF9000.
            logger.error("catch exception: $e")
            return hexToBytes("FF9000")
        }
    }
}
