/*
 * Keeps service descriptions, their channels and device rows in step between in-memory maps and
 * the ServiceManager database. Services are held by agent id in services. Every agent id that is
 * stored or handed out is tracked in usedUids, so newAgentId skips it. ensureUidsLoaded fills
 * usedUids lazily from the database. Device rows are cached under the key from cacheKey, and their
 * checkSum version decides whether addOrUpdateDevice can skip the database.
 */
package accessory.register

import android.text.TextUtils
import android.util.Pair
import app.accessory.AccessoryInfo
import app.common.CommonHelper
import app.framework.FrameworkServiceDescription
import app.hex.ByteArrayExtKt2
import app.keystore.BytesCodec
import app.peer.ChannelDescription
import app.peer.ServiceType
import datatrans.logging.DatatransLog
import device.db.DeviceEntity
import device.db.DeviceRepository
import device.db.ServiceDescriptionEntity
import device.db.ServiceManager
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory cache in front of ServiceManager. Every database access is guarded by isInited(), so
 * without a database reads return empty results and writes return -1.
 */
class ServiceDescriptionCache {

    //agentId - description
    val services = ConcurrentHashMap<Int, FrameworkServiceDescription>()

    // when set, local services are served from the in-memory cache
    var local = false

    val db = ServiceManager()

    //已使用的uid
    val usedUids = ArrayList<Int>()

    /**
     * Filled only by getDeviceInfo after a database hit and by addOrUpdateDevice when the id is
     * above zero, so failed inserts are never cached.
     */
    private val deviceCache = ConcurrentHashMap<String, DeviceEntity>()

    private val random = SecureRandom()

    /**
     * Loads only while the list is empty, so with no database or no stored agents every call
     * queries again and adds nothing.
     */
    fun ensureUidsLoaded() {
        if (usedUids.isEmpty()) {
            DatatransLog.debugWithTag(TAG, "List of used UIDs is empty. Fetching from the database instead ...")
            val agentIds: List<Int> = if (!db.isInited()) ArrayList() else db.serviceStore.serviceDao.getAgentIds() as List<Int>
            synchronized(usedUids) { usedUids.addAll(agentIds) }
        }
    }

    /**
     * A random agent id in 1..0xFEFF (larger ids are refused by peers) that no stored or cached
     * service uses; it is marked used at once.
     */
    fun newAgentId(): Int {
        ensureUidsLoaded()
        synchronized(usedUids) {
            var id: Int
            do {
                id = random.nextInt(0xFEFF) + 1
            } while (usedUids.contains(id) || services.containsKey(id))
            usedUids.add(id)
            return id
        }
    }

    companion object {
        private const val TAG = "ServiceDescriptionCache"

        fun cacheKey(uid: Int, port: Int, address: String): String {
            return "${address}_${uid}_${port}"
        }
    }

    /**
     * Converts the database rows to peer channel descriptions, passing channelId, priority,
     * dataType and clazz in that order. saveChannels stored bandwidth as priority, latency as
     * dataType and qosClass as clazz. Without a database the list is empty.
     */
    fun getChannelInfos(agentId: Int):ArrayList<ChannelDescription> {
        val channels = ArrayList<ChannelDescription>()
        val ret: List<device.db.ChannelDescription> =
            if (!db.isInited()) ArrayList() else db.channelStore.channelDao.getByAgentId(agentId.toLong()) as List<device.db.ChannelDescription>
        ret.forEach {
            channels.add(ChannelDescription(it.channelId, it.priority, it.dataType, it.clazz))
        }
        return channels
    }

    /**
     * A cached entry wins without any database access. Otherwise only the first matching row is
     * returned and cached, and null means no row or no database.
     */
    fun getDeviceInfo(uid: Int, port: Int, address: String): DeviceEntity? {
        val key = cacheKey(uid, port, address)
        val info = deviceCache.get(key)
        if (info != null) {
            DatatransLog.debugWithTag(TAG, "getDeviceId from cache:${info.id}")
            return info
        }
        val ret: List<DeviceEntity> =
            if (!db.isInited()) ArrayList() else db.deviceRepository.queryDevices(uid, port, address)
        if (ret.isNotEmpty()) {
            DatatransLog.debugWithTag(TAG, "getDeviceId cache DeviceInfoMap:${ret[0].id}")
            deviceCache.put(key, ret[0])
            return ret[0]
        }
        DatatransLog.debugWithTag(TAG, "getDeviceId cache DeviceInfoMap empty DeviceDbBean")
        return null
    }

    /**
     * With local set, only enabled cached services are returned, de-duplicated by equality through
     * a HashSet. Each later duplicate is passed to removeLocalService, which drops its agent id
     * from the map and deletes its rows, while the first equal copy stays in the result. Without
     * local, the database path is used instead.
     */
    fun getLocalServiceDescriptions():ArrayList<FrameworkServiceDescription> {
        if (local) {
            val list = services.values.filter { it.enabled }
            val functions = ArrayList(list)
            val cache = HashSet<FrameworkServiceDescription>()

            functions.forEach {
                val success = cache.add(it)
                if (! success ) {
                    removeLocalService(it)
                }
            }

            DatatransLog.verboseWithTag(TAG, "getLocalServiceDescription, cache size is=" + cache.size)
            return ArrayList(cache)
        }

        return getRemoteServiceDescriptions()
    }

    fun getRemoteServiceDescriptions(): ArrayList<FrameworkServiceDescription> {

        val serviceDescs = arrayListOf<ServiceDescriptionEntity>()
        val devices: List<DeviceEntity> = if (!db.isInited()) {
            ArrayList()
        } else {
            val repository = db.deviceRepository
            val localAddress = DeviceRepository.encryptAddress("0.0.0.0")
            if (localAddress == null) {
                ArrayList()
            } else {
                val found: List<DeviceEntity> = repository.deviceDao.getByHmacAddress(localAddress) as List<DeviceEntity>
                found.forEach {
                    DeviceRepository.EncryptSteps(it)
                }
                found
            }
        }
        devices.forEach {
            val ret: List<ServiceDescriptionEntity> =
                if (!db.isInited()) ArrayList() else db.serviceStore.serviceDao.getByDeviceId(it.id) as List<ServiceDescriptionEntity>
            serviceDescs.addAll(ret)
        }

        val deviceInfos = ArrayList<FrameworkServiceDescription>()
        serviceDescs.forEach {
            deviceInfos.add(CommonHelper.toDeviceInfo(it, getChannelInfos(it.agentId)))
        }

        return deviceInfos
    }

    /** The device id each accessory's synced services were stored under, by accessory id. */
    val remoteDeviceIds = ConcurrentHashMap<Long, Int>()

    /** The services stored for the accessory's device (SaveRemoteServiceTask), each agent once. */
    fun getRemoteServiceDescriptions(accessory: AccessoryInfo): List<FrameworkServiceDescription> {
        // An accessory with no recorded device id gets an empty list without touching the
        // database.
        val deviceId = remoteDeviceIds[accessory.accessoryId] ?: return emptyList()
        val rows = if (!db.isInited()) ArrayList() else db.serviceStore.serviceDao.getByDeviceId(deviceId) as List<ServiceDescriptionEntity>
        // distinctBy keeps the first row for each agent id, so repeated rows for one agent yield a
        // single description.
        return rows.distinctBy { it.agentId }.map { CommonHelper.toDeviceInfo(it, getChannelInfos(it.agentId)) }
    }

    /**
     * The map entry and the channel rows go first. The service row is then deleted by agent id and
     * the description's timestamp as an int. The return is -1 when there is no database.
     */
    fun removeLocalService(sd: FrameworkServiceDescription): Int {
        DatatransLog.debugWithTag(
            TAG,
            "removeLocalService:${sd}")
        services.remove(sd.agentId)

        val agentId = sd.agentId
        if (db.isInited()) {
            db.channelStore.channelDao.deleteByAgentId(agentId)
        }

        if (!db.isInited()) {
            return -1
        }
        DatatransLog.debugWithTag("s", "removeLocalService: " + sd.profileId + "," + sd.agentId)
        return db.serviceStore.serviceDao.deleteByAgentId(sd.agentId, sd.timestamp.toInt())
    }

    /**
     * Every channel is stamped with the description's agent id as a Long, which getChannelInfos
     * queries by. Without a database the rows are dropped after a warning.
     */
    fun saveChannels(sd: FrameworkServiceDescription){
        val channelEntities = ArrayList<device.db.ChannelDescription>()
        sd.channels.forEach {
            val ce = device.db.ChannelDescription()
            ce.agentId = sd.agentId.toLong()
            ce.channelId = it.channelId
            ce.clazz = it.qosClass
            ce.priority = it.bandwidth
            ce.dataType = it.latency
            channelEntities.add(ce)
        }
        if (!db.isInited()) {
            DatatransLog.warnWithTag("s", "insertOrUpdateChannelInfo failed. db not init: " + channelEntities.size)
        } else {
            db.channelStore.channelDao.insert(channelEntities)
        }
    }

    /**
     * A cached entity with the same version returns its id with no database access. Otherwise the
     * cache entry is dropped before any database work, and the fresh entity is cached once it has an id.
     */
    fun addOrUpdateDevice(uid: Int, port: Int, version: Int, address: String): Long {
        val key = cacheKey(uid, port, address)
        var entity = deviceCache.get(key)
        // For example, a cached checkSum of 7 with version 7 returns the cached id, but version 8
        // rebuilds the entity.
        if (entity != null && entity.checkSum == version) {
            return entity.id.toLong()
        }

        entity = DeviceEntity()
        entity.deviceName = ""
        entity.transportId = uid
        entity.transportAddress = address
        entity.uuidType = port
        // Dropped before the database work because the entity is re-cached only when the resulting
        // id is above zero.
        deviceCache.remove(key)

        // The prefix test ignores case.
        entity.deviceName = if (address.startsWith("0.0.0.0", true)) "Local" else "Remote"
        entity.checkSum = version

        val id: Long
        if (!db.isInited()) {
            DatatransLog.warnWithTag("s", "insertOrUpdateDeviceInfo failed, db not inited")
            id = -1L
        } else {
            val repository = db.deviceRepository
            // An existing row's id is reused and nothing is written, so the stored checkSum stays
            // as it was while the cache gets the new version.
            val existing = repository.queryDevices(entity.transportId, entity.uuidType, entity.transportAddress)
            if (existing.isNotEmpty()) {
                id = existing[0].id.toLong()
            } else {
                if (!TextUtils.isEmpty(entity.transportAddress)) {
                    val entityAddress = entity.transportAddress
                    var pair: Pair<String, String>? = null
                    if (!TextUtils.isEmpty(entityAddress)) {
                        // When decode yields a value, its second element becomes iv and the hex of
                        // its third becomes encTransportAddress. Otherwise both stay unset.
                        val optional = BytesCodec.decode(null, entityAddress.toByteArray())
                        val triple = if (optional.isPresent) optional.get() else null
                        if (triple != null) {
                            pair = Pair(triple.second, ByteArrayExtKt2.toHex(triple.third))
                        }
                    }
                    if (pair != null) {
                        entity.iv = pair.first
                        entity.encTransportAddress = pair.second
                    }
                    val encodedAddress = DeviceRepository.encryptAddress(entity.transportAddress)
                    if (encodedAddress != null) {
                        entity.hmacTransportAddress = encodedAddress
                    }
                }
                id = repository.deviceDao.insert(entity)
                DatatransLog.verboseWithTag("s", "insertOrUpdateDeviceInfo id:$id")
            }
        }

        // The id is narrowed to Int for the entity, while the Long is what callers receive,
        // including -1 without a database.
        entity.id = id.toInt()
        DatatransLog.debugWithTag(TAG, "addOrUpdateDevice id:$id")
        if (id > 0) {
            deviceCache.put(key, entity)
        }

        return id
    }

    /**
     * The map, the channels and usedUids are updated for every connect mode. Only STATIC services
     * get a service row, so other modes return 0, and STATIC returns -1 without a database.
     */
    fun insertOrUpdateService(sd: FrameworkServiceDescription): Long {
        DatatransLog.debugWithTag(TAG, "SLPTrack - insertOrUpdateService: " + sd)

        ensureUidsLoaded()
        services.put(sd.agentId, sd)
        saveChannels(sd)
        synchronized(usedUids) { usedUids.add(sd.agentId) }
        var deviceId = 0L
        if (ServiceType.STATIC == sd.connectMode) {
            val info = CommonHelper.convertDeviceInfo(sd)
            deviceId = if (!db.isInited()) -1L else db.serviceStore.serviceDao.insert(info)
        }

        return deviceId
    }


    /**
     * Only when local is set do the descriptions enter the map, replacing any entry with the same
     * agent id. Channels are saved for all of them, and without a database the service rows are
     * skipped silently.
     */
    fun insertServiceBatch(sds: ArrayList<FrameworkServiceDescription>, local: Boolean) {
        val entities = ArrayList<ServiceDescriptionEntity>()
        sds.forEach {
            entities.add(CommonHelper.convertDeviceInfo(it))
            if (local) {
                if (services.containsKey(it.agentId)) {
                    DatatransLog.warnWithTag(TAG, "AgentId " + it.agentId + " already exists in cache, will be overwritten")
                }
                services.put(it.agentId, it)
            }
            saveChannels(it)
        }

        DatatransLog.verboseWithTag(TAG, "after insertServiceBatch size: " + services.size)

        if (db.isInited()) db.serviceStore.serviceDao.insertAll(entities)
    }

}
