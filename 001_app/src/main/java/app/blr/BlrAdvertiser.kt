/*
 * Builds and registers two kinds of private system-service advertisements for a client's
 * BeaconPacket. A query carries the packet data as it is and needs no connection. A connectable
 * reply appends the server's connection identifiers, a salt, address hashes and an ability byte to
 * that data. Both paths record the client in a set, pass the packet's duration, power and interval
 * settings through the same options, and return registerService's result.
 */
package app.blr

import android.bluetooth.BluetoothManager
import android.content.Context
import app.advertise.ServiceAdvParam
import app.advertise.ServiceAdvertiseOptions
import app.advertise.ServiceType
import app.psm.ServiceResolver as BleDiscoverManager
import app.bluetooth.beacon.SaltManager
import app.bluetooth4.ContextProvider
import app.codec.CommonUtils
import app.codec.lazyInit
import app.contract.AccessScope
import app.contract.DiscoveryClient
import app.contract.Visibility
import app.hex.bytesToHex
import app.log3.BeaconLog
import app.log3.BeaconLogger
import kotlinx.coroutines.sync.Mutex
import beacon.pair.PairConfig
import app.psm.ConnectionHandle
import app.checks.AdvertiseCheck as ServiceRecord
import app.request.BeaconPacket
import app.request.IntervalLevel
import advertising.TxPowerLevel
import advertising.params.AdvertiseInterval
import discovery.usecase.registerService
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.concurrent.withLock
import kotlin.math.abs

class BlrAdvertiser(
    val startChecks: List<ServiceRecord>,
    val stopChecks: List<ServiceRecord>,
) {
    val logger = BeaconLogger("BEA-BLR", "BlrAdvertiser")

    /**
     * These hold the clients that started a query or a reply advertisement. Entries are added to
     * them here and never removed in this class.
     */
    val queryContracts = HashSet<DiscoveryClient>()
    val replyContracts = HashSet<DiscoveryClient>()

    val startAdvertiseMutex = Mutex()

    suspend fun startQuery(packet: BeaconPacket): Result<Unit> {
        // The packet's serviceName serves as both the client id and the advertised name, and its
        // package name becomes the label.
        val contract = DiscoveryClient(
            clientId = packet.serviceName,
            packageName = packet.client.pkgName,
            processId = packet.client.pid,
        )

        queryContracts.add(contract)

        logger.warn("start blr query adv, service name: ${packet.serviceName}, data: ${
            packet.data.bytesToHex()
        } ")

        return registerService(
            client = contract,
            options = ServiceAdvertiseOptions(
                name = packet.serviceName,
                label = packet.client.pkgName,
                scope = AccessScope.ALL,
                visibility = Visibility.PRIVATE,
                serviceType = ServiceType.SYSTEM_SERVICE,
                needConnect = false,
                payload = packet.data,
                params = ServiceAdvParam(
                    duration = packet.timestamp,
                    txPowerLevel = toTxPowerLevel(packet.callback),
                    advertiseInterval = toIntervalLevel(packet.listener),
                ),
            )
        )
    }

    suspend fun startReply(packet: BeaconPacket) : Result<Unit> {
        val abilityValue = packet.flags
        val bleConnectionAdapter =
            lazyInit(BleDiscoverManager).value as ConnectionHandle
        // If either engine value is missing, the reply ends with a failure before any salt or hash
        // work is done.
        val serverPsm = bleConnectionAdapter.engine?.getSessionId()
            ?: return Result.failure(BeaconParseException("get origin psm error"))
        val serverDefaultPsm = bleConnectionAdapter.engine?.getPort()
            ?: return Result.failure(BeaconParseException("get default psm error"))
        val psmPair = PairConfig(serverDefaultPsm, serverPsm)
        // The psm field is the big-endian bytes of the pair's first value followed by those of its
        // second, and its total size goes into the length byte ahead of it.
        val psm = CommonUtils.toBigEndianBytes(psmPair.first) + CommonUtils.toBigEndianBytes(psmPair.second)

        // The salt is created once and renewed when it is at least a day old
        val time = LocalDateTime.now()
        // The salt is checked again under the lock, so two callers that both pass the outer null
        // test rotate it only once.
        if (SaltManager.currentSalt == null) {
            SaltManager.lock.withLock {
                if (SaltManager.currentSalt == null) {
                    SaltManager.rotateSalt(time)
                }
            }
        } else {
            val unit = ChronoUnit.DAYS
            // DAYS.between counts whole days, so an age of 23h59m gives 0 and no rotation, while
            // 24h gives 1. Because of abs, a clock that moved backwards by a day also triggers a
            // rotation.
            if (abs(unit.between(SaltManager.currentSalt?.updateTime, time)) >= 1L) {
                SaltManager.lock.withLock {
                    // This re-check under the lock stops a second caller from rotating again after
                    // the first one has already done so.
                    if (abs(unit.between(SaltManager.currentSalt?.updateTime, time)) >= 1L) {
                        BeaconLog.info(
                            "BluetoothAdvertiser",
                            "-- BEA-ADV -- need update salt, previous time: ${SaltManager.currentSalt?.updateTime}, current time: $time"
                        )
                        SaltManager.rotateSalt(time)
                    }
                }
            }
        }
        val salt = SaltManager.currentSalt?.salt
            ?: return Result.failure(BeaconParseException("get salt error"))
        // These bytes are used only in the log line below; the packed data inserts the salt
        // directly.
        val saltBytes = byteArrayOf(salt)

        val bluetoothManager = (lazyInit(ContextProvider).value as Context)
            .getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val bluetoothAdapter = bluetoothManager?.adapter
            ?: return Result.failure(BeaconParseException("cannot find bluetooth manager"))
        val btAddress: String? = bluetoothAdapter.address
        if (btAddress.isNullOrEmpty()) {
            return Result.failure(BeaconParseException("get bt address error"))
        }

        // The address is uppercased with Locale.ROOT so the hash input does not depend on the
        // letter case the adapter reports or on the device's locale.
        val addressBytes = btAddress.uppercase(Locale.ROOT).toByteArray(Charsets.UTF_8)
        // First 4 bytes of sha256(address + salt), then first 4 bytes of sha256(address + those bytes)
        val firstHash = sha256(addressBytes + byteArrayOf(salt))
        // The result is 8 bytes: the 4-byte prefix of the first hash, then 4 bytes of the second.
        // A missing digest at either step fails the whole reply.
        val hashedCode = if (firstHash != null) {
            val hashPrefix = firstHash.copyOfRange(0, 4)
            val secondHash = sha256(addressBytes + hashPrefix)
            if (secondHash != null) hashPrefix + secondHash.copyOfRange(0, 4) else null
        } else {
            null
        } ?: return Result.failure(BeaconParseException("do hash error, cannot hash 256"))

        // These are the last 2 of the 32 digest bytes, hashed from the address alone without the
        // salt. If hashing fails, the field is empty and its length byte below is 0.
        val lastSaltedCode = sha256(addressBytes)?.takeLast(2)?.toByteArray() ?: ByteArray(0)

        // With the 8-byte hash and 2-byte short hash, everything after the psm field is 9, salt, 8
        // hash bytes, 2, 2 short-hash bytes, 1 and the ability byte, which comes to 15 bytes.
        val abilityByte = abilityValue.toByte()
        // psm length, psm, hash length + 1, salt, hash, short hash length, short hash, 1, ability value
        val packBytes = byteArrayOf(psm.size.toByte()) + psm +
                byteArrayOf((hashedCode.size + 1).toByte()) + byteArrayOf(salt) + hashedCode +
                byteArrayOf(lastSaltedCode.size.toByte()) + lastSaltedCode +
                1.toByte() + abilityByte
        logger.warn("blr info: psm=${psm.bytesToHex()}, " +
                "s=${saltBytes.bytesToHex()}, h=${hashedCode.bytesToHex()}, " +
                "sh=${lastSaltedCode.bytesToHex()}, abilityValue=$abilityByte")

        // The packet's own data comes first and the packed fields follow it.
        val manufacturerData = packet.data + packBytes

        val contract = DiscoveryClient(
            clientId = packet.serviceName,
            packageName = packet.client.pkgName,
            processId = packet.client.pid,
        )

        replyContracts.add(contract)

        logger.warn("start blr reply adv, service name: ${packet.serviceName}, data: ${
            manufacturerData.bytesToHex()
        } ")

        // Unlike the query, this advertisement is registered as connectable.
        return registerService(
            client = contract,
            options = ServiceAdvertiseOptions(
                name = packet.serviceName,
                label = packet.client.pkgName,
                scope = AccessScope.ALL,
                visibility = Visibility.PRIVATE,
                serviceType = ServiceType.SYSTEM_SERVICE,
                needConnect = true,
                payload = manufacturerData,
                params = ServiceAdvParam(
                    duration = packet.timestamp,
                    txPowerLevel = toTxPowerLevel(packet.callback),
                    advertiseInterval = toIntervalLevel(packet.listener),
                ),
            )
        )
    }

    /** The advertiser's power level of the same rank (both enums run lowest first). */
    private fun toTxPowerLevel(level: app.request.TxPowerLevel): TxPowerLevel = TxPowerLevel.entries[level.ordinal]

    /** The advertiser's interval of the same rank (both enums run shortest first). */
    private fun toIntervalLevel(level: IntervalLevel): AdvertiseInterval = AdvertiseInterval.entries[level.ordinal]

    /**
     * This returns null only when SHA-256 is unavailable. Each caller decides whether null fails
     * the reply or yields an empty field.
     */
    private fun sha256(data: ByteArray): ByteArray? = try {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(data, 0, data.size)
        digest.digest()
    } catch (e: NoSuchAlgorithmException) {
        BeaconLog.e("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
        null
    }
}
