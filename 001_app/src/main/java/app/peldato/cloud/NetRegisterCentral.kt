/*
 * Keeps an in-memory cache of cloud-registered devices, keyed by client id, and rebuilds it
 * completely from each device-list response. updateCache clears the map and the client info, then
 * drops offline extended-type devices. For each of those it also removes any cached BLE cloud
 * result from the attached LanDiscover. It then stores the remaining devices and copies the
 * response's client info. The query helpers read the same ConcurrentHashMap, so they can iterate
 * while another thread updates it. Because clearing and refilling are separate steps, a reader can
 * see an empty or partly filled map.
 */
package app.peldato.cloud

import app.common.CommonHelper
import app.contract.CloudDiscoveryVersion as CloudDiscoveryVersion2
import app.contract.PgyClientInfo
import app.contract.ProtocolDeviceId
import encoding.ByteCodec
import app.codec.CommonUtils as CommonHelpers
import app.listener2.DiscResultId
import app.log5.DiscLog
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterHttpResponse
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket
import discovery.lan.LanDiscover
import discovery.lan.buildLanInfo
import java.util.concurrent.ConcurrentHashMap

class NetRegisterCentral {
    /**
     * Keyed by deviceClientId, so a later device in one response with the same client id replaces
     * the earlier one.
     */
    val cacheMap = ConcurrentHashMap<String, NetRegisterPacket>()
    
    /**
     * Volatile, so readers on other threads see the latest write from updateCache or clearCache.
     * It is null after a clear, and also when a response carries no client info.
     */
    @Volatile
    var pgyClientInfo: PgyClientInfo? = null

    /** The client info, with empty fields while none is cached. */
    val clientInfo: PgyClientInfo
        get() = pgyClientInfo ?: PgyClientInfo("", "", "")

    /**
     * Optional. When it is null, updateCache does not remove BLE results for offline extended
     * devices, but it still leaves those devices out of the cache.
     */
    var connectionManager: LanDiscover? = null

    /**
     * 更新缓存的核心方法
     */
    fun updateCache(response: NetRegisterHttpResponse, source: String) {
        DiscLog.logWarningWithTag(
            "NetRegisterCentral",
            "update cache begin, size=${response.devices.size} desc=$source"
        )

        // Clearing first makes each update a full replacement: any device missing from this
        // response is gone afterwards.
        clearCache("update")

        val validDevices = mutableListOf<NetRegisterPacket>()
        for (device in response.devices) {
            val isOffline = !device.deviceWsStatus
            // Offline devices of any type are logged with a masked name and a masked hex protocol
            // id. Only extended types get the extra BLE cleanup.
            if (isOffline) {
                DiscLog.logErrorWithTag(
                    "NetRegisterCentral",
                    "update, offline device, name=${
                        CommonHelpers.maskLeadingHalf(
                            device.deviceName
                        )
                    }, deviceType=${device.deviceType}, protocolDeviceId=${
                        CommonHelpers.maskLeadingHalf(
                            ByteCodec.encodeHex(device.protocolDeviceId)
                        )
                    }"
                )

                if (CommonHelper.isExtendedDeviceType(device.deviceType)) {
                    connectionManager?.let { lanDiscover ->
                        val lanInfo = device.buildLanInfo(
                            CloudDiscoveryVersion2(
                                device.minorVersion,
                                device.patchVersion
                            ),
                            null
                        )
                        val key =
                            DiscResultId(lanInfo?.deviceKey ?: "")
                        // Looks up a BLE cloud result cached in hpAware under this device's key.
                        // If one exists, it is removed as a lost result.
                        val existingBle = lanDiscover.hpAware.cachedBleCloudResults[key]
                        if (existingBle != null) {
                            DiscLog.logErrorWithTag(
                                "LanDiscoverExt",
                                "${device.deviceName} is offline, lost it."
                            )
                            lanDiscover.hpAware.removeLostResult(existingBle)
                        }
                    }
                }
            }

            // 过滤逻辑：如果是扩展设备且不在线，则不加入列表
            val shouldAdd = !(CommonHelper.isExtendedDeviceType(device.deviceType) && !device.deviceWsStatus)
            // Example: an extended-type device whose deviceWsStatus is false is skipped. A
            // non-extended device is kept even when it is offline.
            if (shouldAdd) {
                validDevices.add(device)
            }
        }

        // 填充缓存
        for (device in validDevices) {
            cacheMap[device.deviceClientId] = device
        }

        // 更新其他字段
        pgyClientInfo = response.pgyClientInfo

        // The end size counts distinct client ids, so it can be smaller than the begin size after
        // filtering or duplicates.
        DiscLog.logErrorWithTag(
            "NetRegisterCentral", 
            "update cache end, size=${cacheMap.size}, pygExt=${pgyClientInfo != null}, desc=$source"
        )
    }

    /**
     * Collects the device type of every cached packet and joins them with ", " in hash-map
     * iteration order, not response order. The result is empty for an empty cache.
     */
    fun getDeviceTypeSummary(): String {
        val sb = mutableListOf<Int>()
        for ((_, v) in cacheMap) {
            sb.add(v.deviceType)
        }
        return sb.joinToString()
    }

    /**
     * Returns true as soon as any cached packet has an extended device type, stopping at the first
     * match.
     */
    fun hasWsDevice(): Boolean {
        var hasWs = false
        for ((_, v) in cacheMap) {
            if (CommonHelper.isExtendedDeviceType(v.deviceType)) {
                hasWs = true
                break
            }
        }
        return hasWs
    }

    /**
     * Also nulls the client info, so clientInfo falls back to empty fields until the next update.
     */
    fun clearCache(desc: String) {
        DiscLog.logWarningWithTag("NetRegisterCentral", "clear cache, desc=$desc")
        cacheMap.clear()
        pgyClientInfo = null
        DiscLog.logErrorWithTag("NetRegisterCentral", "clear cache end, desc=$desc")
    }

    /**
     * Returns a snapshot list, so later changes to the cache do not alter it.
     */
    fun getAllDevices(): List<NetRegisterPacket> = cacheMap.values.toList()

    /**
     * Compares array contents with contentEquals, because == on arrays only matches the same
     * instance. Returns the first matching packet in iteration order, or null.
     */
    fun findByProtocolDeviceId(protocolId: ProtocolDeviceId): NetRegisterPacket? {
        return cacheMap.values.find { protocolId.deviceIdCopy.contentEquals(it.protocolDeviceId) }
    }

    /**
     * The packet that takes this device off the cloud: its cached registration marked offline,
     * or, when none is cached, a packet that names just its protocol id.
     */
    fun buildLogoutPacket(protocolId: ProtocolDeviceId): NetRegisterPacket {
        // A cached packet is changed in place, so after this call its cache entry also reads as
        // offline.
        val packet = findByProtocolDeviceId(protocolId) ?: NetRegisterPacket(protocolDeviceId = protocolId.deviceIdCopy)
        packet.deviceWsStatus = false
        return packet
    }
}
