/*
 * Frames either an announcing or a querying payload for sending. The constructor overload chosen
 * sets type 0 or 1, and pack branches on that type. It writes a big-endian magic value, then the
 * version, then the byte length of the encoded payload, then the payload itself. Any failure is
 * logged and turns into an empty array instead of an exception.
 */
package packet

import app.codec.CommonUtils
import app.hex.concat
import app.log5.DiscLog

class ServicePacket {
    val version: Int
    /**
     * Type 0 means announcing; the else branches in pack and toString treat every other value as
     * querying.
     */
    private var type: Int
    private val payload: Any

    constructor(payload: AnnouncingPayload) {
        // Both constructors fix the version at 0.
        this.version = 0
        this.type = 0
        this.payload = payload
    }

    constructor(payload: QueryingPayload) {
        this.version = 0
        this.type = 1
        this.payload = payload
    }

    fun pack(): ByteArray {
        // For example, a payload that encodes to 10 bytes gets the length prefix 10 right before
        // those 10 bytes.
        when (type) {
            0 -> {
                return try {
                    concat(
                        // ASCII "ANNO"
                        CommonUtils.toBigEndianBytes(1095650895),
                        CommonUtils.toBigEndianBytes(version),
                        (payload as AnnouncingPayload).encode()
                            .let { CommonUtils.toBigEndianBytes(it.size) to it}.let { concat(it.first, it.second) },
                    )
                } catch (e: Throwable) {
                    // Catches Throwable, so ServiceExceptions and any other error from encode or
                    // the casts end up here.
                    DiscLog.reportError("Pack AnnouncingPacket error. ${e.message}")
                    // Callers get a zero-length array and must check its size, because nothing is
                    // thrown.
                    byteArrayOf()
                }
            }

            else -> {
                return try {
                    concat(
                        // ASCII "QUER"
                        CommonUtils.toBigEndianBytes(1364542802),
                        CommonUtils.toBigEndianBytes(version),
                        (payload as QueryingPayload).encode()
                            .let { CommonUtils.toBigEndianBytes(it.size) to it}.let { concat(it.first, it.second) },
                    )
                } catch (e: Throwable) {
                    DiscLog.reportError("Pack QueryingPacket error. ${e.message}")
                    // Returns an empty array on failure, the same as the announcing branch.
                    byteArrayOf()
                }
            }
        }
    }

    override fun toString(): String {
        return when (type) {
            0 -> {
                "AnnouncingPacket={version=$version, payload=${payload as AnnouncingPayload}}"
            }

            else -> {
                "QueryingPacket(version=$version, payload=${payload as QueryingPayload})"
            }
        }
    }
}
