/*
 * Splits a byte array into sub-packets no larger than the owner's partAssembler payload size and
 * sends each one as a type-26 pair payload. A single chunk goes out with packet type and number 0;
 * multiple chunks get first, middle and last types from partAssembler and numbers from 1. Each
 * packet's header carries message type, packet type, number and a 2-byte length ahead of its data.
 */
package pair.keygenerator

import app.codec.sendPairPayload
import app.hex.toTwoBytes
import hex.concatBytes
import app.logging2.ConnectionLog
import connection.connector.Payload2
import logging.Logger2
import pair2.SubPacket

class SubPacketSender(private val owner: FenbeDexGenerator) : Function1<ByteArray, Unit> {
    override fun invoke(data: ByteArray) {
        ConnectionLog.logConnectionWarningWithTag(
            "FenbeDexGenerator",
            "sendProgressPacket, type is 26"
        )
        val prud = owner.partAssembler

        // An empty input produces no packets, so nothing is sent.
        val packets = if (data.isEmpty()) {
            emptyList()
        } else {
            val packetArray = mutableListOf<SubPacket>()

            // 获取数据长度
            val msgLen = data.size
            // 获取封包数量
            val packetCount = ((msgLen - 1) / prud.getPayloadSize()) + 1

            Logger2.d(
                "PairingPacketor",
                "doSubPacket, packetCount is $packetCount, messageType=${prud.messageType}, length=$msgLen"
            )

            // A message that fits in one packet is sent whole with packet type 0 and packet number
            // 0.
            if (packetCount == 1) {
                // SIN
                packetArray.add(
                    SubPacket(
                        prud.messageType,
                        0,
                        0,
                        msgLen,
                        data
                    )
                )

            } else {
                // MULTI PACKET
                for (i in 0 until packetCount) {
                    // 初始化封包类型
                    var packetType = 0x00.toByte()
                    // 初始化当前封包数据长度
                    var currentLen = prud.getPayloadSize()
                    // 确定封包类型
                    if (i == 0) {
                        packetType = prud.firstPacketType
                    } else if (i == (packetCount - 1)) {
                        packetType = prud.lastPacketType
                        // The last chunk carries only the remainder, for example 250 - 100 * 2 =
                        // 50 bytes.
                        currentLen = msgLen - (prud.getPayloadSize() * i)
                    } else {
                        packetType = prud.middlePacketType
                    }

                    Logger2.d("PairingPacketor", "currentLen: $currentLen")
                    // Numbers start at 1; past 127 packets toByte wraps, so the 128th packet is
                    // numbered -128.
                    val currentPacketNo = (i + 1).toByte()
                    // 初始化当前封包数据
                    val currentData = ByteArray(currentLen)
                    // Chunk i starts at i times the payload size, so chunks cover the input
                    // contiguously and in order.
                    System.arraycopy(data, i * prud.getPayloadSize(), currentData, 0, currentLen)

                    packetArray.add(
                        SubPacket(
                            prud.messageType,
                            packetType,
                            currentPacketNo,
                            currentLen,
                            currentData
                        )
                    )
                }
            }

            packetArray
        }

        // Each packet is framed as message type, packet type, packet number, 2-byte length, then
        // data, and sent in list order.
        for (packet: SubPacket in packets) {
            // 获取完整字节流
            val bytes = concatBytes(
                byteArrayOf(packet.messageType),
                byteArrayOf(packet.packetType),
                byteArrayOf(packet.packetNo),
                packet.length.toTwoBytes(),
                packet.data
            )

            val payload2 = Payload2(26, bytes)
            // 发送数据
            owner.transport.sendPairPayload(payload2)
        }
    }

}
