/*
 * Gathers stateless helpers for device discovery, pairing, advertising and local networking, plus
 * two small interface implementations. Instances provide a fixed list of beacon pairing contracts
 * and a monotonic clock. Everything else sits in the companion object as JVM statics, so Java code
 * can call it without an instance. Byte-level helpers take advertisement and pairing payloads
 * apart with ByteCursor, ByteArrayReader, getBitField and AES, and turn bad input into the error
 * types their callers expect. Network helpers report missing interfaces through Result failures,
 * and logError and logInfo read the shared logger field only as an on/off switch.
 */
package app.device6

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.database.Cursor
import android.net.ConnectivityManager
import android.os.Process
import android.os.SystemClock
import android.os.UserManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import request.RequestListener as AccountSdkConfig
import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceAdvertiseOptions
import app.advertise.LowPowerAdvertiseOptions
import app.advertise.NsdModelIdAdvertiseOptions
import log2.AppCoreLog
import beacon.pair2.BeaconConnectAccessoryContract
import beacon.pair2.BeaconNegotiationContract
import beacon.pair2.BeaconPairInitContract
import ble.packet.DeviceAbilityPacket
import ble.packet.ModelIdAbilityPublishPacket
import ble.packet.ONetAbilityPublishExtension
import app.blescan.TimeSource
import app.blr.BeaconParseException
import app.blr.BluetoothDiscoverLog
import app.hex.ByteArrayParser as ByteArrayReader
import app.hex.ByteArrayExtKt2 as CommonHelperBytes
import app.card.CardAction
import statistics.ResolveEventService as PgyServiceLocator
import app.log.CloudNetLog
import okio.ByteString as ByteHex
import app.common.AppUtils as CommonAppUtils
import connection.connector.ConnectorType
import connection.connector.Payload2
import app.contract.Ability
import app.contract.DeviceIdHolder
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.ErrorCode2 as ErrorCode
import app.contract.NsdAdvertiseProtocol
import app.contract.ServiceException
import app.bytes.ByteCursor
import app.device5.MessageEnvelope
import app.devices.DeviceListProvider
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.discovery.result.ModelIdDiscoveredResult
import discovery6.PluginRecord
import discovery7.CaltaVoServiceSpec
import discovery7.LanServiceSpec
import discovery7.ServiceSpec
import app.info.BeaconLinkServicePacket
import app.info.SecureCharacteristicPacket
import logging.Logger2 as AppLogger
import app.log2.VersionInfo
import app.log3.BeaconLog
import app.log5.DiscLog
import app.logging2.ConnectionLog
import app.mapping.AppUtils
import message.MessagePacket
import app.nsd.advertise.AdvertiseConfig
import app.codec.CommonUtils
import pair.connecting.bluetooth.KeyPartsBuilder
import pair.connecting.bluetooth.PrefixedPayload
import pair.connecting.wlan.ContextResolver
import pair.connecting.wlan.RealWirelessLocalAreaNetwork
import app.pair.error.PairAuthError
import app.pair.error.PairPayloadError
import app.pair.error.UnpackPasskeyError
import pair2.PairDevice
import pair2.SharedBytes
import app.beacon2.Crypto as CryptoProvider
import discoverydata.DiscoveryViewData as ResourceBoundsHolder
import log.SceneLog
import app.header.ServiceSmartNetworking
import statistics.StatisticsTracker
import tun.info.TunInfo
import tun.info.TunInfoHolder
import app.version.SplitVersionInfo
import app.wifi.WifiBridgeResolverH
import com.garberex.appcompat.preference.ListSelectedItemLayout
import com.google.protobuf.InvalidProtocolBufferException
import com.heytap.accessory.nfc.sdk.ipc.data.NfcActionParcelize
import com.heytap.accessory.plugin.discovery.DiscoveryPlugin
import com.oplus.peldato.appcore.config.model.ResourceInfo
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpReceivePayload
import com.platform.usercenter.common.net.newnet.AcIdSdkNetManager
import com.platform.usercenter.common.util.AcLogUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random
import java.util.zip.ZipFile
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.httpdns.IpInfo
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

class DeviceHelper : DeviceListProvider, TimeSource {

    /**
     * Builds a new list on every call, in the order negotiation, pair init, connect accessory.
     * Only the connect contract receives deviceId, so callers that walk the list in order meet the
     * stages in that sequence.
     */
    override fun provide(deviceId: Int): ArrayList<Any> = arrayListOf<Any>(
            BeaconNegotiationContract(),
            BeaconPairInitContract(),
            BeaconConnectAccessoryContract(deviceId))

    /**
     * Returns time since boot from SystemClock.elapsedRealtime, which counts deep sleep and
     * ignores wall-clock changes. Despite the method name it is not epoch time, so its values can
     * only be compared with other values from this source.
     */
    override fun currentTimeMillis(): Long {
        return SystemClock.elapsedRealtime()
    }

    companion object {
        @JvmField
        public var countryCode: String? = "CN"
        /**
         * Acts only as a switch for logError and logInfo: they write when this is non-null and
         * never use the instance itself.
         */
        @JvmField
        public var logger: AccountSdkConfig? = null
        @JvmField
        public var priority: Int = 0
        @JvmField
        public var isScanning: Boolean = false
        @JvmField
        public var isReady: Boolean = false
        @JvmField
        public var isEnabled: Boolean = false
        @JvmField
        public var isRunning: Boolean = false
        @JvmField
        public var connectionState: Int = 0
        /**
         * Splits a frame into its first byte and the rest; the guard below is simply size >= 1.
         * Example: [0x05, 0xAA, 0xBB] gives actionId 5 and payload [0xAA, 0xBB]. An empty array
         * gives actionId 0 and an empty payload instead of throwing, because copyOfRange(0, 0) is
         * valid.
         */
        @JvmStatic
        public fun splitPacket(
            encodedBeaconLinkPacket: ByteArray
        ): BeaconLinkServicePacket {
            var i = 0
            val actionId: Byte
            if (0 <= encodedBeaconLinkPacket.size - 1) {
                actionId = encodedBeaconLinkPacket.get(i)
                i++
            } else {
                actionId = 0
            }
            val payload = encodedBeaconLinkPacket.copyOfRange(i, encodedBeaconLinkPacket.size)
            return BeaconLinkServicePacket(actionId, payload)
        }

        /**
         * Chooses the framing by version. Version 1, and non-SCP payloads of other versions, use a
         * raw first-byte action id; SCP payloads of other versions are decoded as a protobuf
         * MessageEnvelope. For version 1, isScpPayload does not affect parsing but is copied into
         * the result. The raw paths reject empty data up front, since data[0] would otherwise
         * throw an index error rather than the declared InvalidProtocolBufferException.
         */
        @JvmStatic
        @Throws(InvalidProtocolBufferException::class)
        public fun parseScpPayload(
            compatScpReceivePayload: CompatScpReceivePayload
        ): MessagePacket {
            when (compatScpReceivePayload.version) {
                1 -> {
                    if (compatScpReceivePayload.data.isEmpty()) {
                        throw InvalidProtocolBufferException("Empty payload data")
                    }
                    val actionId = compatScpReceivePayload.data[0]
                    val payload = compatScpReceivePayload.data.copyOfRange(1, compatScpReceivePayload.data.size)
                    return MessagePacket(compatScpReceivePayload.version, compatScpReceivePayload.isScpPayload, actionId, payload)
                }
                else -> if (compatScpReceivePayload.isScpPayload) {
                    val messageEnvelope = MessageEnvelope.parseFrom(compatScpReceivePayload.data)
                    // msgType is narrowed to a byte, so only its low 8 bits survive; for example
                    // 0x105 becomes 5. The envelope's data ByteString is copied out as a plain
                    // array.
                    return MessagePacket(compatScpReceivePayload.version, true, messageEnvelope.msgType.toByte(), messageEnvelope.data.toByteArray())
                } else {
                    if (compatScpReceivePayload.data.isEmpty()) {
                        throw InvalidProtocolBufferException("Empty payload data")
                    }
                    val actionId = compatScpReceivePayload.data[0]
                    val payload = compatScpReceivePayload.data.copyOfRange(1, compatScpReceivePayload.data.size)
                    return MessagePacket(compatScpReceivePayload.version, false, actionId, payload)
                }
            }
        }

        /**
         * Reorders candidates in place by weighted random choice without replacement. From index
         * on, it draws r in 1..sumWeight, adds calcWeight along the tail, moves the first entry
         * whose running total reaches r to slot index, and recurses on the next slot. Example:
         * tail weights 3 and 1, sum 4: r from 1 to 3 picks the first, r = 4 picks the second. If
         * every remaining weight is 0, the total never reaches r and the rest keeps its order. l
         * is called again for each weight, so it must return the same value per ip to keep
         * sumWeight in step.
         */
        @JvmStatic
        public fun weightedShuffle(
            candidates: MutableList<IpInfo>,
            index: Int,
            sumWeight: Int,
            l: (String) -> Number
        ): List<IpInfo> {
            if (index >= candidates.size) {
                return candidates
            }
            // Random.nextInt throws for a bound of 0 or less, so the bound is clamped to at least
            // 1 when all remaining weights are zero.
            val candidate = Math.max(1, sumWeight)
            // Shifting the draw to 1..bound means a zero-weight entry at the head cannot be
            // chosen, since a running total of 0 never reaches 1.
            val selectedIndex = Random().nextInt(candidate) + 1
            var total = 0
            for (i in index until candidates.size) {
                val current = candidates[i]
                total += calcWeight(current, l)
                if (total >= selectedIndex) {
                    candidates.removeAt(i)
                    candidates.add(index, current)
                    // The chosen entry now sits at index, so the next round starts one slot later
                    // and draws against the weight of only the unplaced entries.
                    return weightedShuffle(candidates, index+1, sumWeight - calcWeight(current, l), l)
                }
            }
            return candidates
        }

        /**
         * Entry point for weightedShuffle. An empty input yields a new empty list rather than the
         * input, and a single entry is returned as is. Otherwise the total weight is summed once
         * and the list is shuffled in place from slot 0, so the returned list is the same object
         * as candidates.
         */
        @JvmStatic
        public fun sortByWeight(
            candidates: MutableList<IpInfo>,
            l: (String) -> Number
        ): List<IpInfo> {
            if (candidates.isEmpty()) {
                return ArrayList()
            } else {
                if (candidates.size == 1) {
                    return candidates
                }
                var sumWeight = 0
                for (i in candidates) {
                    sumWeight += calcWeight(i, l)
                }
                return weightedShuffle(candidates, 0, sumWeight, l)
            }
        }

        /**
         * Reads one plain beacon-link service record at the cursor: a length byte, a service id
         * that must be 1, then length - 1 data bytes. Example: 03 01 AA BB yields serviceId 1 and
         * data AA BB, and the cursor moves past all four bytes. The markers appended to
         * logStringBuilder show the caller how far parsing got before any exception. The length is
         * a signed byte, so values from 0x80 up read as negative and are rejected.
         */
        @JvmStatic
        @Throws(BeaconParseException::class)
        public fun parseBeaconLinkService(
            logStringBuilder: StringBuilder,
            beaconLinkCursor: ByteCursor
        ): BeaconLinkServicePacket {
            var serviceId: Byte
            var beaconLinkServicePacket: BeaconLinkServicePacket
            var payloadLength: Byte
            logStringBuilder.append("retrieved service characteristic")
            payloadLength = beaconLinkCursor.readByte()
            serviceId = beaconLinkCursor.readByte()
            if (1 != serviceId.toInt()) {
                throw BeaconParseException(
                    ("Unexpected serviceId=" + serviceId)
                )
            }
            logStringBuilder.append("retrieved beacon_link serviceId")
            // The length byte also counts the service id byte, hence the minus one.
            val dataLength: Int = payloadLength - 1
            val position: Int = beaconLinkCursor.position
            // Checking the range first turns a truncated or overlong length into
            // BeaconParseException instead of an index error from copyOfRange.
            if (dataLength < 0 || position < 0 || dataLength > beaconLinkCursor.data.size - position) {
                throw BeaconParseException(
                    ("Invalid payloadLength=" + payloadLength)
                )
            }
            val encodedBeaconLinkData: ByteArray =
                beaconLinkCursor.data.copyOfRange(position, position + dataLength)
            // copyOfRange reads the backing array directly and does not move the cursor, so the
            // position is advanced by hand to leave it just after the record.
            beaconLinkCursor.position += dataLength
            BeaconLog.d(
                "BluetoothDiscover",
                ("-- BEA-DIS -- " + ("retrieveBeaconLinkService beaconLinkServiceData=" + CommonHelperBytes.bytesToHex(encodedBeaconLinkData)))
            )
            beaconLinkServicePacket = BeaconLinkServicePacket(serviceId, encodedBeaconLinkData)
            BeaconLog.d("BluetoothDiscover", ("-- BEA-DIS -- " + ("retrieveBeaconLinkService beaconLinkServicePacket=" + beaconLinkServicePacket.describe())))
            return beaconLinkServicePacket
        }


        /**
         * Reads a signed and encrypted beacon-link record: 52 bytes of secure characteristic
         * (time, iv, signature), then a characteristic id that must be 1, a length byte, a service
         * id that must be 1, and length - 1 bytes of ciphertext. The signature is checked before
         * anything is decrypted, and the decrypted bytes become the packet payload. Failures
         * inside verify or decrypt leave through getOrThrow with whatever exception their Result
         * carries, not necessarily BeaconParseException.
         */
        @JvmStatic
        @Throws(BeaconParseException::class)
        public fun parseSecureBeaconLinkService(
            logStringBuilder: StringBuilder,
            beaconLinkCursor: ByteCursor,
            crypto: CryptoProvider
        ): BeaconLinkServicePacket {
            var serviceId: Byte
            var serviceCharacteristicUuid: Byte
            var serviceLength: Byte
            logStringBuilder.append("retrieved secure characteristic")

            // Checked before the cursor is touched, so an unusable crypto consumes no input.
            if (!crypto.isUsable()) {
                throw BeaconParseException("Crypto is unusable.")
            }

            // 解析 secureCharacteristicPacket
            val cursorData: ByteArray = beaconLinkCursor.data
            val securePosition: Int = beaconLinkCursor.position
            // The secure characteristic has a fixed size of 52 bytes; if fewer remain after the
            // cursor, parsing stops here before any slicing.
            if (securePosition < 0 || 52 > cursorData.size - securePosition) {
                throw BeaconParseException("Secure characteristic data is too short.")
            }
            val secureCharacteristicPacketData: ByteArray = cursorData.copyOfRange(securePosition, securePosition + 52)
            // Slicing does not move the cursor, so it is advanced past the 52 bytes before
            // readByte continues with the header.
            beaconLinkCursor.position += 52

            // 记录日志
            BluetoothDiscoverLog.log.error("retrieveSecureBeaconLinkService secureCharacteristicPacketData="+CommonHelperBytes.bytesToHex(secureCharacteristicPacketData) )
            val secureCharacteristicPacket: SecureCharacteristicPacket = SecureCharacteristicPacket.parse(secureCharacteristicPacketData)
            BluetoothDiscoverLog.log.error("retrieveSecureBeaconLinkService secureCharacteristicPacket=SecureCharacteristicPacket={time=" + secureCharacteristicPacket.time + ", iv=" + CommonHelperBytes.bytesToHex(secureCharacteristicPacket.iv) + ", signature=" + CommonHelperBytes.bytesToHex(secureCharacteristicPacket.signature) + "}")

            serviceCharacteristicUuid = beaconLinkCursor.readByte()
            if (1 != serviceCharacteristicUuid.toInt()) {
                throw BeaconParseException("Unknown serviceCharacteristicUuid=".plus(serviceCharacteristicUuid))
            } else {
                logStringBuilder.append("retrieved service characteristic")
                serviceLength = beaconLinkCursor.readByte()
                serviceId = beaconLinkCursor.readByte()
                if (1 != serviceId.toInt()) {
                    throw BeaconParseException("Unexpected serviceId=".plus(serviceId))
                } else {
                    logStringBuilder.append("retrieved beacon_link serviceId")

                    // As in parseBeaconLinkService, the length byte includes the service id. A
                    // length of 0x80 or above reads as negative and is rejected by the next check.
                    val payloadLength: Int = serviceLength - 1
                    val position = beaconLinkCursor.position
                    if (payloadLength < 0 || position < 0 || payloadLength > cursorData.size - position) {
                        throw BeaconParseException("Invalid serviceLength=".plus(serviceLength))
                    }
                    val position2 = position + payloadLength
                    val encodedBeaconLinkData =
                        cursorData.copyOfRange(
                            position,
                            position2
                        )
                    beaconLinkCursor.position += payloadLength
                    // The signed message is the three header bytes followed by the ciphertext, so
                    // a changed id or length byte also fails verification. Example: header 01 04
                    // 01 with ciphertext X Y Z gives the input 01 04 01 X Y Z.
                    val encryptedBeaconLinkServiceData =
                        byteArrayOf(
                            serviceCharacteristicUuid,
                            serviceLength,
                            serviceId
                        ) + encodedBeaconLinkData

                    // 记录日志
                    BluetoothDiscoverLog.log.error("retrieveSecureBeaconLinkService encryptedBeaconLinkServiceData="+CommonHelperBytes.bytesToHex(encodedBeaconLinkData)+" combined="+CommonHelperBytes.bytesToHex(encryptedBeaconLinkServiceData) )

                    // getOrThrow rethrows a failed verify Result, while a successful false falls
                    // into the BeaconParseException branch.
                    if (!crypto.verify(
                            encryptedBeaconLinkServiceData,
                            secureCharacteristicPacket.signature,
                            secureCharacteristicPacket.iv
                        ).getOrThrow()
                    ) {
                        throw BeaconParseException(
                            "Secure verify Failed. " + "encryptedBeaconLinkServiceData=" + CommonHelperBytes.bytesToHex(
                                encodedBeaconLinkData
                            ) + ", signature=" + CommonHelperBytes.bytesToHex(
                                secureCharacteristicPacket.signature
                            )
                        )
                    } else {
                        logStringBuilder.append("retrieved verify success")
                        // The iv from the secure characteristic serves both verify and decrypt;
                        // the empty third argument is passed as is.
                        val beaconLinkServiceData: ByteArray =
                            crypto.decrypt(encodedBeaconLinkData, secureCharacteristicPacket.iv, ByteArray(0)).getOrThrow()

                        // 记录日志
                        BluetoothDiscoverLog.log.error("retrieveSecureBeaconLinkService beaconLinkServiceData="+CommonHelperBytes.bytesToHex(beaconLinkServiceData) )

                        logStringBuilder.append("retrieved decrypt success")
                        val beaconLinkServicePacket =
                            BeaconLinkServicePacket(
                                serviceId,
                                beaconLinkServiceData
                            )

                        // 记录日志
                        BluetoothDiscoverLog.log.error("retrieveSecureBeaconLinkService beaconLinkServicePacket="+beaconLinkServicePacket.describe() )

                        return beaconLinkServicePacket
                    }
                }
            }
        }

        /**
         * Only a ListSelectedItemLayout receives the position; a null view or any other view type
         * is ignored. The safe cast cannot yield null once the is-check has passed.
         */
        @JvmStatic
        public fun applyPositionInGroup(
            positionInGroup: Int,
            view: View?
        ) {
            var listSelectedItemLayout: ListSelectedItemLayout? = null
            if (view is ListSelectedItemLayout) {
                listSelectedItemLayout = view as? ListSelectedItemLayout
            }
            listSelectedItemLayout?.let {
                it.setPositionInGroup(
                    positionInGroup
                )
            }
        }
        /**
         * Starts the suspend block with param as receiver. The coroutine is created without
         * interception, wrapped with the interceptor from completion's context, then resumed with
         * Unit, so the body runs to its first suspension or is dispatched. If creating or starting
         * throws, completion is told of the failure and the same exception is also rethrown, so
         * both completion and the caller see it.
         */
        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        public fun <R, T> startCoroutine(
            receiver: suspend R.() -> T,
            param: R,
            completion: Continuation<T>
        ) {
            try {
                receiver.createCoroutineUnintercepted(param, completion).intercepted()
                    .resumeCancellableWith(Result.success(Unit), null)
            } catch (exception: Throwable) {
                completion.resumeWith(Result.failure(exception))
                throw exception
            }
        }

        /**
         * Encrypts a passkey packet. The type byte is 6 for a PIN and 7 otherwise, the plaintext
         * must be exactly 16 bytes, and it is encrypted as one AES-CBC block with key and iv from
         * sharedBytes. decryptPasskey expects the swapped type for the same isPin flag, so the two
         * methods serve opposite directions. Every exception, including the size check's
         * PairPayloadError, is logged and replaced by PairAuthError(3, 3, null), so callers see
         * one error type.
         */
        @JvmStatic
        @Throws(PairAuthError::class)
        public fun buildPasskeyPacket(
            passkey: Int,
            sharedBytes: SharedBytes,
            isPin: Boolean
        ): PrefixedPayload {
            var packetType: Int = if (isPin) 6 else 7
            try {
                // lazy(...).value runs the initializer at once, so this just invokes the
                // KeyPartsBuilder function object. A result that is not a ByteArray throws
                // ClassCastException, which the catch maps to PairAuthError.
                val data = lazy(KeyPartsBuilder(packetType.toByte(), passkey)).value as ByteArray

                // NoPadding needs input in whole 16-byte blocks, so exactly one block is required
                // here.
                if (data.size != 16) {
                    throw PairPayloadError(1, 0, "Data size is unexpected")
                }
                val key = sharedBytes.bytes
                val iv = sharedBytes.extraBytes

                val cipher = Cipher.getInstance("AES/CBC/NoPadding")
                // Mode 1 is Cipher.ENCRYPT_MODE; the length of the key bytes decides whether
                // AES-128, 192 or 256 is used.
                cipher.init(1, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
                val bytes = cipher.doFinal(data)
                return PrefixedPayload(packetType.toByte(), bytes)

            } catch (e: Exception) {
                val tag = "BluetoothPasskeyPacket"
                val msg = e.message
                ConnectionLog.d(tag, java.lang.String.valueOf(msg))
                // throw is an expression of type Nothing, so the return never completes and the
                // error always propagates.
                return throw PairAuthError(3, 3, null)
            }
        }

        /**
         * Decodes the ability extension from extraData. Byte 0's high three bits must be 2. Byte 1
         * holds the version in its high nibble and a type in its low nibble that must be 1. Byte
         * 2's high three bits give the authorize type, followed by exactly 4 ability-set bytes.
         * Example: 0x40 gives (0x40 and 0xE0) ushr 5 = 2, and 0x21 gives version 2 and type 1. Any
         * Exception or Error, including the ServiceExceptions thrown here, is logged and turned
         * into null.
         */
        @JvmStatic
        public fun toModelIdAbilityPublishPacket(
            advertiseRawData: DeviceAbilityPacket
        ): ModelIdAbilityPublishPacket? {
            try {
                val reader = ByteArrayReader(advertiseRawData.extraData)
                // readByte yields a signed byte, so toInt sign-extends, but the mask still
                // isolates the field: 0xC0 becomes -64, masks to 0xC0, and shifts to 6.
                val serviceAdvType: Int = getBitField(reader.readByte().toInt(), 224)
                if (2 != serviceAdvType) {
                    throw ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "service adv type error. $serviceAdvType"
                    )
                }
                val abilityInfo = reader.readByte().toInt()
                val abilityVersion: Int = getBitField(abilityInfo, 240)
                val abilityType: Int = getBitField(abilityInfo, 15)
                if (1 != abilityType) {
                    throw ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "ability adv type error. $abilityType"
                    )
                }
                val authorizeValue: Int = getBitField(reader.readByte().toInt(), 224)
                val authorizeType: Ability = CommonAppUtils.toAbilityAuthorizeType(authorizeValue)
                // If readBytes returns fewer than 4 bytes, the check below reports the actual size
                // in its message.
                val abilitySetData: ByteArray = reader.readBytes(4)
                if (abilitySetData.size != 4) {
                    throw ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "Invalid ability sets error. size=${abilitySetData.size}"
                    )
                }
                val abilitySets = DeviceIdHolder(abilitySetData)
                DiscLog.info(
                    "ModelIdAbilityPublishPacket",
                    "toModelIdAbilityPublishPacket, serviceAdvType=" + CommonUtils.toHexString(
                        serviceAdvType
                    ) + ", abilityVersion=" + abilityVersion + ", authorizeType=" + authorizeType + ", abilitySets=" + abilitySets
                )
                return ModelIdAbilityPublishPacket(
                    advertiseRawData.modelId,
                    advertiseRawData.version,
                    advertiseRawData.resolvableDid,
                    advertiseRawData.flags,
                    advertiseRawData.nickName,
                    advertiseRawData.connectorTypes,
                    ONetAbilityPublishExtension(abilityVersion, authorizeType, abilitySets)
                )
            } catch (exception: Exception) {
                DiscLog.info(
                    "ModelIdAbilityPublishPacket",
                    "toModelIdAbilityPublishPacket error. " + exception.message
                )
                return null
            } catch (error: Error) {
                DiscLog.info(
                    "ModelIdAbilityPublishPacket",
                    "toModelIdAbilityPublishPacket error. " + error.message
                )
                return null
            }
        }

        /**
         * Combines the packet with scan-side data into a ModelIdDiscoveredResult. The constructor
         * arguments are positional, so this order of macAddress, scanPacketResponse, connmetadata,
         * sortConfig, modelId, version, resolvableDeviceId, major, nickName and connectorTypes
         * must match it. The ability extension is not a constructor argument and is set afterwards
         * through resolvedDevice.
         */
        @JvmStatic
        public fun toDeviceInfo(
            modelIdAbilityPacket: ModelIdAbilityPublishPacket,
            macAddress: String,
            scanPacketResponse: String,
            connmetadata: ConnMetadata,
            sortConfig: DiscoveryConfig
        ): ModelIdDiscoveredResult {

            val abilityPermission = modelIdAbilityPacket.nickName
            val abilitySets = modelIdAbilityPacket.connectorTypes
            val modelId = modelIdAbilityPacket.modelId
            val btVendorId = modelIdAbilityPacket.version
            val clientType = modelIdAbilityPacket.resolvableDeviceId
            val clientVersion = modelIdAbilityPacket.major
            val modelIdAbility = ModelIdDiscoveredResult(
                macAddress,
                scanPacketResponse,
                connmetadata,
                sortConfig,
                modelId,
                btVendorId,
                clientType,
                clientVersion,
                abilityPermission,
                abilitySets
            )
            modelIdAbility.resolvedDevice = modelIdAbilityPacket.abilityPublishExtension
            return modelIdAbility
        }

        /**
         * Checks, in this order, that client is DeviceAdvertiseOptions, that its options are
         * LowPowerAdvertiseOptions or NsdModelIdAdvertiseOptions, that the spec's advType is the
         * fast-pair NSD model-id type, and that its connector is WLAN_TCP. The first failing check
         * returns a Result failure with INTERNAL_ERROR, and nothing is thrown for these cases.
         * collectDeviceInfo runs before any check.
         */
        @JvmStatic
        public fun toConnectorInfo(client: AdvertiseOptionsBase): Result<AdvertiseConfig> {
            val serviceInfo = ServiceSmartNetworking.collectDeviceInfo()
            val advertiseOption = client as? DeviceAdvertiseOptions

            advertiseOption ?: return Result.failure(
                ServiceException(
                    ErrorCode.INTERNAL_ERROR,
                    "Unsupported device advertise."
                )
            )

            val advertise = advertiseOption.options
            // timeoutMillis is truncated to Int, so values above Int.MAX_VALUE wrap, while 5000L
            // stays 5000.
            val clientKey: Int = advertise.timeoutMillis.toInt()
            // A missing or null bluetooth_name becomes an empty string, but a value of another
            // type throws ClassCastException from the cast.
            val name = serviceInfo["bluetooth_name"] as String? ?: ""

            val advertiseInfo: ServiceSpec = when (advertise) {
                is LowPowerAdvertiseOptions -> {
                    CaltaVoServiceSpec(advertise)
                }

                is NsdModelIdAdvertiseOptions -> {
                    LanServiceSpec(advertise)
                }

                else -> return Result.failure(
                    ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "Unsupported nsd advertise."
                    )
                )
            }
            if (advertiseInfo.endpoint.advType != NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_MODEL_ID) {
                return Result.failure(
                    ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "UnSupport this advertiseType currently ".plus(advertiseInfo.endpoint.advType)
                    )
                )
            }
            if (advertiseInfo.connectorType != ConnectorType.WLAN_TCP) {
                return Result.failure(
                    ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "UnSupport this connector currently ".plus(
                            advertiseInfo.connectorType
                        )
                    )
                )
            }
            return Result.success(
                AdvertiseConfig(
                    client.client,
                    clientKey,
                    name,
                    advertiseInfo
                )
            )
        }

        /**
         * Reverses the passkey packet. It decrypts data as AES-CBC with key and iv from
         * sharedBytes, requires a 16-byte plaintext whose first byte is 7 for a PIN and 6
         * otherwise, then reads a 24-bit passkey. Data that is not a whole number of 16-byte
         * blocks makes doFinal throw. Every exception, including the PairPayloadErrors here, is
         * logged and replaced by UnpackPasskeyError.
         */
        @JvmStatic
        @Throws(UnpackPasskeyError::class)
        public fun decryptPasskey(
            encodedPasskeyPacket: Payload2,
            sharedBytes: SharedBytes,
            isPin: Boolean
        ): Int {
            try {
                val data = encodedPasskeyPacket.data
                val key = sharedBytes.bytes
                val iv = sharedBytes.extraBytes
                val cipher = Cipher.getInstance("AES/CBC/NoPadding")
                // Mode 2 is Cipher.DECRYPT_MODE.
                cipher.init(2, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
                val decrypted = cipher.doFinal(data)
                if (decrypted.size != 16) {
                    throw PairPayloadError(1, 0, "Data size is unexpected")
                }
                val expectedType: Int = if (isPin) 7 else 6
                val actualType: Byte = decrypted[0]
                if (actualType.toInt() != expectedType) {
                    throw PairPayloadError(
                        1,
                        0,
                        "Message type is wrong, 0x" + String.format("%02X", actualType)
                    )
                }
                // 口令为随后 3 个字节，按大端序拼接
                val passkeyBytes = decrypted.copyOfRange(1, 4)
                // shift starts at 24 and drops by 8 before each use, giving 16, 8 and 0. Example:
                // 0F 42 3F gives 0x0F0000 + 0x4200 + 0x3F = 999999, and the largest possible value
                // is 0xFFFFFF = 16777215.
                var shift = 24
                var passkey = 0
                for (byte in passkeyBytes) {
                    shift -= 8
                    // and 0xff undoes sign extension; without it, a byte 0xFF would add -1 instead
                    // of 255.
                    passkey += (byte.toInt() and 0xff) shl shift
                }
                return passkey
            } catch (e: Exception) {
                ConnectionLog.d("BluetoothPasskeyPacket", java.lang.String.valueOf(e.message))
                throw UnpackPasskeyError()
            }
        }

        @JvmStatic
        public fun describeAdvertises(list: List<VersionInfo>?): String {
            return if (list != null && !list.isEmpty()) {
                val stringBuilder = StringBuilder()
                stringBuilder.append("[")
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val msg = if (item is SplitVersionInfo) {
                        item.let {
                            val sb = StringBuilder()
                            sb.append(it.splitInfo.name)
                            sb.append("@")
                            sb.append(it.name)
                            sb.append("@")
                            sb.append(it.flags)
                            sb.append("@")
                            sb.append(it.splitInfo.packageName)
                            val base = sb.toString()
                            it.defaultInfo?.let { advertiseConfig ->
                                val subSb = StringBuilder("$base@Def").also { sb ->
                                    sb.append("[")
                                    sb.append(advertiseConfig.name)
                                    sb.append("@")
                                    sb.append(advertiseConfig.flags)
                                    sb.append("@")
                                }
                                subSb.append("${advertiseConfig.splitInfo.packageName}]").toString()
                            } ?: base
                        }
                    } else {
                        item.describe()
                    }
                    stringBuilder.append(msg)
                    stringBuilder.append(",")
                }
                stringBuilder.append("]")
                val value = stringBuilder.toString()
                value
            } else {
                "empty"
            }
        }

        /**
         * 资源解压至指定目录
         *
         * @param resourceZipFilePath 资源文件压缩包路径
         * @param resourceTargetPath  目标文件路径
         */
        @JvmStatic
        public fun unzipResource(resourceZipFilePath: String, resourceTargetPath: String) {
            // Only the part of each entry name after the last slash is kept, so folders are
            // flattened and a later entry with the same file name overwrites an earlier one. An
            // exception from the archive ends the loop and is only logged, leaving files already
            // written in place; use closes the archive either way.
            try {
                ZipFile(resourceZipFilePath).use { zipFile ->
                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    if (entry != null) {
                        val entryName = entry.name
                        val entryFileName = entryName.substring(
                            entryName.lastIndexOf("/") + 1
                        )
                        AppCoreLog.info("FileUtils", "modelId resource zipFile unzip success: $entryFileName")
                        // The entry stream is handed to writeStreamToFile, which closes it.
                        val `is` = zipFile.getInputStream(entry)
                        if (`is` != null) {
                            writeStreamToFile(
                                `is`,
                                resourceTargetPath,
                                entryFileName
                            )
                        }
                    }
                }
                }
            } catch (e: Exception) {
                AppCoreLog.warn("FileUtils", "error" + e.message)
            }
        }

        /**
         * 数据写入文件
         * @param inputStream      输入流
         * @param targetPath       写入路径
         * @param resourceFileName 资源名
         */
        @JvmStatic
        public fun writeStreamToFile(
            inputStream: InputStream, targetPath: String,
            resourceFileName: String
        ) {
            // targetPath and resourceFileName are joined with no separator, so targetPath must end
            // with one: "/data/res/" + "a.png" gives /data/res/a.png, while "/data/res" would give
            // /data/resa.png. The input stream is closed below even on failure, so callers give up
            // ownership of it. Any exception is logged and swallowed, so callers cannot tell
            // whether the file was written.
            val outFile = File("$targetPath$resourceFileName")
            val outParentFile = outFile.parentFile
            if (outParentFile != null) {
                // mkdirs creates any missing parent folders; if it cannot, opening
                // FileOutputStream below throws and the error is logged.
                outParentFile.mkdirs()
            }
            //使用try-with-resources自动处理资源的关闭。
            try {
                inputStream.use { input ->
                    FileOutputStream(outFile).use { fileOutputStream ->
                        input.copyTo(fileOutputStream, 2048 * 4)
                    }
                }
            } catch (e: Exception) {
                AppCoreLog.error("FileUtils", "writeInternal failed" + e.message)
            }

        }

        /**
         * 获取字节码指定位字段的有效值
         *
         * @param byteCode  字节码
         * @param fieldMask 字段掩码
         */
        @JvmStatic
        public fun getBitField(byteCode: Int, fieldMask: Int): Int {
            // and and ushr are infix calls of equal precedence evaluated left to right, so this is
            // (byteCode and fieldMask) ushr startBit. Example: mask 240 (0xF0) has 4 trailing
            // zeros, so 0x21 gives 0x20 ushr 4 = 2. A mask of 0 always yields 0.
            val startBit = Integer.numberOfTrailingZeros(fieldMask)
            return byteCode and fieldMask ushr startBit
        }

        /**
         * Reuses an existing record when one is passed. It overwrites context, plugin, type and
         * the background-scan flag even with nulls, but changes the package name only when
         * pluginName is non-null. tag is applied only to a newly created record. Without a record,
         * a new one is built from all arguments.
         */
        @JvmStatic
        public fun fillDiscoveryRecord(
            record: PluginRecord?,
            pluginName: String?,
            context: Context?,
            plugin: DiscoveryPlugin?,
            type: Int,
            enabled: Boolean,
            tag: String?
        ): PluginRecord {
            val itemRecord = record?.apply {
                pluginName?.let {
                    this.pluginPackageName = it
                }
                this.pluginContext = context
                this.plugin = plugin
                this.type = type
                this.isBackgroundScan = enabled
            } ?: PluginRecord(pluginName, context, plugin, type, enabled, tag)
            return itemRecord
        }

        /**
         * The four ids are required, and getInt throws JSONException when any is missing; param is
         * optional. The parameter map stays null, not empty, when param is absent or has no keys,
         * so callers must handle null. The card key joins type, id and host with '&': cardType 2,
         * cardId 15 and hostId 7 give "2&15&7".
         */
        @JvmStatic
        @Throws(JSONException::class)
        public fun parseCardAction(jsonObject: JSONObject): CardAction {
            val cardId: Int = jsonObject.getInt("cardId")
            val hostId: Int = jsonObject.getInt("hostId")
            val cardAction: Int = jsonObject.getInt("action")
            val cardType: Int = jsonObject.getInt("cardType")
            val paramJsonObject: JSONObject = if (jsonObject.has("param")) jsonObject.getJSONObject("param") else JSONObject()
            var paramHashMap: HashMap<String, String>? = null

            val keys: Iterator<String> = paramJsonObject.keys()

            while (keys.hasNext()) {
                val next: String = keys.next()
                if (paramHashMap == null) {
                    paramHashMap = HashMap()
                }
                paramHashMap!!.put(next, paramJsonObject.getString(next))
            }
            val cardIdHost: String = "$cardType&$cardId&$hostId"
            return CardAction(cardIdHost, cardAction, paramHashMap)
        }

        /**
         * Builds a one-line log description from five fields in a fixed order; other fields of the
         * parcel are not included.
         */
        @JvmStatic
        public fun describeNfcAction(nfcActionParcelize: NfcActionParcelize): String {
            return ("NfcActionParcelize(packageName=" + nfcActionParcelize.packageName) +
                    ", action=" + nfcActionParcelize.action +
                    ", localDe=" + nfcActionParcelize.localDeviceId +
                    ", remotesDe=" + nfcActionParcelize.remoteDeviceId +
                    " isExecute=" + nfcActionParcelize.isExecute
        }

        /**
         * Null or empty input gives "". The text is encoded as UTF-8, and flag 0 is
         * Base64.DEFAULT, which breaks long output into lines and ends it with a newline, unlike
         * encodeBase64, which uses NO_WRAP. Any exception is logged and also yields "".
         */
        @JvmStatic
        public fun base64Encode(word: String?): String {
            return try {
                if (!TextUtils.isEmpty(word)) {
                    String(
                        Base64.encode(word?.toByteArray(), 0),
                        StandardCharsets.UTF_8
                    )
                } else {
                    ""
                }
            } catch (e: Exception) {
                AppLogger.error(e.toString())
                ""
            }
        }

        /**
         * A MAC in text form has 17 characters, such as 00:11:22:AA:BB:CC. The first character
         * must be a digit or an uppercase A to F (':' follows '9' and 'G' follows 'F' in ASCII),
         * so lowercase input is rejected early. checkBluetoothAddress then validates the rest and
         * also demands uppercase hex and colons.
         */
        @JvmStatic
        public fun isMacAddress(address: String): Boolean {
            if (address.length != 17) {
                return false
            } else {
                val firstChar = address[0]
                if (!(('0' <= firstChar && firstChar < ':') || ('A' <= firstChar && firstChar < 'G'))) {
                    return false
                }
                return BluetoothAdapter.checkBluetoothAddress(address)
            }
        }

        /**
         * Null or empty input gives "". Each byte of the UTF-8 encoding has bit 3 flipped by XOR
         * with 8. ASCII text stays ASCII, so applying the function twice returns the original: "a"
         * (0x61) becomes "i" (0x69) and back.
         */
        @JvmStatic
        public fun xorString(s: String?): String {
            if (TextUtils.isEmpty(s)) {
                return ""
            } else {
                val charArr: ByteArray = s!!.toByteArray()
                val n: Int = charArr.size
                for (i in 0 until n) {
                    charArr[i] = ((charArr[i].toInt().xor(8))).toByte()
                }
                return String(charArr)
            }
        }

        /**
         * A null cursor is ignored. Only IOException is caught and logged; any other exception
         * thrown by close reaches the caller.
         */
        @JvmStatic
        public fun closeQuietly(cursor: Cursor?) {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (e: IOException) {
                    SceneLog.warn("IoUtils", "closeQuietly error :$e")
                }

            }
        }

        /**
         * Lines are joined without separators, so "a\nb" becomes "ab". Closing the reader in
         * finally also closes the given stream, even when reading fails.
         */
        @JvmStatic
        @Throws(IOException::class)
        public fun readStreamToString(stream: InputStream): String {
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            val builder = StringBuilder()
            try {
                while (true) {
                    val line = reader.readLine() ?: break
                    builder.append(line)
                }
            } finally {
                reader.close()
            }
            return builder.toString()
        }

        /**
         * Null input is logged and gives null. Otherwise the UTF-8 bytes are hashed with MD5, and
         * the 16-byte digest is returned as 32 lowercase hex characters through ByteString.hex().
         * Missing MD5 or UTF-8 support is raised as AssertionError rather than returned as null.
         */
        @JvmStatic
        public fun md5Hex(s: String?): String? {
            var bs: ByteArray? = null
            if (s == null) {
                CloudNetLog.warn("MD5Util", "md5Hex s is null")
                return null
            } else {
                try {
                    bs = MessageDigest.getInstance("MD5").digest(s.toByteArray(charset("UTF-8")))
                    return if (bs == null || bs.size <= 0) {
                        null
                    } else
                        ByteHex.of(*bs).hex()
                } catch (e: NoSuchAlgorithmException) {
                    throw AssertionError(e)
                } catch (e: UnsupportedEncodingException) {
                    throw AssertionError(e)
                }
            }
        }

        /**
         * A null device is logged and skips reporting. Every field goes into the map as a string,
         * so a null pairResult becomes the text "null". The tracker is fetched through
         * lazy(...).value on each call and cast to StatisticsTracker, so a different type there
         * throws ClassCastException.
         */
        @JvmStatic
        public fun reportPairEvent(pairDevice: PairDevice?, pairResult: Int?) {
            if (pairDevice == null) {
                ConnectionLog.info("EventTransferStatistics", "pairDevice is null, return")
                return
            }
            val map : HashMap<String, String> = HashMap()
            map["model_id"] = CommonHelperBytes.bytesToHex(pairDevice.modelId)
            map["target_address"] = pairDevice.bluetoothMacAddress
            map["pair_type"] = pairDevice.connectorType.value.toString()
            map["device_major_type"] = pairDevice.deviceType.code.toString()
            map["pair_result"] = pairResult.toString()

            (lazy(PgyServiceLocator).value as StatisticsTracker)
                .reportCommon("direct_pair_event", "20210001", map)
        }

        @JvmStatic
        @Synchronized
        public fun deleteFile(path: String?) {
            if (path != null) {
                val file = File(path)
                if (!file.exists()) {
                    AppCoreLog.d("FileUtils", "this file(path) is not exists or is not directory")
                    return
                }
                file.deleteRecursively()
            }
        }

        /**
         * The read lock is held only while the holder's fields are copied into a new TunInfo. The
         * lookup below therefore runs on a snapshot that later writes to the holder cannot change,
         * and without holding the lock.
         */
        @JvmStatic
        public fun getTunInterface(): Result<NetworkInterface> {
            val lock = TunInfoHolder.lock.readLock()
            lock.lock()
            val tunInfo: TunInfo?
            try {
                val current = TunInfoHolder.tunInfo
                tunInfo = if (current != null) {
                    TunInfo(current.ip, current.nifName, current.netMask, current.mtu, current.tunType)
                } else {
                    null
                }
            } finally {
                lock.unlock()
            }
            val tunInfoResult: Result<TunInfo> = if (tunInfo != null) {
                Result.success(tunInfo)
            } else {
                Result.failure(
                    ServiceException(
                        ErrorCode.TUN_INFO_NOT_SET,
                        "TunInfo null"
                    )
                )
            }
            // The interface is looked up by the snapshot's nifName. With no snapshot, or no
            // interface of that name, the method returns LAN_ERROR_NO_AP_NETWORK_INTERFACE. A
            // SocketException from getByName propagates to the caller.
            tunInfoResult.getOrNull()?.let { info ->
                val networkInterface: NetworkInterface? =
                    NetworkInterface.getByName(info.nifName)
                if (networkInterface != null) {
                    return Result.success(networkInterface)
                }
            }
            return Result.failure(
                ServiceException(
                    ErrorCode.LAN_ERROR_NO_AP_NETWORK_INTERFACE
                )
            )
        }

        @JvmStatic
        public fun describeObject(any: Any?): String {
            return if (any == null) {
                "null"
            } else {
                // hashCode is widened to Long with sign extension, so a negative hash prints as 16
                // hex digits: -1 gives 0xffffffffffffffff, while 255 gives 0xff. Anonymous classes
                // have an empty simple name.
                val hexString = java.lang.Long.toHexString(any.hashCode().toLong())
                "${any.javaClass.simpleName}@0x$hexString"
            }
        }

        /**
         * Suspends while the resource info is requested. A null info, resourceData or major gives
         * null; otherwise the major is mapped through DeviceTypes.fromMajor.
         */
        @JvmStatic
        public suspend fun fetchResourceMajor(resourceProvider: ResourceBoundsHolder): DeviceType2? {
            val info: ResourceInfo? = resourceProvider.requestResourceInfo()
            return info?.resourceData?.major?.let {
                DeviceTypes.fromMajor(
                    it
                )
            }
        }

        /**
         * "connectivity" is the value of Context.CONNECTIVITY_SERVICE, and the cast throws if no
         * such service is returned. Each call builds a new RealWirelessLocalAreaNetwork with a
         * fresh manager from the WifiFactory.
         */
        @JvmStatic
        public fun createNetworkManager(): RealWirelessLocalAreaNetwork {
            val connectivityManager = lazy(ContextResolver).value
                .getSystemService(
                    "connectivity"
                ) as ConnectivityManager
            return RealWirelessLocalAreaNetwork(
                (lazy(WifiBridgeResolverH.INSTANCE).value as WifiFactory).createManager(),
                connectivityManager
            )
        }

        /**
         * Tries the names in this fixed order and returns the first that exists, so wlan2 wins
         * over ap0 when both are present. When none exists, the result is a failure with
         * LAN_ERROR_NO_AP_NETWORK_INTERFACE.
         */
        @JvmStatic
        @Throws(SocketException::class)
        public fun findApInterface(): Result<NetworkInterface> {
            for (name in listOf("wlan2", "wlan3", "ap0", "ap1")) {
                val networkInterface: NetworkInterface? = NetworkInterface.getByName(name)
                if (networkInterface != null) {
                    return Result.success(networkInterface)
                }
            }
            return Result.failure(
                ServiceException(
                    ErrorCode.LAN_ERROR_NO_AP_NETWORK_INTERFACE
                )
            )
        }
        /**
         * Same search as findApInterface over wlan0 then wlan1, failing with
         * LAN_ERROR_NO_WLAN_NETWORK_INTERFACE.
         */
        @JvmStatic
        @Throws(SocketException::class)
        public fun findWlanInterface(): Result<NetworkInterface> {
            for (name in listOf("wlan0", "wlan1")) {
                val networkInterface: NetworkInterface? = NetworkInterface.getByName(name)
                if (networkInterface != null) {
                    return Result.success(networkInterface)
                }
            }
            return Result.failure(
                ServiceException(
                    ErrorCode.LAN_ERROR_NO_WLAN_NETWORK_INTERFACE
                )
            )
        }
        /**
         * Writes only when logger is set. The tag is prefixed with AcIdSdkNetManager.TAG, and a
         * null message is logged as an empty string; logInfo follows the same rules at info level.
         */
        @JvmStatic
        public fun logError(tag: String, msg: String?) {
            logger?.let {
                AcLogUtil.e(AcIdSdkNetManager.TAG + tag, msg ?: "")
            }
        }
        @JvmStatic
        public fun logInfo(tag: String, msg: String?) {
            logger?.let {
                AcLogUtil.i(AcIdSdkNetManager.TAG + tag, msg ?: "")
            }
        }
        /**
         * Android packs the user id into the uid as uid / 100000, so user 0 gives "P" without
         * consulting UserManager, while uid 1010123 is user 10. For other users, a demo user gives
         * "D", and everything else, including a missing UserManager, gives "S". isDemoUser needs
         * API level 25 or later.
         */
        @JvmStatic
        public fun getUserType(context: Context): String {
            if (Process.myUid() / 100000 == 0) {
                return "P"
            } else {
                (context.getSystemService("user") as UserManager?)?.let {
                    if (it.isDemoUser) {
                        return "D"
                    }
                }
                return "S"
            }
        }
        /**
         * Adds the adjustment from i(ip), truncated to Int, to the stored weight and clamps the
         * sum at 0. An adjustment can therefore silence an entry but never make it negative.
         * Example: weight 5 and an adjustment of -8.7 give 5 + (-8) = -3, returned as 0.
         */
        @JvmStatic
        public fun calcWeight(ipInfo: IpInfo, i : (String) -> Number): Int {
            val t = ipInfo.weight.plus(i.invoke(ipInfo.ip).toInt())
            return Math.max(0, t)
        }
        /**
         * NO_WRAP yields one line with no trailing newline. base64Decode below uses the same flag
         * and throws IllegalArgumentException on malformed input.
         */
        @JvmStatic
        public fun encodeBase64(bytes: ByteArray): String {
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }
        @JvmStatic
        public fun base64Decode(words: String): ByteArray {
            return Base64.decode(words, Base64.NO_WRAP)
        }

        /**
         * 将有效值写入字节码指定位字段
         *
         * @param value     有效值
         * @param fieldMask 字段掩码
         */
        @JvmStatic
        public fun setBitField(value: Int, fieldMask: Int): Int {
            // Inverse of getBitField: shifts value up to the mask's lowest set bit and drops
            // whatever falls outside the mask. Example: value 9 with mask 0xE0 gives 0x120 and
            // 0xE0 = 0x20, which reads back as 1, so values wider than the field wrap.
            return (value shl Integer.numberOfTrailingZeros(fieldMask)) and fieldMask
        }

        /**
         * Works on the visible siblings only. A preference with no parent gives 0, and one not
         * among the visible siblings keeps index 0 and is judged as if it were first. Under a
         * PreferenceScreen, a neighbour counts when it is an a_2 whose a() returns true;
         * elsewhere, when it is not a PreferenceCategory. The result is 1 with only a next
         * neighbour, 2 with both, 3 with only a previous one, and 4 with neither. Example: three
         * visible preferences in a category give 1, 2 and 3 from top to bottom.
         */
        @JvmStatic
        public fun getPreferenceGroupPosition(preference: Preference): Int {
            val preGroup = preference.parent ?: return 0
            val correctPreference = ArrayList<Preference>()
            for (i in 0 until preGroup.preferenceCount) {
                val p = preGroup.getPreference(i)
                if (p.isVisible) {
                    correctPreference.add(p)
                }
            }
            var lastSingleIndex = 0
            val correctPreferenceSize = correctPreference.size
            for (i in 0 until correctPreferenceSize) {
                if (preference === correctPreference[i]) {
                    lastSingleIndex = i
                    break
                }
            }
            val previousPreference = if (lastSingleIndex > 0) {
                correctPreference[lastSingleIndex - 1]
            } else {
                null
            }
            val nextPreference =
                if (lastSingleIndex < correctPreferenceSize - 1) {
                    correctPreference[lastSingleIndex + 1]
                } else {
                    null
                }
            val hasPrevious: Boolean = if (previousPreference != null) {
                if (preGroup is PreferenceScreen) {
                    previousPreference is com.garberex.appcompat.preference.a_2 && previousPreference.a()
                } else {
                    previousPreference !is PreferenceCategory
                }
            } else {
                false
            }
            val hasNext: Boolean = if (nextPreference != null) {
                if (preGroup is PreferenceScreen) {
                    nextPreference is com.garberex.appcompat.preference.a_2 && nextPreference.a()
                } else {
                    nextPreference !is PreferenceCategory
                }
            } else {
                false
            }
            return if (hasNext) {
                if (hasPrevious) {
                    2
                } else {
                    1
                }
            } else if (hasPrevious) {
                3
            } else {
                4
            }
        }
    }
}
