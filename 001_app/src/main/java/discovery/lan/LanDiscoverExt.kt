/*
 * Runs one cloud-backed LAN discovery pass and turns each returned registration packet into an
 * account binding or a published discovery result. The transport query is tried once. On failure,
 * the cached BLE cloud results are dropped as lost, the code waits for IPv4 and retries once, and
 * it gives up if the retry also fails. Each packet is filtered by extended device type and
 * version, then routed by quava-fen support and the context's enabled flag. buildLanInfo builds
 * the result that the session consumes.
 */
package discovery.lan

import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket
import com.oplus.peldato.discovery.lanprovider.packet.toProbeOptions
import app.contract.CloudDiscoveryVersion
import app.contract.CloudDiscoveryVersion as CloudDiscoveryVersion2
import app.contract.DeviceTypes
import app.contract.PgyClientInfo
import app.common.CommonHelper
import deviceid.LocalDeviceId
import discovery8.CloudDiscoveredResultOption
import discovery8.OptionRegistry
import logging.logErrorWithTag
import logging.logInfoWithTag
import encoding.maskLeadingHalf
import app.discovery.result.CloudDiscoveredResult

internal suspend fun LanDiscover.cloudDiscovery(context: ProbeContext) {
    val firstResult = context.transport.lanDiscovery()
    val exception1 = firstResult.exceptionOrNull()
    val sessionInfo: Pair<List<NetRegisterPacket>, PgyClientInfo?> = if (exception1 == null) {
        firstResult.getOrThrow()
    } else {
        // Every cached result is removed as lost before the retry, so a failed first query clears
        // these entries even when the retry later succeeds.
        context.target.cachedBleCloudResults.map { it.value }.toList()
            .also {
                logErrorWithTag(
                    "LanDiscoverExt", "cloudDiscovery failed, lost device, " +
                            "sizeOfCloudDiscResults=${it.size}"
                )
            }.onEach {
                context.target.removeLostResult(it)
            }

        // Wait for an IPv4 address, then retry the query once.
        val repeatV4Changed = context.transport.waitForGetIpv4(3000)
        logErrorWithTag("LanDiscoverExt", "downloadLanInfo wait for get ipv4, repeat=${repeatV4Changed}")

        val retryResult = context.transport.lanDiscovery()
        val exception2 = retryResult.exceptionOrNull()
        if (exception2 != null) {
            logInfoWithTag("LanDiscoverExt", "cloudDiscovery failed, err1=${exception1.message}, err2=${exception2.message}")
            // Both attempts failed, so no packet is processed in this pass.
            return
        }
        retryResult.getOrThrow()
    }

    val packets = sessionInfo.first
    val pgyClientInfo = sessionInfo.second
    packets.forEach { packet ->
        val deviceType = packet.deviceType
        val minorVersion = packet.minorVersion
        val discoveryVersion = CloudDiscoveryVersion2(minorVersion, packet.patchVersion)
        // A packet is compatible when the local major version is at least the packet's minor
        // version. For example, local 3 accepts packet minor 2 and rejects 4. Any throw counts as
        // incompatible.
        val isCompatibility = try {
            CloudDiscoveryVersion.discoveryVersion.majorVersion >= minorVersion
        } catch (e: Throwable) {
            false
        }
        val supportQuavaFen = discoveryVersion.isSupportQuavaFen(pgyClientInfo)
        val isLocal =
            packet.protocolDeviceId.contentEquals(LocalDeviceId.getProtocolDeviceId().deviceIdCopy)

        logErrorWithTag(
            "LanDiscoverExt", "onDiscoveredResult(cloudDiscovery) name=${packet.deviceName.maskLeadingHalf()}, " +
                    "deviceType=${DeviceTypes.fromMajor(deviceType)}, isLocal=$isLocal, version=$discoveryVersion, " +
                    "isCompatibility=$isCompatibility, supportQuavaFen=$supportQuavaFen, " +
                    "privacyGranted=${context.enabled}, protocolDeviceId=${packet.remoteProtocolDeviceId()
                        .getOrNull()?.displayId}" +
                    "pgyClientInfoNotNull=${pgyClientInfo != null}"
        )
        // Packets of non-extended device types or incompatible versions are skipped without
        // binding, publishing or notifying.
        if (!CommonHelper.isExtendedDeviceType(deviceType) || !isCompatibility) {
            return@forEach
        }

        // Without quava-fen support, or with the enabled flag off, the packet only feeds
        // bindAccount through its probe options, and nothing is published.
        if (!supportQuavaFen || !context.enabled) {
            packet.toProbeOptions(connectible = true)?.also {
                bindAccount(it)
            }
            return@forEach
        }

        // A null result, from an unreadable remote id or account digest, is not consumed, but
        // listeners below can still be notified if the id parses.
        packet.buildLanInfo(discoveryVersion, pgyClientInfo)?.also {
            context.session.consume(it)
        }

        val identifier = packet.remoteProtocolDeviceId().getOrNull()?.let {
            CloudDiscoveredResultOption(
                packet.deviceName,
                it,
                DeviceTypes.fromMajor(packet.deviceType)
            )
        }
        // identifier is null when the remote protocol id fails to parse, and then no listener is
        // called.
        OptionRegistry.listeners.values.forEach {
            identifier?.let { it1 -> it.onCloudDiscovered(it1) }
        }

    }
}

/**
 * Returns null if decoding either the remote protocol device id or the account digest fails.
 * Otherwise it maps packet fields, using the digest as deviceAddress and remoteDeviceId as
 * extraName.
 */
internal fun NetRegisterPacket.buildLanInfo(
    version: CloudDiscoveryVersion2,
    pgyClientInfo: PgyClientInfo?,
): CloudDiscoveredResult? {
    val protocolDeviceId = remoteProtocolDeviceId().getOrNull() ?: return null
    val remoteAccountDigest = remoteAccountDigest().getOrNull() ?: return null
    return CloudDiscoveredResult(
        address = ipv4,
        protocolDeviceId = protocolDeviceId,
        deviceName = deviceName,
        deviceType = DeviceTypes.fromMajor(deviceType),
        deviceAddress = remoteAccountDigest,
        extraName = remoteDeviceId,
        version = version,
        clientInfo = pgyClientInfo,
    )
}
