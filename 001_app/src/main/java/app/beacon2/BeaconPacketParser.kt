/*
 * Parses beacon packets: a three-byte header (magic 0xAF, a header byte with zero version bits and
 * the ADV_PROTOCOL_TYPE_FAST_CONNECT_SERVICE advertise type, then payload type 7), followed by one
 * characteristic. isValidHeader checks only the header, while parseServicePacket repeats those
 * checks and then reads a plain characteristic (uuid 1) or a secure one (uuid 2). The secure path
 * reads a time/IV/signature block and checks the signature over the inner characteristic with a
 * Crypto before it decrypts the data. Steps are appended to a StringBuilder that is put into the
 * failure message.
 */
package app.beacon2

import app.codec.getBitField
import app.hex.ByteArrayParser
import app.hex.bigEndianToIntSafe
import app.hex.bytesToHex
import app.log5.DiscLog
import app.contract.AdvProtocolType as BleAdvertiseProtocolType
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.contract.AdvertiseConverter

/**
 * Header: magic (0xAF), then version (bits 0xC0) and advertise type (bits 0x3C), then payload type.
 */
object BeaconPacketParser {
    /**
     * True only if all three header checks pass; runCatching turns any exception, including one
     * thrown by ByteArrayParser, into false.
     */
    fun isValidHeader(packetData: ByteArray): Boolean = kotlin.runCatching {
        val parser = ByteArrayParser(packetData)
        // Masking with 0xFF makes the signed byte comparable with 0xAF; unmasked it would read as
        // a negative Int and never match.
        val initMagic = parser.readByte().toInt() and 0xFF
        if (initMagic != 0xAF) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown magic=${initMagic}")
        }
        val headerField = parser.readByte()
        // Any version value above zero is rejected, so only version 0 passes.
        val versionField = headerField.toInt().getBitField(0b11000000)
        if (versionField > 0) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unsupported version=$versionField")
        }
        val advertiseType =
            AdvertiseConverter.toBleAdvertiseProtocol(headerField.toInt().getBitField(0b00111100))
        if (advertiseType != BleAdvertiseProtocolType.ADV_PROTOCOL_TYPE_FAST_CONNECT_SERVICE) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown advertise type=$advertiseType")
        }
        val payloadType = parser.readByte()
        if (payloadType.toInt() != 7) throw ServiceException(
            ErrorCode.INTERNAL_ERROR,
            "Unknown payload type=${payloadType.toInt()}"
        )
        return@runCatching true
    }.getOrElse { false }

    @Throws(ServiceException::class)
    fun retrieveSecureBeaconLinkService(
        logBuilder: StringBuilder,
        parser: ByteArrayParser,
        crypto: Crypto
    ): BeaconLinkServicePacket {
        logBuilder.append("retrieved secure characteristic")
        // Checked before any bytes are read, so an unusable Crypto fails without advancing the
        // parser.
        if (!crypto.isUsable()) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Crypto is unusable")
        }
        // time (4 bytes) | iv (16 bytes) | signature (32 bytes)
        val initSecure = parser.readBytes(4 + 16 + 32)
        DiscLog.logError("retrieveSecureBeaconLinkService secureCharacteristicPacketData=${initSecure.bytesToHex()}")
        // Offsets in the 52-byte block: time 0..4, iv 4..20, signature 20..52 (copyOfRange ends
        // are exclusive). time is only logged.
        val time = initSecure.copyOfRange(0, 4).bigEndianToIntSafe()
        val iv = initSecure.copyOfRange(4, 16 + 4)
        val signature = initSecure.copyOfRange(16 + 4, 16 + 4 + 32)
        DiscLog.logError(
            "retrieveSecureBeaconLinkService secureCharacteristicPacket=${
                "SecureCharacteristicPacket={time=${time}, iv=${iv.bytesToHex()}, signature=${signature.bytesToHex()}}"
            }"
        )
        // The secure block must be followed by a uuid 1 characteristic whose data is encrypted.
        val serviceCharacteristicUuid = parser.readByte()
        if (serviceCharacteristicUuid.toInt() != 1) throw ServiceException(
            ErrorCode.INTERNAL_ERROR,
            "unknown serviceCharacteristicUuid=$serviceCharacteristicUuid"
        )
        logBuilder.append("retrieved service characteristic")
        val serviceCharacteristicLen = parser.readByte()
        val serviceCharacteristicType = parser.readByte()
        // The length byte counts the type byte plus the data, so len 5 means one type byte and 4
        // data bytes.
        val serviceCharacteristicData = parser.readBytes(serviceCharacteristicLen - 1)
        // Rebuilds the inner characteristic as it appeared on the wire (uuid, len, type, data);
        // the signature is checked against these bytes.
        val serviceCharacteristicPacketData =
            byteArrayOf(serviceCharacteristicUuid, serviceCharacteristicLen, serviceCharacteristicType) + serviceCharacteristicData
        // The IV goes in as verify's salt argument, which BeaconCrypto uses as keyBytes. A failed
        // Result throws through getOrThrow and a false result throws, so decryption runs only
        // after a successful verify.
        crypto.verify(serviceCharacteristicPacketData, signature, iv).getOrThrow()
            .let { verified ->
                if (verified)
                    logBuilder.append("retrieved verify success")
                else
                    throw ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "secure verify failed.encryptedBeaconLinkServiceData=${serviceCharacteristicData.bytesToHex()}, signature=${signature.bytesToHex()}"
                    )
            }
        // Decrypts only the data bytes; the type byte stays in the clear and is paired with the
        // plaintext.
        val data = crypto.decrypt(serviceCharacteristicData, iv, byteArrayOf()).getOrThrow()
            .also {
                DiscLog.logError("retrieveSecureBeaconLinkService plain data size=${it.size}")
            }
        logBuilder.append("retrieved decrypt success")
        return BeaconLinkServicePacket(serviceCharacteristicType, data)
    }

    fun parseServicePacket(packetData: ByteArray): Result<BeaconLinkServicePacket> {
        // Each call makes a new CryptoDelegate, and with it a new BeaconCrypto.
        val crypto = CryptoDelegate()
        val logBuilder = StringBuilder()
        val exception: ServiceException
        try {
            val parser = ByteArrayParser(packetData)
            val initMagic = parser.readByte().toInt() and 0xFF
            if (initMagic != 0xAF) {
                throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown magic=${initMagic}")
            }
            val headerField = parser.readByte()
            val versionField = headerField.toInt().getBitField(0b11000000)
            if (versionField > 0) {
                throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unsupported version=$versionField")
            }
            val advertiseType =
                AdvertiseConverter.toBleAdvertiseProtocol(headerField.toInt().getBitField(0b00111100))
            if (advertiseType != BleAdvertiseProtocolType.ADV_PROTOCOL_TYPE_FAST_CONNECT_SERVICE) {
                throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown advertise type=$advertiseType")
            }
            val payloadType = parser.readByte()
            if (payloadType.toInt() != 7) throw ServiceException(
                ErrorCode.INTERNAL_ERROR,
                "Unknown payload type=${payloadType.toInt()}"
            )
            logBuilder.append("retrieved header")
            val characteristicUuid = parser.readByte()
            DiscLog.logError("retrieve first characteristicUuid=${characteristicUuid.toInt()}")
            // uuid 2 carries a signed and encrypted characteristic, uuid 1 a plain one
            if (characteristicUuid.toInt() == 2) {
                // The secure path continues from the parser's current position, just after the
                // uuid byte.
                return Result.success(retrieveSecureBeaconLinkService(logBuilder, parser, crypto))
            }
            if (characteristicUuid.toInt() != 1) throw ServiceException(
                ErrorCode.INTERNAL_ERROR,
                "Unknown serviceCharacteristicUuid=${characteristicUuid.toInt()}"
            )
            val characteristicLen = parser.readByte()
            DiscLog.logError("retrieve first characteristicLen=${characteristicLen.toInt()}")
            val characteristicType = parser.readByte()
            // Plain path: the data is len - 1 bytes and no crypto is used.
            return Result.success(BeaconLinkServicePacket(characteristicType, parser.readBytes(characteristicLen - 1)))
        } catch (safe: Throwable) {
            // Any Throwable, from the parser or from Crypto, is reported with the packet hex and
            // the parse log, then wrapped as one INTERNAL_ERROR ServiceException.
            val retrieveServicePacketLog =
                "retrieveSecureServicePacket Failed, message=${safe.message}, packetData=${packetData.bytesToHex()}, parseLog=${logBuilder}"
            DiscLog.reportError(retrieveServicePacketLog)
            exception = ServiceException(ErrorCode.INTERNAL_ERROR, retrieveServicePacketLog)
        }
        return Result.failure(exception)
    }
}
