package app.advertise3

import app.proto.PantaUtils
import encoding.parseHex
import pair.persistence.PairedDeviceHolder
import pair.persistence.SpDeviceIdRepository

/*
 * The sp device ids that a device-id advertisement carries, taken from the stored filter entries
 * (12 bytes each, the form DeviceIdBlePacketPacker matches against), as one bloom filter.
 */

/** The repository of the resolved PairedDeviceHolder, or null when it holds none. */
internal val Any?.spDeviceIdStore: SpDeviceIdRepository?
    get() = (this as? PairedDeviceHolder)?.source

/** One bloom filter over every stored sp device id; no filter when none is stored. */
internal fun SpDeviceIdRepository.builtBloomSpDeviceIds(): List<ByteArray> =
    bloomOf(getDeviceIdFilterInfos().map { it.seekerSpDeviceId.parseHex() })

/** One bloom filter over the sp device ids of the remote devices whose ids are in [deviceIds]. */
internal fun SpDeviceIdRepository.builtBloomSpDeviceIdsWithFilter(deviceIds: List<ByteArray>): List<ByteArray> =
    bloomOf(getDeviceIdFilterInfos()
        .filter { info -> deviceIds.any { it.contentEquals(info.remoteDeviceId.parseHex()) } }
        .map { it.seekerSpDeviceId.parseHex() })

/** The sp device id stored last, or null when none is stored. */
internal fun SpDeviceIdRepository.recentSpDeviceId(): ByteArray? =
    getDeviceIdFilterInfos().lastOrNull()?.seekerSpDeviceId?.parseHex()

private fun bloomOf(ids: List<ByteArray>): List<ByteArray> =
    if (ids.isEmpty()) emptyList() else listOf(PantaUtils.buildBloomFilter(ids))
