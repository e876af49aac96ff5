package app.bluetooth

import app.hex.bytesToHex
import datatrans.logging.DatatransLog

/** Frame helpers of the insecure Bluetooth links: the frame CRC and a hex dump of a frame for the log. */
object ByteLogUtil {

    /**
     * CRC-16 (polynomial 0x1021, most significant bit first) over the first [length] bytes of
     * [data], starting from [seed]; the links send it big-endian after the length and the payload.
     */
    @JvmStatic
    fun computeCrc(seed: Int, length: Int, data: ByteArray): Int {
        var crc = seed and 0xffff
        for (i in 0 until length) {
            crc = crc xor ((data[i].toInt() and 0xff) shl 8)
            repeat(8) {
                crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1
            }
            crc = crc and 0xffff
        }
        return crc
    }

    /** Logs [length] bytes of [data] from [offset] in hex, after [tag]; nothing past the array's end. */
    @JvmStatic
    fun logBytes(tag: String, data: ByteArray?, offset: Int, length: Int) {
        if (data == null) {
            DatatransLog.verbose(tag, "null")
            return
        }
        val end = minOf(data.size, offset + length)
        val slice = if (offset in 0..end) data.copyOfRange(offset, end) else ByteArray(0)
        DatatransLog.verbose(tag, "len:$length, ${slice.bytesToHex()}")
    }

    /**
     * The id of the accessory's service connection between the agents [initiator] and [serviceId]
     * (either may be the local one), from ConnectionManager's records; -1 when there is none.
     */
    @JvmStatic
    fun getConnectionId(accessoryId: Long, initiator: String, serviceId: String): Long {
        val initiatorId = initiator.toIntOrNull() ?: return -1L
        val serviceAgentId = serviceId.toIntOrNull() ?: return -1L
        return app.devicename.ConnectionManager.connectionRecords.entries.firstOrNull { (_, r) ->
            r.accessoryId == accessoryId &&
                ((r.localAgentId == initiatorId && r.remoteAgentId == serviceAgentId) || (r.localAgentId == serviceAgentId && r.remoteAgentId == initiatorId))
        }?.key ?: -1L
    }
}
