/*
 * Answers lookups from the fusion layer by reading the caches of an AgingDiscResultRepository and
 * shaping a hit into what the caller needs: a full DiscoveredDeviceRecord, a display name, a BLE
 * address or an NSD service snapshot. It keeps no state of its own, so each answer reflects what
 * the repository holds at the moment of the call, and a miss is logged as possibly aged out. Cloud
 * and pending plugin entries share one shape and are searched together; SDP and BLE cloud entries
 * are read only for LAN records, and NSD entries only for snapshots.
 */
package app.discovery.result

import app.codec.CommonUtils
import app.contract.DeviceIdHolder
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.LanAdvProtocolType
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import encoding.maskLeadingHalf
import encoding.parseHex
import app.fusion.FusionDataProvider
import app.listener2.DiscResultId
import connection.connector.ConnectorType
import app.discovery.result.ConnMetadata.BleConn
import app.discovery.result.ConnMetadata.LanConn
import app.discovery.result.ConnMetadata.NsdConn
import app.discovery.result.DiscoveryConfig.BleDisc
import app.discovery3.DiscoveredDeviceInfo
import app.discovery3.DiscoveredDeviceRecord
import app.discovery3.NsdLanServiceInfoSnapshot
import app.log5.DiscLog
import app.contract.ProtocolDeviceId

internal class SnapshotRepositoryImpl(
    private val repository: AgingDiscResultRepository,
) : FusionDataProvider {
    /**
     * Caches are tried in a fixed order: cloud devices, then pending plugin results, then SDP,
     * then BLE cloud. The first hit wins. SDP and BLE cloud entries whose connMetadata is not LanConn
     * fall through to the next cache and finally to null.
     */
    override fun getDiscoveredRecord(discResultId: DiscResultId): DiscoveredDeviceRecord? {
        // A key present in both caches returns the cloud entry; a plugin entry contributes only
        // its pending part.
        val cachedResult =
            repository.cachedCloudDevices[discResultId]
                ?: repository.cachedPluginResults[discResultId]?.pending
        if (cachedResult != null) {
            val deviceInfo =
                DiscoveredDeviceInfo(
                    cachedResult.target,
                    cachedResult.key.value,
                    cachedResult.name,
                    cachedResult.modelId.text,
                    cachedResult.config.scope,
                )
            // A missing BLE address is only logged; the record below is still built, with an empty
            // string in its place.
            val connMeta = cachedResult.connMetadata as? BleConn
            val bleAddress = connMeta?.address
            if (bleAddress == null) {
                DiscLog.logInfoWithTag(
                    TAG,
                    "Can't query ble_address, resultId=${discResultId.value.maskLeadingHalf()}, connMeta=${cachedResult.connMetadata.describe()}",
                )
            }
            // For non-TV peers the token's abilitySets pass through unchanged and may be null, in
            // which case the constructor call below falls back to a holder of four zero bytes.
            var deviceIdHolder = cachedResult.token?.abilitySets
            // TV peers always get the default ability bit set
            if (cachedResult.target == DeviceType2.TV) {
                // Either branch ORs 2 into protocolVersion and repacks the result big-endian into
                // a new holder; with no token or no abilitySets, the starting holder is built from
                // four zero bytes and an error is reported.
                val abilitySets = cachedResult.token?.abilitySets
                deviceIdHolder =
                    if (cachedResult.token == null || abilitySets == null) {
                        DiscLog.reportErrorWithTag(
                            TAG,
                            "abilitySets is null, use emptyAbilitySets",
                        )
                        DeviceIdHolder(
                            CommonUtils.toBigEndianBytes(
                                DeviceIdHolder(byteArrayOf(0, 0, 0, 0)).protocolVersion or 2,
                            ),
                        )
                    } else {
                        DeviceIdHolder(
                            CommonUtils.toBigEndianBytes(
                                abilitySets.protocolVersion or 2,
                            ),
                        )
                    }
                // Runs for every TV peer, whichever branch built the holder, and puts the holder's
                // string form in the message.
                DiscLog.logErrorWithTag(
                    TAG,
                    "remote device is TV, need add default ability, after add remoteTvAbility: $deviceIdHolder",
                )
            }
            // A cached entry with no protocolDeviceId returns null here without logging, so the
            // SDP and BLE cloud caches are never tried for that id.
            return DiscoveredDeviceRecord(
                deviceInfo,
                cachedResult.name,
                cachedResult.modelId,
                cachedResult.advertiseType,
                cachedResult.connectorType,
                cachedResult.resolvableDeviceId,
                cachedResult.protocolDeviceId ?: return null,
                bleAddress ?: "",
                deviceIdHolder ?: DeviceIdHolder(byteArrayOf(0, 0, 0, 0)),
                cachedResult.retries,
            )
        }
        // Reached only when neither the cloud nor the plugin cache holds the id.
        val cachedSdpDeviceResult = repository.cachedSdpResults[discResultId]
        if (cachedSdpDeviceResult != null) {
            // SDP results are WLAN peers. Only a LanConn connMetadata yields a record, because the
            // socket address comes from it.
            DiscLog.logErrorWithTag(TAG, "wlan case queryDeviceInfo")
            val connMeta = cachedSdpDeviceResult.connMetadata as? LanConn
            if (connMeta != null) {
                val sockAddress = connMeta.sockAddress
                val discoveredDeviceInfo =
                    DiscoveredDeviceInfo(
                        cachedSdpDeviceResult.target,
                        cachedSdpDeviceResult.key.value,
                        cachedSdpDeviceResult.name,
                        "000000",
                        cachedSdpDeviceResult.config.scope,
                        cachedSdpDeviceResult.deviceAddress,
                    )
                // Six hex digits parse to three bytes; any other length throws ServiceException
                // with MODEL_ID_INVALID before ModelId is built.
                val bytes = "000000".parseHex()
                if (bytes.size != 3) {
                    throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
                }
                val modelId = ModelId(bytes)
                val advertiseType = LanAdvProtocolType.ADV_PROTOCOL_TYPE_SDP_DEVICE
                val connectorType = ConnectorType.WLAN_TCP
                // The resolvable id comes from createZero, not from the cache entry.
                val resolvableDeviceId = ResolvableDeviceId.createZero()
                // Unlike the first branch, no ability holder or retry count is passed, and the
                // cache entry's tag goes in as extra.
                val discoveredDeviceRecord =
                    DiscoveredDeviceRecord(
                        discoveredDeviceInfo,
                        cachedSdpDeviceResult.name,
                        modelId,
                        advertiseType,
                        connectorType,
                        resolvableDeviceId,
                        cachedSdpDeviceResult.protocolDeviceId,
                        sockAddress,
                        extra = cachedSdpDeviceResult.tag,
                    )
                // The result id is logged without masking here, unlike in the miss log at the end.
                DiscLog.logErrorWithTag(
                    TAG,
                    "Query Sdp Device. resultId=${discResultId.value}, name=${discoveredDeviceRecord.label.maskLeadingHalf()}, sock=${sockAddress.maskLeadingHalf()}",
                )
                return discoveredDeviceRecord
            }
        }
        // Checked after SDP, so an id held by both caches yields the SDP record when that entry
        // has a LanConn; an SDP entry without one falls through to here.
        val cachedBleCloudDeviceResult = repository.cachedBleCloudResults[discResultId]
        if (cachedBleCloudDeviceResult != null) {
            // Built like the SDP record, with the same model id, advertise type and WLAN_TCP
            // connector; only the clientInfo passed as extraData and the log text differ.
            val connMeta = cachedBleCloudDeviceResult.connMetadata as? LanConn
            if (connMeta != null) {
                val sockAddress = connMeta.sockAddress
                val discoveredDeviceInfo =
                    DiscoveredDeviceInfo(
                        cachedBleCloudDeviceResult.target,
                        cachedBleCloudDeviceResult.key.value,
                        cachedBleCloudDeviceResult.name,
                        "000000",
                        cachedBleCloudDeviceResult.config.scope,
                        cachedBleCloudDeviceResult.deviceAddress,
                    )
                val bytes = "000000".parseHex()
                if (bytes.size != 3) {
                    throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
                }
                val modelId = ModelId(bytes)
                val advertiseType = LanAdvProtocolType.ADV_PROTOCOL_TYPE_SDP_DEVICE
                val connectorType = ConnectorType.WLAN_TCP
                val resolvableDeviceId = ResolvableDeviceId.createZero()
                val discoveredDeviceRecord =
                    DiscoveredDeviceRecord(
                        discoveredDeviceInfo,
                        cachedBleCloudDeviceResult.name,
                        modelId,
                        advertiseType,
                        connectorType,
                        resolvableDeviceId,
                        cachedBleCloudDeviceResult.protocolDeviceId,
                        sockAddress,
                        extra = cachedBleCloudDeviceResult.tag,
                        extraData = cachedBleCloudDeviceResult.clientInfo,
                    )
                DiscLog.logErrorWithTag(
                    TAG,
                    "Query Cloud Device. resultId=${discResultId.value}, name=${discoveredDeviceRecord.label.maskLeadingHalf()}, sock=${sockAddress.maskLeadingHalf()}",
                )
                return discoveredDeviceRecord
            }
        }
        // Reached on a miss in every cache, and also when the SDP or BLE cloud entry lacks a
        // LanConn.
        DiscLog.logInfoWithTag(
            TAG,
            "Can't query DeviceInfoSnapshot resultId=${discResultId.value.maskLeadingHalf()}, may aging.",
        )
        return null
    }

    /**
     * Returns the BLE address of the first cached cloud or pending plugin entry whose protocolDeviceId
     * equals the id and whose config is BLE. Cloud devices are scanned lazily. Plugin results are
     * all mapped to their pending part before the search.
     */
    /** The name of the first cached cloud or pending plugin device with this protocol id. */
    override fun getDisplayName(protocolDeviceId: ProtocolDeviceId): String? =
        (repository.cachedCloudDevices.values.asSequence() + repository.cachedPluginResults.values.map { it.pending }.asSequence())
            .firstOrNull { it.protocolDeviceId == protocolDeviceId }?.name

    /**
     * Unlike getDisplayName, entries whose config is not BleDisc are skipped, so a cloud device
     * with a matching id but another config is passed over in favour of a later BLE plugin entry.
     */
    fun getBleAddress(protocolDeviceId: ProtocolDeviceId): String? {
        val cachedBleCloudDevices =
            (
                repository.cachedCloudDevices.values.asSequence() +
                    repository.cachedPluginResults.values.map {
                        it.pending
                    }.asSequence()
            ).firstOrNull {
                it.protocolDeviceId == protocolDeviceId && it.config is BleDisc
            }
        // No entry matched both the id and a BLE config.
        if (cachedBleCloudDevices == null) {
            DiscLog.logInfoWithTag(
                TAG,
                "Can't query protocolDeviceId=${protocolDeviceId.displayId}, may aging.",
            )
            return null
        }
        // A matching entry without a BleConn connMetadata also yields null, but it is logged differently
        // from a missing entry.
        val connMeta = cachedBleCloudDevices.connMetadata as? BleConn
        val address = connMeta?.address
        if (address == null) {
            DiscLog.logInfoWithTag(
                TAG,
                "Can't query ble_address, protocolDeviceId=${protocolDeviceId.displayId}, connMeta=${cachedBleCloudDevices.connMetadata.describe()}",
            )
        }
        // Null here means a matching BLE entry whose connMetadata is not BleConn.
        return address
    }

    /**
     * A missing NSD entry returns null without logging. An entry whose connMetadata is not NsdConn is
     * logged and also returns null.
     */
    override fun getServiceSnapshot(discResultId: DiscResultId): NsdLanServiceInfoSnapshot? {
        val resultId = discResultId
        // Only the NSD cache is consulted; an id held in any other cache still gives null.
        val nsdDiscResult = repository.cachedNsdResults[resultId]
        if (nsdDiscResult == null) {
            return null
        }
        val connMeta = nsdDiscResult.connMetadata as? NsdConn
        val ipAddress = connMeta?.address
        if (ipAddress == null) {
            DiscLog.logInfoWithTag(
                TAG,
                "Can't query nsd_ip_address, resultId=${resultId.value.maskLeadingHalf()}, connMeta=${nsdDiscResult.connMetadata.describe()}",
            )
            return null
        }
        // Of the NsdConn only the address is used; its port and serviceType are not read here, and
        // the request comes from the entry's buildRequest.
        return NsdLanServiceInfoSnapshot(
            nsdDiscResult.buildRequest(),
            nsdDiscResult.name,
            nsdDiscResult.tag,
            ipAddress,
        )
    }

    companion object {
        private const val TAG = "SnapshotRepositoryImpl"
    }
}
