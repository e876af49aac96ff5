/*
 * Keeps SP device ID records in two in-memory lists, one for provider entries and one for seeker
 * entries, mirrored into a database table. clear() fills the lists from stored rows,
 * saveSpDeviceId writes through to the database while capping each list, and the getters and
 * filter read the lists back as DeviceIdFilterInfo objects or decoded bytes. Each list holds its
 * oldest entry at the head and its newest at the tail, so dropOldest removes from the front and
 * getSpDeviceIdKey reads the back. Most list reads and writes happen under one shared lock.
 */
package app.falsecount

import androidx.annotation.VisibleForTesting
import app.common.CommonHelper
import app.logging2.ConnectionLog.logConnectionErrorWithTag
import app.logging2.ConnectionLog.logConnectionInfoWithTag
import app.logging2.ConnectionLog.logConnectionWarningTagged
import util.AddressFormatter
import app.hex.bytesToHex
import app.hex.concat
import app.hex.hexToBytes
import app.veldano.DeviceIdFilter
import app.veldano.DeviceIdFilterDao
import com.oplus.peldato.pair.db.CaltaVoDatabase
import pair.persistence.DeviceIdFilterInfo
import pair.persistence.SpDeviceIdInfo
import pair.persistence.SpDeviceIdRepository
import pair2.DeviceRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.LinkedList

class DeviceIdFilterManager : SpDeviceIdRepository {
    private val database: DeviceIdFilterDao =
        CaltaVoDatabase.getInstance().kscInfoDao
    
    init {
        CoroutineScope(Dispatchers.IO + CommonHelper.createDefaultScope())
    }
    
    companion object {
        /**
         * Held in the companion, so these lists and the lock are shared by every instance of the
         * manager rather than kept per object.
         */
        private val seekerDeviceIdList = LinkedList<DeviceIdFilter>()
        private val providerDeviceIdList = LinkedList<DeviceIdFilter>()
        private val lock = Any()
    }
    
    /**
     * Reads every stored row and appends it to the matching list in database order; rows with a
     * null or empty SP device ID are skipped, provider-role rows go to the provider list and all
     * other roles to the seeker list.
     */
    override fun clear() {
        synchronized(lock) {
            val deviceInfoList = database.all
            for (deviceInfo in deviceInfoList) {
                val spDeviceId = deviceInfo.spDeviceId
                if (spDeviceId.isNullOrEmpty()) {
                    continue
                }
                if (deviceInfo.role == DeviceRole.PROVIDER.ordinal) {
                    providerDeviceIdList.addLast(deviceInfo)
                } else {
                    seekerDeviceIdList.addLast(deviceInfo)
                }
            }
        }
        logConnectionInfoWithTag(
            "DeviceIdFilterManager - DIFTrack",
            "init mProviderSpDeviceIdList = $providerDeviceIdList, mSeekerSpDeviceIdList = $seekerDeviceIdList"
        )
    }
    
    /**
     * Creates the SP device ID from the seeker and provider device IDs.
     */
    override fun deriveKey(seekerDeviceId: ByteArray, providerDeviceId: ByteArray): ByteArray? {
        // Both IDs must be exactly 6 bytes; otherwise the error is logged and null is returned.
        if (seekerDeviceId.size != 6 || providerDeviceId.size != 6) {
            logConnectionErrorWithTag(
                "DeviceIdFilterManager - DIFTrack",
                "deviceId length is illegal. seekerDeviceId = " + AddressFormatter.formatAddress(seekerDeviceId) + "; providerDeviceId = " + AddressFormatter.formatAddress(
                    providerDeviceId
                )
            )
            return null
        }
        logConnectionInfoWithTag(
            "DeviceIdFilterManager - DIFTrack",
            "createSpDeviceId. seekerDeviceId = " + AddressFormatter.formatAddress(
                seekerDeviceId
            ) + "; providerDeviceId = " + AddressFormatter.formatAddress(providerDeviceId)
        )
        // Seeker bytes come first, so two 6-byte IDs give 12 bytes with the provider ID at offsets
        // 6 to 11.
        return concat(seekerDeviceId, providerDeviceId)
    }
    
    /**
     * Returns a copy of the seeker entries only, oldest first, so later saves do not change the
     * returned list.
     */
    override fun getDeviceIdFilterInfos(): List<DeviceIdFilterInfo> {
        val deviceIdFilterInfos = ArrayList<DeviceIdFilterInfo>(seekerDeviceIdList.size)
        synchronized(lock) {
        for (deviceId in seekerDeviceIdList) {
            deviceIdFilterInfos.add(
                DeviceIdFilterInfo(
                    deviceId.modelId,
                    deviceId.remoteDeviceId,
                    deviceId.spDeviceId
                )
            )
        }
        }
        return deviceIdFilterInfos.toList()
    }
    
    /**
     * Decodes every provider entry's stored hex SP device ID back to bytes, oldest first.
     */
    override fun getSpDeviceIds(): ArrayList<ByteArray?> {
        val spDeviceIds = ArrayList<ByteArray?>(providerDeviceIdList.size)
        synchronized(lock) {
            for (deviceIdFilter in providerDeviceIdList) {
                spDeviceIds.add(deviceIdFilter.spDeviceId.hexToBytes())
            }
        }
        return spDeviceIds
    }
    
    /**
     * Keeps each provider entry whose stored remote device ID, decoded from hex, matches any of
     * the given IDs by content; an empty input list yields an empty result.
     */
    override fun filterSpDeviceIds(remoteDeviceIds: List<SpDeviceIdInfo>): ArrayList<ByteArray?> {
        val filterResults: MutableList<DeviceIdFilter> = ArrayList()
        synchronized(lock) {
        for (deviceIdFilter in providerDeviceIdList) {
            if (remoteDeviceIds.isEmpty()) {
                continue
            }
            for (remoteDeviceId in remoteDeviceIds) {
                if (remoteDeviceId.contentEquals(deviceIdFilter.remoteDeviceId.hexToBytes())) {
                    filterResults.add(deviceIdFilter)
                    // Stopping at the first match adds each provider entry at most once, even when
                    // several input IDs match it.
                    break
                }
            }
        }
        }
        // Decoding runs after the lock is released, over the entries collected above, and the
        // results keep provider list order.
        val spDeviceIds = ArrayList<ByteArray?>(filterResults.size)
        for (deviceIdFilter in filterResults) {
            spDeviceIds.add(deviceIdFilter.spDeviceId.hexToBytes())
        }
        return spDeviceIds
    }
    
    /**
     * Saves an SP device ID record, dropping the oldest one when the list for the role is full.
     */
    override fun saveSpDeviceId(
        modelId: ByteArray,
        remoteDeviceId: ByteArray,
        spDeviceId: ByteArray,
        role: DeviceRole
    ) {
        logConnectionInfoWithTag(
            "DeviceIdFilterManager - DIFTrack",
            "saveSpDeviceId, modelId = " + AddressFormatter.formatAddress(
                modelId
            ) + "; remoteDeviceId = " + AddressFormatter.formatAddress(
                remoteDeviceId
            ) + "; spDeviceId = " + AddressFormatter.formatAddress(spDeviceId) + "; role = " + role
        )
        // Starts with id 0, which an existing row's id replaces below; byte arrays are stored as
        // hex strings and the role as its enum ordinal.
        val newDeviceIdFilter = DeviceIdFilter(0).apply {
            this.modelId = modelId.bytesToHex()
            this.remoteDeviceId = remoteDeviceId.bytesToHex()
            this.spDeviceId = spDeviceId.bytesToHex()
            this.date = System.currentTimeMillis()
            this.role = role.ordinal
        }

        val deviceIdList =
            if (role == DeviceRole.SEEKER) seekerDeviceIdList else providerDeviceIdList
        // Seeker entries are capped at 20, provider entries at 5.
        val maxCount = if (role == DeviceRole.SEEKER) 20 else 5
        synchronized(lock) {
            // Whether a record counts as already present depends on DeviceIdFilter's own equality.
            if (deviceIdList.contains(newDeviceIdFilter)) {
                logConnectionInfoWithTag(
                    "DeviceIdFilterManager - DIFTrack",
                    "[svc_fp]deviceId filter exist, update"
                )
                // The update matches its row by id, so the new record takes the stored one's.
                newDeviceIdFilter.id = deviceIdList[deviceIdList.indexOf(newDeviceIdFilter)].id
                database.update(newDeviceIdFilter)
                // Removing the old entry and then appending the new one moves an updated record to
                // the tail, making it the newest.
                deviceIdList.remove(newDeviceIdFilter)
            } else {
                // For a new record room is made first: with 5 provider entries stored, the head is
                // dropped and deleted, then the new row is inserted and appended, leaving 5.
                dropOldest(deviceIdList, maxCount)
                database.insert(newDeviceIdFilter)
            }
            deviceIdList.addLast(newDeviceIdFilter)
        }
        logConnectionInfoWithTag(
            "DeviceIdFilterManager - DIFTrack",
            "[svc_fp]after save spDeviceId, list = $deviceIdList"
        )
    }
    
    override fun getSpDeviceIdKey(): ByteArray {
        // Returns the newest provider entry, or no bytes while none is stored.
        if (providerDeviceIdList.isEmpty()) return ByteArray(0)
        // The tail entry is the most recently saved or updated one, since saves append there.
        return providerDeviceIdList.last.spDeviceId.hexToBytes()
    }
    
    /**
     * Removes at most one entry, the head, which is the oldest; saveSpDeviceId calls it while
     * holding the lock.
     */
    @VisibleForTesting
    fun dropOldest(deviceIdList: LinkedList<DeviceIdFilter>, maxCount: Int) {
        if (deviceIdList.size >= maxCount) {
            val dropDeviceIdFilter = deviceIdList.removeFirst()
            logConnectionInfoWithTag(
                "DeviceIdFilterManager - DIFTrack",
                "deviceId filter is full, drop the oldest: $dropDeviceIdFilter"
            )
            // The row is deleted by role and SP device ID, not by its id.
            val deleteNum = database.deleteByRoleAndSpDeviceId(
                dropDeviceIdFilter.role,
                dropDeviceIdFilter.spDeviceId
            )
            // Any count other than 1 is only logged; the entry has already left the list either
            // way.
            if (deleteNum != 1) {
                logConnectionWarningTagged(
                    "DeviceIdFilterManager - DIFTrack",
                    "deleteAccount exception, delete result: $deleteNum"
                )
            }
        }
    }
}
