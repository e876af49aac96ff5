/*
 * Takes EIR data from a found Bluetooth device, parses it into a beacon link service packet and
 * hands the result to every registered discovery task, keyed by client. Parsing checks a magic
 * byte, then a header holding version and advertise-type bits, then a payload type, and finally a
 * characteristic byte that picks the secure or plain service parser. For service id 1, the header
 * is read again by hand to reach a 52-byte secure block, and the time field of that block gives an
 * ability flag. The tasks map is shared: stopDiscovery stops the scanner once the map empties, and
 * release releases and clears every task.
 */
package app.blr

import app.beacon.BeaconServiceParser
import app.bluetooth4.BluetoothDiscoverer
import app.bytes.ByteCursor
import app.checks.DiscoveryCheck as DiscoveredDevice
import app.hex.ByteArrayExtKt2
import app.info.BeaconLinkServicePacket
import app.log3.BeaconLog
import app.notify.ServiceDiscoveredResult
import app.request.BeaconClient
import app.request.ContractKind
import app.request.StopDiscOptions
import app.info.SecureCharacteristicPacket as SecureCharacteristicDecoder
import java.util.concurrent.ConcurrentHashMap

class EirBeaconDiscoverer(discoverer: BluetoothDiscoverer) : AdvertiserControl {
    /**
     * The discoverer passed in is also the scan handle that stopDiscovery stops.
     */
    internal val scanner: AdvertiseHandler = discoverer
    internal val discoveredDevices: MutableList<DiscoveredDevice> = ArrayList()
    /**
     * Holds one task per BeaconClient. The concurrent map lets stopDiscovery remove entries while
     * release or a device callback is iterating.
     */
    internal val tasks = ConcurrentHashMap<BeaconClient, EirDiscoveryTask>()

    override fun release() {
        BeaconLog.info("BluetoothDiscover", "-- BEA-DIS -- onDiscoveryFinished In(${hashCode()}). sizeOfTask=${tasks.size}")
        // Each task's options are released before the map is cleared, so no task is dropped
        // without its release call.
        for ((_, task) in tasks) {
            val client = task.options.client
            BeaconLog.info("BluetoothDiscover", "-- BEA-DIS -- onDiscoveryFinished, client=${client.describe()}")
            task.options.release()
        }
        tasks.clear()
        BeaconLog.info("BluetoothDiscover", "-- BEA-DIS -- onDiscoveryFinished Out(${hashCode()}).")
    }

    /**
     * Only logs the task count and leaves the tasks and the scanner as they are.
     */
    override fun close() {
        BeaconLog.info("BluetoothDiscover", "-- BEA-DIS -- onDiscoveryStarted(${hashCode()}). sizeOfTask=${tasks.size}")
    }

    override fun isRunning(): Boolean {
        return tasks.isEmpty()
    }

    override fun setListener(eirDevice: EirBluetoothDevice) {
        BeaconLog.debug(
            "BluetoothDiscover",
            "-- BEA-DIS -- onEirBluetoothDeviceFound In(${hashCode()}). eirDevice=${eirDevice.describe()}, sizeOfTasks=${tasks.size}"
        )
        // Precondition: eirData must be a ByteArray. The cast sits outside the try, so any other
        // type throws out of this method.
        val eirData = eirDevice.eirData as ByteArray
        val keyCodec = DelegatingKeyCodec()
        val parseLog = StringBuilder()
        // Any exception thrown during parsing becomes a failed Result whose message carries the
        // hex packet and parseLog. Parsing itself never throws out of this block.
        val result: Result<BeaconLinkServicePacket> = try {
            val cursor = ByteCursor(eirData)
            val magicNumber = cursor.readByte()
            // Kotlin bytes are signed, so the magic byte 0xAF compares as -81.
            if (magicNumber.toInt() != -81) {
                throw BeaconParseException("Unknown magicNumber=$magicNumber")
            }
            val header = cursor.readByte()
            // The top two header bits hold the version. numberOfTrailingZeros(0xc0) is 6, so a
            // header of 0x34 gives (0x34 and 0xc0) ushr 6 = 0.
            val protocolVersion = (header.toInt() and 0xc0) ushr Integer.numberOfTrailingZeros(0xc0)
            if (protocolVersion != 0) {
                throw BeaconParseException("Unsupported protocolVersion=$protocolVersion")
            }
            // Bits 2 to 5 hold the advertise type, with a shift of 2. A header of 0x34 gives (0x34
            // and 0x3c) = 0x34, and ushr 2 gives 13, the only value accepted.
            val advertiseType = (header.toInt() and 0x3c) ushr Integer.numberOfTrailingZeros(0x3c)
            if (advertiseType != 13) {
                throw BeaconParseException("Unsupported advertiseType=$advertiseType")
            }
            val payloadType = cursor.readByte()
            if (payloadType.toInt() != 7) {
                throw BeaconParseException("Unknown payloadType=$payloadType")
            }
            // parseLog records progress, so the failure message shows how far parsing got.
            parseLog.append("retrieved header")
            val characteristicUuid = cursor.readByte()
            BeaconLog.info(
                "BluetoothDiscover",
                "-- BEA-DIS -- retrieveBeaconLinkServicePacket first characteristicUuid=$characteristicUuid"
            )
            // Characteristic byte 2 selects the secure parser with the key codec, byte 1 selects
            // the plain parser, and any other value fails.
            if (characteristicUuid.toInt() == 2) {
                BeaconServiceParser.parseSecureService(parseLog, cursor, keyCodec)
            } else {
                if (characteristicUuid.toInt() != 1) {
                    throw BeaconParseException("Unknown serviceCharacteristicUuid=$characteristicUuid")
                }
                BeaconServiceParser.parseService(parseLog, cursor)
            }
        } catch (e: Exception) {
            val message = "retrieveBeaconLinkServicePacket Failed, message=${e.message}, packetData=" +
                "${ByteArrayExtKt2.bytesToHex(eirData)}, parseLog=$parseLog"
            BeaconLog.error("BluetoothDiscover", "-- BEA-DIS -- $message")
            Result.failure(BeaconParseException(message))
        }
        // A parse failure gives null here, which skips both the ability flag and the notification,
        // so no task hears about this device.
        val beaconLinkServicePacket = result.getOrNull()
        var abilityFlag = 0
        // Only service id 1 re-reads the header to find where the secure block starts. These
        // checks throw instead of failing quietly, but the first pass has already accepted the
        // same bytes.
        if (beaconLinkServicePacket != null && beaconLinkServicePacket.serviceId.toInt() == 1) {
            var offset = 0
            // Bytes past the end of the packet read as zero.
            fun readNextByte(): Byte {
                if (offset > eirData.size - 1) {
                    return 0
                }
                return eirData[offset++]
            }
            val magicNumber = readNextByte()
            if (magicNumber.toInt() != -81) {
                throw BeaconParseException("Unknown magicNumber=$magicNumber")
            }
            val header = readNextByte()
            val protocolVersion = (header.toInt() and 0xc0) ushr Integer.numberOfTrailingZeros(0xc0)
            if (protocolVersion != 0) {
                throw BeaconParseException("Unsupported protocolVersion=$protocolVersion")
            }
            val advertiseType = (header.toInt() and 0x3c) ushr Integer.numberOfTrailingZeros(0x3c)
            if (advertiseType != 13) {
                throw BeaconParseException("Unsupported advertiseType=$advertiseType")
            }
            val payloadType = readNextByte()
            if (payloadType.toInt() != 7) {
                throw BeaconParseException("Unknown payloadType=$payloadType")
            }
            val characteristicUuid = readNextByte()
            BeaconLog.info(
                "BluetoothDiscover",
                "-- BEA-DIS -- retrieveBeaconLinkServicePacket first characteristicUuid=$characteristicUuid"
            )
            // After the four header bytes, offset is 4, so a secure packet needs at least 56 bytes
            // in total. A shorter packet is only logged and abilityFlag stays 0.
            if (characteristicUuid.toInt() == 2 && eirData.size - offset < 52) {
                BeaconLog.error(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- retrieveSecureBeaconLinkService packet too short, size=${eirData.size}"
                )
            } else if (characteristicUuid.toInt() == 2) {
                // The end index of copyOfRange is exclusive, so this takes bytes 4 through 55.
                val securePacketData = eirData.copyOfRange(offset, offset + 52)
                BeaconLog.info(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- retrieveSecureBeaconLinkService secureCharacteristicPacketData=${ByteArrayExtKt2.bytesToHex(securePacketData)}"
                )
                // Keeps the low 16 bits of the decoded time. For example, 0x12345678 becomes
                // 0x5678.
                abilityFlag = SecureCharacteristicDecoder.parse(securePacketData).time and 0xffff
            }
        }
        // Every registered task receives the same result object, tagged with the BR/EDR contract
        // kind and the device's name and address. The address must be a String.
        if (beaconLinkServicePacket != null) {
            val serviceDiscoveredResult = ServiceDiscoveredResult(
                abilityFlag,
                ContractKind.BR_EDR_TALDENIA_CONTRACT,
                beaconLinkServicePacket,
                eirDevice.deviceName,
                eirDevice.deviceAddress as String)
            for ((_, task) in tasks) {
                BeaconLog.debug(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- onEirBluetoothDeviceFound, client=${task.options.client.describe()}"
                )
                task.options.onFound(serviceDiscoveredResult)
            }
        }
        BeaconLog.debug("BluetoothDiscover", "-- BEA-DIS -- onEirBluetoothDeviceFound Out(${hashCode()}).")
    }

    fun stopDiscovery(options: StopDiscOptions): Boolean {
        val beaconClient = options.beaconClient
        val logger = BluetoothDiscoverLog.log
        logger.debug("stopDiscovery In(${hashCode()}). client=${beaconClient.describe()}, this=${hashCode()}")
        // The shared scan is cancelled once the last registered client's task is removed. An unknown
        // client changes nothing and gets false.
        val remove = tasks.remove(beaconClient)
        if (remove != null) {
            if (tasks.isEmpty()) scanner.stop()
            logger.debug("stopDiscovery Out(${hashCode()}). client=${beaconClient.describe()}")
            return true
        }
        logger.debug("stopDiscovery but no task. client=${beaconClient.describe()}")
        return false
    }
}
