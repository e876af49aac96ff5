/*
 * Decodes device data received over NFC into DalveLia objects and refreshes outgoing tap_share
 * payloads with current local state. parsePacket reads either a length-prefixed binary layout or a
 * DeviceConfig protobuf, depending on the version. parseNdefPayload splits bytes into NdefRecord2
 * records, and rebuildNdef parses them, replaces the Bluetooth, Wi-Fi, account-hash and device-id
 * records, and serializes them again. updateServiceData removes the version byte, rewrites the
 * rest by local device type, and puts the version back. Malformed input gives a Result failure or
 * the unchanged input, but protobuf parse errors in parsePacket propagate as exceptions.
 */
package dalvelia

import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.NamingService
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.codec.CommonUtils
import app.device2.DeviceConfig
import app.di3.ServiceContainer
import app.errors.LoadException
import app.hex.ByteArrayExtKt2 as ByteArrayExtKt
import app.log5.DiscLogger
import app.packet.PacketDefaults
import di.definition.DefinitionException
import account2.AccountInfo
import bluetooth3.BluetoothBuilder
import bluetooth3.BluetoothAdapterFactoryLoader
import app.wifi.WifiBridgeResolverH
import app.wifi.WifiExtension
import deviceid.LocalDeviceId
import nfc.DalveLia
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import java.nio.charset.StandardCharsets

object DalveLiaCodec {

    @JvmField
    val LOG = DiscLogger("NFC-DISC", "CompatNfcServiceDataUtils")

    /**
     * 解析 NFC 数据包。
     *
     * 版本 0~2 为旧版字段格式，版本 3 为 protobuf 格式。
     */
    @Throws(InvalidProtocolBufferException::class)
    fun parsePacket(data: ByteArray, dataVersion: Int, defaults: PacketDefaults): Result<DalveLia> {
        // Versions 0 to 2 move a cursor through big-endian, length-prefixed fields. Every read
        // goes through rangeOrNull, so a short buffer or a negative length ends in invalidData
        // instead of an exception.
        return when (dataVersion) {
            in 0..2 -> {
                var offset = 0

                // Layout: a 4-byte manufacturer length, the manufacturer in UTF-8, a 4-byte device
                // type, another 4-byte integer, a 4-byte name length, the name in UTF-8, one
                // supported-ids byte, then optional model, model-type, extension and version
                // fields. Example: a manufacturer length of 2 puts the device type at offsets 6 to
                // 9.
                var len = ByteArrayExtKt.bigEndianToIntSafe(
                    data.rangeOrNull(0, 4) ?: return invalidData()
                )
                offset += 4
                val manufacturer = String(
                    data.rangeOrNull(offset, len) ?: return invalidData(),
                    StandardCharsets.UTF_8
                )
                offset += len

                val deviceType = ByteArrayExtKt.bigEndianToIntSafe(
                    data.rangeOrNull(offset, 4) ?: return invalidData()
                )
                offset += 4
                // The value is discarded, but the bounds check still rejects a packet that ends
                // here.
                ByteArrayExtKt.bigEndianToIntSafe(
                    data.rangeOrNull(offset, 4) ?: return invalidData()
                )
                offset += 4

                len = ByteArrayExtKt.bigEndianToIntSafe(
                    data.rangeOrNull(offset, 4) ?: return invalidData()
                )
                offset += 4
                val deviceName = String(
                    data.rangeOrNull(offset, len) ?: return invalidData(),
                    StandardCharsets.UTF_8
                )
                offset += len

                // The supported-ids byte is mandatory, so a packet that ends right after the name
                // fails here.
                val supportedIds = data.getOrNull(offset) ?: return invalidData()
                offset++

                if (offset < data.size) {
                    val model = data[offset]
                    offset++
                }
                if (offset < data.size) {
                    val modelType = data[offset]
                    offset++
                }
                if (offset < data.size) {
                    // The extension is a 4-byte length followed by that many bytes, and the cursor
                    // jumps over both. A length of 5 moves it 9 bytes forward.
                    val start = offset + 4
                    val extLen = ByteArrayExtKt.bigEndianToIntSafe(
                        data.rangeOrNull(offset, 4) ?: return invalidData()
                    )
                    data.rangeOrNull(start, extLen) ?: return invalidData()
                    offset = extLen + start
                }
                if (offset < data.size) {
                    val version = data[offset]
                    offset++
                }

                // Only the device type, mapped through DeviceTypes.fromMajor, and the device name
                // come from the parsed fields, together with the whole input array.
                Result.success(
                    DalveLia(
                        DeviceTypes.fromMajor(deviceType), dataVersion, data, deviceName,
                        byteArrayOf(),
                        roleIntent = defaults.empty
                    )
                )
            }

            3 -> {
                // Protobuf 数据包
                LOG.info("toDalveLia parse proto: ${ByteArrayExtKt.bytesToHex(data)}")
                // parseFrom throws InvalidProtocolBufferException on malformed bytes, and this
                // method lets it escape instead of returning a failure, as its @Throws annotation
                // declares.
                val proto = DeviceConfig.parseFrom(data)
                // The device type is fixed to PHONE, and the parsed protobuf is serialized again
                // rather than passing the input bytes on.
                Result.success(
                    DalveLia(
                        DeviceType2.PHONE, dataVersion,
                        proto.toByteArray(), proto.btMacAddress,
                        proto.serviceParams.protocolDeviceId.toByteArray(),
                        proto.serviceParams.accountHash.toByteArray(),
                        roleIntent = defaults.empty
                    )
                )
            }

            else -> {
                // Any other version, including a negative one, is rejected.
                Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "nfc data version invalid"))
            }
        }
    }

    /**
     * 将原始字节解析为 [NdefRecord2] 列表。
     *
     * 前两个字节各自原样保留为单字节记录，其后为 type/length/value 记录；
     * type 为 1 时其后只跟一个字节。
     */
    fun parseNdefPayload(payload: ByteArray): Result<List<NdefRecord2>> {
        return try {
            val result = mutableListOf<NdefRecord2>()
            // i is the read cursor and each branch must advance it. An index past the end throws,
            // and the catch below turns that into a failure.
            var i = 0

            while (i < payload.size) {
                // Bytes 0 and 1 are kept as single-byte records with type -1, which rebuildNdef
                // writes back as bare bytes.
                if (i == 0) {
                    result.add(NdefRecord2.UnknownPayload(-1, byteArrayOf(payload[i])))
                    i += 1
                    continue
                }
                if (i == 1) {
                    result.add(NdefRecord2.SpecialPayload(-1, byteArrayOf(payload[i])))
                    i += 1
                    continue
                }
                // From index 2 on, each record starts with a type byte. Type 1 is followed by one
                // value byte; every other type is followed by an unsigned length byte and that
                // many value bytes.
                val ts = i + 1
                val type = payload[i].toInt()
                if (type == 0x01) {
                    i += 2
                    result.add(NdefRecord2.TypedPayload(0x01, byteArrayOf(payload[ts])))
                    continue
                }
                val vs = i + 2
                // The length is read unsigned, so 0xFF means 255. Example: at i=4 with bytes 07 03
                // AA BB CC, vs is 6 and i becomes 9, giving a DataPayload of AA BB CC.
                i = (payload[ts].toInt() and 0xFF) + vs
                // Unrecognized types are only logged, and their value is skipped because i has
                // already moved past it.
                when (type) {
                    // The value is decoded as UTF-8 and encoded again, so malformed sequences come
                    // back as replacement characters.
                    2 -> result.add(NdefRecord2.StringPayload(2, payload.copyOfRange(vs, i).decodeToString().encodeToByteArray()))
                    // Types 3 to 6 read only the first value byte. A zero-length value makes [0]
                    // throw, which ends parsing with a failure.
                    3 -> result.add(NdefRecord2.FlagPayload(payload.copyOfRange(vs, i)[0].toInt() != 0))
                    4 -> result.add(NdefRecord2.ToggleFlagPayload(payload.copyOfRange(vs, i)[0].toInt() != 0))
                    // Any nonzero byte becomes 0x01.
                    5 -> result.add(NdefRecord2.BytePayload(5, byteArrayOf(if (payload.copyOfRange(vs, i)[0].toInt() != 0) 0x01 else 0x00)))
                    6 -> result.add(NdefRecord2.ValuePayload(6, byteArrayOf(payload.copyOfRange(vs, i)[0])))
                    7 -> result.add(NdefRecord2.DataPayload(payload.copyOfRange(vs, i)))
                    8 -> result.add(NdefRecord2.BlobPayload(payload.copyOfRange(vs, i)))
                    else -> LOG.warnWithThrowable("unrecognized type: $type", null)
                }
            }

            // An empty input produces no records and is reported as a failure rather than as an
            // empty list.
            if (result.isEmpty()) Result.failure(LoadException("build protocol data packet error")) else Result.success(result)
        } catch (e: Exception) {
            LOG.error("parseNdefPayload", e)
            Result.failure(LoadException("invalid payload data"))
        }
    }

    /** Decodes an NDEF payload into its records, as parseNdefPayload does. */
    fun decodeNdef(payload: ByteArray): Result<List<NdefRecord2>> = parseNdefPayload(payload)

    /**
     * 重建 NDEF 数据，将 UnknownPayload 过滤后替换为最新本地状态。
     */
    fun rebuildNdef(payload: ByteArray): ByteArray {
        // If the input cannot be parsed, it is returned unchanged.
        val existing = parseNdefPayload(payload).getOrNull() ?: return payload

        // This drops the record built from byte 0. updateServiceData passes its version byte in
        // that position and prepends it again afterwards.
        val rebuilt = existing.filterNot { it is NdefRecord2.UnknownPayload }.toMutableList()

        // 构造最新状态
        val btOn = (CommonUtils.lazyInit(BluetoothAdapterFactoryLoader).value as BluetoothBuilder).buildBluetoothAdapter().isEnabled()
        val mgr = CommonUtils.lazyInit(WifiBridgeResolverH).value.createManager()
        val wlanOn = mgr != null && mgr.isConnected
        val accountHash = (CommonUtils.lazyInit(ServiceLookupOne).value as AccountInfo).accountHash
        val protoId = LocalDeviceId.getProtocolDeviceId()
        val flagPayload = NdefRecord2.FlagPayload(btOn)
        val toggleFlag = NdefRecord2.ToggleFlagPayload(wlanOn)
        // The elvis operator binds tighter than >=, so a null hash counts as size 0. Only the
        // first three hash bytes are kept; a shorter or missing hash gives an empty DataPayload.
        val dataPayload = if (accountHash?.size ?: 0 >= 3)
            NdefRecord2.DataPayload(accountHash!!.copyOfRange(0, 3))
        else
            NdefRecord2.DataPayload(byteArrayOf())
        // An empty protocol device id becomes an empty BlobPayload, so a type 8 record is still
        // written.
        val blob = protoId.deviceId.takeIf { it.isNotEmpty() }?.let(NdefRecord2::BlobPayload) ?: NdefRecord2.BlobPayload(byteArrayOf())

        // Upsert 同一类型记录
        fun NdefRecord2.upsert() {
            // Records are matched by Kotlin class, not by type number. The first record of the
            // same class is replaced in place, which keeps the order; if there is none, the new
            // record is appended.
            val idx = rebuilt.indexOfFirst { it::class == this::class }
            if (idx == -1) rebuilt.add(this) else rebuilt[idx] = this
        }
        flagPayload.upsert()
        toggleFlag.upsert()
        dataPayload.upsert()
        blob.upsert()

        // Serialization mirrors parseNdefPayload: a type -1 record with one byte is written bare,
        // types 0 and above other than 1 get a type byte and a length byte, and type 1 gets its
        // type byte and value. Example: Special [BB], Typed 1 [05], Flag and Toggle give BB 01 05
        // 03 00 04 00.
        val bytes = if (rebuilt.isEmpty()) byteArrayOf() else rebuilt.fold(byteArrayOf()) { acc, r ->
            val b = r.payload.let { p ->
                if (r.type < 0 && p.size == 1) p
                else if (r.type >= 0 && r.type != 1) byteArrayOf(r.type.toByte(), p.size.toByte()) + p
                else byteArrayOf(r.type.toByte()) + p
            }
            acc + b
        }
        LOG.info("rebuildNdefPayload: ${ByteArrayExtKt.bytesToHex(bytes)}")
        return bytes
    }

    /**
     * 更新服务端数据。
     */
    fun updateServiceData(serviceInfo: NamingService): NamingService {
        // A payload that is empty or belongs to any service other than tap_share is returned as
        // the same object.
        if (serviceInfo.payload.isEmpty()) return serviceInfo
        if (serviceInfo.serviceInstance.serviceInfo.serviceName != "tap_share") return serviceInfo

        val data = serviceInfo.payload
        // Byte 0 is the payload version; the rest is what gets rewritten.
        val version = data[0]
        var payload = data.copyOfRange(1, data.size)

        // Any exception inside, including the LoadException for an unsupported version, is logged
        // and the original serviceInfo is returned.
        try {
            // 按本机设备类型的枚举序号区分处理
            when (DeviceTypes.getLocalDeviceType().ordinal) {
                // Ordinal 7 accepts only version 3 protobuf payloads. It overwrites the Bluetooth
                // state, the Wi-Fi enabled state, the first three account-hash bytes and the
                // protocol device id; a hash shorter than three bytes is written as empty.
                7 -> {
                    if (version.toInt() == 3) {
                        val builder = DeviceConfig.parseFrom(payload).toBuilder()
                        val adapter = (CommonUtils.lazyInit(BluetoothAdapterFactoryLoader).value as BluetoothBuilder).buildBluetoothAdapter()
                        val hash = (CommonUtils.lazyInit(ServiceLookupTwo).value as AccountInfo).accountHash
                        val partialHash = if (hash == null) byteArrayOf() else if (hash.size >= 3) hash.copyOfRange(0, 3) else byteArrayOf()
                        val protocolDeviceId = LocalDeviceId.getProtocolDeviceId().deviceId

                        builder.setBtEnabled(adapter.isEnabled())
                        builder.setWifiEnabled(WifiExtension.isWifiEnabled())
                        builder.serviceParamsBuilder.setAccountHash(ByteString.copyFrom(partialHash))
                        builder.serviceParamsBuilder.setProtocolDeviceId(ByteString.copyFrom(protocolDeviceId))
                        payload = builder.build().toByteArray()
                    } else throw LoadException()
                }
                8 -> {
                    if (data.isEmpty()) return serviceInfo
                    // This rebuilds from the full data, including the version byte, which
                    // rebuildNdef reads as byte 0 and drops. The comparison uses the signed byte,
                    // so negative versions take this path too.
                    payload = if (version <= 3) rebuildNdef(data) else payload
                }
            }

            // Other device types reach this point with the payload unchanged and still get a new
            // NamingService with the same bytes.
            val updated = ByteArrayExtKt.prependByte(version, payload)
            LOG.info("updateServiceData: \n  ${ByteArrayExtKt.bytesToHex(data)},\n  ${ByteArrayExtKt.bytesToHex(updated)}")
            return NamingService(serviceInfo.serviceInstance, serviceInfo.hostInfo,
                serviceInfo.domain, serviceInfo.scope, serviceInfo.discoverable, updated)
        } catch (e: Exception) {
            LOG.error("updateServiceData failed, e :$e", null)
        }

        return serviceInfo
    }

    /**
     * Comparing length with size - from avoids overflowing from + length, so a huge length is
     * rejected instead of wrapping to a negative end.
     */
    private fun ByteArray.rangeOrNull(from: Int, length: Int): ByteArray? =
        if (from < 0 || length < 0 || from > size || length > size - from) null
        else copyOfRange(from, from + length)

    private fun <T> invalidData(): Result<T> =
        Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "nfc data invalid"))

    /**
     * This supplier for CommonUtils.lazyInit in rebuildNdef resolves AccountInfo from the service
     * container and throws DefinitionException when nothing is registered.
     */
    private object ServiceLookupOne : Function0<Any> {
        override fun invoke(): Any {
            val r = ServiceContainer.getRegistry().resolver.resolve(AccountInfo::class.java)
            return r ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
        }
    }

    /**
     * The same AccountInfo lookup, used by updateServiceData.
     */
    private object ServiceLookupTwo : Function0<Any> {
        override fun invoke(): Any {
            val r = ServiceContainer.getRegistry().resolver.resolve(AccountInfo::class.java)
            return r ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
        }
    }
}
