/*
 * Turns a key/value description map into an NsdLanServiceProtocolPacket. Each recognised key fills
 * one local, and defaults cover any missing key. Any Exception or Error raised while parsing is
 * rethrown as a ServiceException with PACK_NSD_PROTOCOL_PACKET_FAILED.
 */
package nsd2

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import encoding.ByteCodec
import encoding.ParsingUtils

internal object NsdLanServiceProtocolPacketParser {

    /**
     * parse nsd protocol packet, convert to NsdLanServiceProtocolPacket
     */
    fun parse(keyValueDescription: Map<String, ByteArray>): NsdLanServiceProtocolPacket {
        try {
            var deviceName = ""
            var spDeviceIdFilter = byteArrayOf()
            var classType = 0
            var port = 0

            // Keys other than port, name, data and class are ignored; a missing key keeps its
            // default, which is an empty name and filter and port 0.
            for (entry in keyValueDescription) {
                val value = entry.value.decodeToString()
                when (entry.key) {
                    "port" -> port = value.toInt()
                    "name" -> {
                        // name arrives hex-encoded, so its bytes are parsed first and only then
                        // decoded to text.
                        deviceName = ParsingUtils.parseHex(value).decodeToString()
                    }
                    "data" -> spDeviceIdFilter = ParsingUtils.parseHex(value)
                    "class" -> {
                        // Only the first parsed byte counts; masking with 0xFF turns a byte such
                        // as 0x80 into 128 instead of -128, and an empty hex value throws an index
                        // error that is wrapped below.
                        classType = ParsingUtils.parseHex(value)[0].toInt().and(0xFF)
                    }
                }
            }

            val encodetoHex = ByteCodec.encodeHex(spDeviceIdFilter)
            // A class of 0, whether the key is absent or sent as a zero byte, falls back to
            // DeviceType2.ALL.
            if (classType == 0) classType = DeviceType2.ALL.value
            val nsdProtocolPacket = NsdLanServiceProtocolPacket(deviceName, encodetoHex, classType, port)
            DiscLog.logErrorWithTag("NsdLanServiceProtocolPacket", "packNsdLanServiceProtocolPacket spDeviceIdFilter=$encodetoHex, deviceName=$deviceName")
            return nsdProtocolPacket
        } catch (e: Exception) {
            throw ServiceException(ErrorCode2.PACK_NSD_PROTOCOL_PACKET_FAILED,
                "Pack nsd reconnect protocol packet failed. ${e.message}")
        } catch (e: Error) {
            throw ServiceException(ErrorCode2.PACK_NSD_PROTOCOL_PACKET_FAILED,
                "Pack nsd reconnect protocol packet failed. ${e.message}")
        }
    }
}
