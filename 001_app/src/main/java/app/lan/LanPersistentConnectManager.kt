/*
 * Keeps an in-memory queue of paired LAN device entries, stores each one encrypted through the
 * AES-CTR key store, and runs NSD advertisement and discovery rounds over them. addVeldaNoData
 * checks a pair request, drops the oldest entry when the queue is full, and finds or creates the
 * entry keyed by its derived sp device id. It then writes the entry with insertVeldaNoDataIntoDb
 * and either starts a discovery round through checkIfPairedLan when isSeeker is false, or restarts
 * the advertisement. A round is tracked by currentSpDeviceIndex and spDeviceNum: checkIfPairedLan
 * sets them to 0 and the count of related entries, and each stopNsdDiscovery call advances the
 * index. The call that ends the round reports entries with no result, tries cached addresses,
 * completes pending callbacks and resets both counters to -1 and 0. startNsdRegister and
 * stopNsdRegister open and close the shared serverSocket whose port is advertised.
 */
package app.lan

import android.text.TextUtils
import android.util.ArrayMap
import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceAdvertiseOptions
import app.advertise.NsdModelIdAdvertiseOptions
import app.talvono.uploadNsdDiscoveryEvent
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.device6.DeviceHelper
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import util.AddressFormatter
import app.header.ServiceSmartNetworking
import app.hex.bytesToHex
import app.keystore.BytesCodec
import app.veldano.AesCtrKeyStore
import app.veldano.VeldaNoBytesConsumer
import app.veldano.VeldaNoIdentityConsumer
import app.veldano.VeldaNoKeyConsumer
import app.veldano.VeldaNoKeyPairConsumer
import app.veldano.VeldaNoStringConsumer
import app.veldano.VeldaNoData
import app.logging2.ConnectionLog
import app.pair.reconnect.ReconnectVeldaNoFilter
import app.proto.PantaUtils
import pair.persistence.SpDeviceIdRepository as VeldaNoDmProvider
import com.oplus.peldato.net.wifi.WifiFactory
import di.definition.DefinitionException
import discovery.usecase.advertise
import discovery.usecase.stopDiscover
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import lan2.ConnectChannel
import pair.connecting.wlan.PairInfoProvider
import pair2.PairRequest
import sysevent.SysEventTopic
import java.net.ServerSocket
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger

class LanPersistentConnectManager {

    companion object {
        /**
         * Single shared instance, built on first access to value; building it also calls
         * DeviceHelper.createNetworkManager for routeManager.
         */
        val instanceLazy = lazy { LanPersistentConnectManager() }


        /**
         * Packs dot-separated numeric parts into one Int, eight bits per part, by shifting the
         * running value left and OR-ing in the next part: "1.2.3" gives (((1 shl 8) or 2) shl 8)
         * or 3 = 66051. A part above 255 overlaps its neighbour's bits, a fifth part pushes the
         * first one out, and an empty or non-numeric part throws NumberFormatException.
         */
        fun parseVersionToInt(versionName: String): Int {
            return versionName.split('.')
                .map { it.toInt() }
                .reduce { acc, i -> (acc shl 8) or i }
        }

        /**
         * Removes entries with a null spDeviceIdPlain from the caller's own list. It then keys the
         * rest by the hex of that id, so a later duplicate replaces an earlier one. The result
         * follows the ArrayMap's key order, which need not match the input order.
         */
        fun deduplicateVeldaNoData(notDedupList: MutableList<VeldaNoData>): ArrayList<VeldaNoData> {
            val map: ArrayMap<String, VeldaNoData> = ArrayMap()

            val iterator = notDedupList.iterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                val plain = value.spDeviceIdPlain
                if (plain == null) {
                    iterator.remove()
                    continue
                }
                val key = plain.bytesToHex()
                map[key] = value
            }
            return ArrayList(map.values)
        }

        fun insertVeldaNoDataIntoDb(data: VeldaNoData) {
            ConnectionLog.logConnectionInfoWithTag(
                "LanPersistentConnectManager",
                "insertVeldaNoDataIntoDb: + $data"
            )

            val keyStore = AesCtrKeyStore.AesCtrKeyStoreHolder.instance
            val all = keyStore.dao.all
            // Stored rows come back encrypted, so each one is decrypted first; the search below
            // compares the decrypted spDeviceIdPlain.
            all.forEach { sdpData -> decryptData(sdpData) }
            // reuse the row id of an already stored entry for the same spDeviceId
            val existing = all.firstOrNull { sdpData ->
                sdpData.spDeviceIdPlain.contentEquals(data.spDeviceIdPlain)
            }
            if (existing != null) {
                data.id = existing.id
            }

            // Each block below calls its consumer on data only when the Optional holds a value, so
            // an empty route, IP or id skips that consumer entirely.
            val routeInfo = data.routeInfo
            if (TextUtils.isEmpty(routeInfo)) {
                Optional.empty<String>()
            } else {
                BytesCodec.encrypt(
                    "aes_ctr_key_alias",
                    routeInfo!!.toByteArray()
                ).map { android.util.Pair(it.first, it.second.bytesToHex()) }
            }.ifPresent(VeldaNoIdentityConsumer(data, 0))

            AesCtrKeyStore.findKeyByValue(data.spDeviceIdPlain)
                .ifPresent(VeldaNoKeyConsumer(data, 0))

            // The hash written here is the key that eviction in addVeldaNoData deletes by. An empty
            // id gets no hash.
            val spDeviceIdPlain = data.spDeviceIdPlain
            if (spDeviceIdPlain != null && spDeviceIdPlain.isNotEmpty()) {
                BytesCodec.hash(spDeviceIdPlain)
            } else {
                Optional.empty()
            }.ifPresent(VeldaNoBytesConsumer(data, 0))

            AesCtrKeyStore.findKeyByValue(data.remoteDeviceIdPlain)
                .ifPresent(VeldaNoKeyPairConsumer(data, 0))

            AesCtrKeyStore.findKeyByValue(data.kscAliasPlain)
                .ifPresent(VeldaNoStringConsumer(data, 0))

            AesCtrKeyStore.findKeyByValue(data.modelIdPlain)
                .ifPresent(VeldaNoIdentityConsumer(data, 1))

            val ipAddressPlain = data.ipAddressPlain
            if (TextUtils.isEmpty(ipAddressPlain)) {
                Optional.empty<String>()
            } else {
                BytesCodec.encrypt(
                    "aes_ctr_key_alias",
                    ipAddressPlain!!.toByteArray()
                ).map { android.util.Pair(it.first, it.second.bytesToHex()) }
            }.ifPresent(VeldaNoKeyConsumer(data, 1))

            // When the spDeviceId was already stored, the row is inserted carrying the id reused
            // above.
            keyStore.dao.insert(data)
        }

        /** Fills the plain fields of a stored row from its encrypted ones and their IVs. */
        private fun decryptData(row: VeldaNoData) {
            AesCtrKeyStore.fetchKeyFromAlias(row.bssidIv, row.bssid).ifPresent(VeldaNoStringConsumer(row, 1))
            AesCtrKeyStore.storeKey(row.spDeviceIdIv, row.spDeviceIdEncrypted).ifPresent(VeldaNoIdentityConsumer(row, 2))
            AesCtrKeyStore.storeKey(row.remoteDeviceIdIv, row.remoteDeviceIdEncrypted).ifPresent(VeldaNoKeyConsumer(row, 2))
            AesCtrKeyStore.storeKey(row.kscAliasIv, row.kscAlias).ifPresent(VeldaNoBytesConsumer(row, 1))
            AesCtrKeyStore.storeKey(row.modelIdIv, row.modelId).ifPresent(VeldaNoKeyPairConsumer(row, 1))
            AesCtrKeyStore.fetchKeyFromAlias(row.ipAddressIv, row.ipAddress).ifPresent(VeldaNoStringConsumer(row, 2))
        }

    }
        /**
         * Set by startNsdRegister to a socket on a free port, whose number is advertised, and
         * closed by stopNsdRegister; each start replaces the reference.
         */
        var serverSocket: ServerSocket? = null

    /**
     * Entries for paired devices, oldest at the head, matched by the content of spDeviceIdPlain;
     * addVeldaNoData alone never grows it past 11. Loops over it hold the queue's own lock.
     */
    internal val veldaNoDataQueue : LinkedBlockingDeque<VeldaNoData> = LinkedBlockingDeque()

    /**
     * Callbacks by key; all of them are completed and the map is cleared when stopNsdDiscovery
     * ends a round.
     */
    internal val connMap : ConcurrentHashMap<String, List<ConnectionCallback2>> = ConcurrentHashMap<String, List<ConnectionCallback2>>()
    /**
     * Notified and cleared when stopNsdDiscovery ends a round.
     */
    private val listeners: CopyOnWriteArrayList<Listener> = CopyOnWriteArrayList()

    /**
     * -1 while no discovery round runs; checkIfPairedLan sets it to 0 and each stopNsdDiscovery
     * call increments it.
     */
    internal val currentSpDeviceIndex = AtomicInteger(-1)
    /**
     * Number of calls the current round waits for; 0 when idle.
     */
    internal val spDeviceNum = AtomicInteger(0)

    /**
     * Start of the current discovery round; the upload events report the milliseconds elapsed
     * since then.
     */
    private var startTimeMillis: Long = 0

    /**
     * getDeviceName gives the current route name, which is logged and must be non-empty for a
     * round to start. hasFeature(routeInfo) decides whether an entry's stored route matches it.
     */
    var routeManager: PairInfoProvider = DeviceHelper.createNetworkManager()

    /**
     * Resolved on first use, so a missing EventBusRegistry only throws when addVeldaNoData queues a
     * new entry.
     */
    private val eventBusLazy = lazy {
        ServiceContainer.instance.scope.registry.resolveOrNull(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    /** The event bus registry, resolved through eventBusLazy. */
    val eventBus: EventBusRegistry get() = eventBusLazy.value

    /**
     * onComplete runs when stopNsdDiscovery ends a round.
     */
    interface Listener {
        fun onComplete()
    }

    /**
     * Held in connMap; onComplete runs once for each callback when a discovery round ends.
     */
    interface ConnectionCallback2 {
        fun onComplete()
    }

    /**
     * Records or updates the entry for a paired device and persists it. It stops without touching
     * the queue for a device type other than ordinal 4, or for a null id, model id or kscAlias.
     */
    suspend fun addVeldaNoData(isSeeker: Boolean, request: PairRequest) {
        // Every remote IP joined with ", "; stored as routeInfo when the pairing has a LAN IP.
        val bssid = request.remoteDevice.ipAddresses.joinToString()
        val remoteDevice = request.remoteDevice
        // The two roles differ only in the order in which the local and remote ids are passed.
        val connectParam = if (isSeeker) {
            LanPersistConnectParam(
                remoteDevice.deviceId,
                request.localDevice.idBytes,
                remoteDevice.modelId,
                remoteDevice.kscAlias,
                request.connectionMesh?.ip,
                bssid,
                remoteDevice.deviceType
            )
        } else {
            LanPersistConnectParam(
                request.localDevice.idBytes,
                remoteDevice.deviceId,
                remoteDevice.modelId,
                remoteDevice.kscAlias,
                request.connectionMesh?.ip,
                bssid,
                remoteDevice.deviceType
            )
        }
        when {
            // only a provider of the device type with ordinal 4 is stored
            connectParam.deviceType.ordinal != 4 -> {
                ConnectionLog.logConnectionInfoWithTag(
                    "LanPersistentConnectManager",
                    "provider DeviceType is ${connectParam.deviceType.ordinal}, could not add data!"
                )
            }

            else -> {
                if (connectParam.seekerDeviceId == null || connectParam.providerDeviceId == null) {
                    ConnectionLog.logConnectionInfoWithTag(
                        "LanPersistentConnectManager",
                        "seekerDeviceId or providerDeviceId is null, could not add data!"
                    )
                    return
                }
                if (connectParam.modelId == null || connectParam.kscAlias == null) {
                    ConnectionLog.logConnectionInfoWithTag(
                        "LanPersistentConnectManager",
                        "modelId or kscAlias is null, could not add data!"
                    )
                    return
                }

                // Eviction runs before the lookup below, even when the incoming id is already
                // queued. With 11 entries queued, the head is dropped, leaving 10, and a new entry
                // brings the count back to 11. The dropped row is deleted from the dao by the hash
                // of its id; an empty or null id deletes nothing.
                if (veldaNoDataQueue.size > 10) {
                    ConnectionLog.logConnectionWarningTagged(
                        "LanPersistentConnectManager",
                        "the size of lan data reached max, remove older one"
                    )
                    veldaNoDataQueue.poll()?.let { veldaNoData ->
                        val spDeviceId = veldaNoData.spDeviceIdPlain
                        ConnectionLog.logConnectionInfoWithTag(
                            "LanPersistentConnectManager",
                            "deleteVeldaNoDataFromDb: ${spDeviceId.bytesToHex()}"
                        )
                        val keyStore = AesCtrKeyStore.AesCtrKeyStoreHolder.instance
                        if (spDeviceId != null && spDeviceId.isNotEmpty()) {
                            BytesCodec.hash(spDeviceId)
                                .map { keyStore.dao.deleteByHmac(it) }
                                .orElse(0)
                        }
                    }
                }

                val remoteDeviceId = if (isSeeker) {
                    connectParam.seekerDeviceId
                } else {
                    connectParam.providerDeviceId
                }
                // Resolved only when deriveKey runs just below; throws DefinitionException when no
                // repository is registered.
                val dmProvider by lazy {
                    ServiceContainer.instance.scope.registry.resolveOrNull(VeldaNoDmProvider::class.java)
                        ?: throw DefinitionException("can not resolve class: " + VeldaNoDmProvider::class.java.name)
                }
                // The sp device id is derived from the seeker and provider ids; one that cannot be
                // derived is an empty array, and all such entries share one queue slot.
                val spDeviceId = dmProvider.deriveKey(
                    connectParam.seekerDeviceId,
                    connectParam.providerDeviceId
                ) ?: ByteArray(0)
                val isOldLanData: Boolean
                val veldaNoData: VeldaNoData
                // Compared by array content, so an entry already queued for this pair is updated
                // in place instead of being added again.
                val queued = veldaNoDataQueue.firstOrNull { it.spDeviceIdPlain.contentEquals(spDeviceId) }
                if (queued != null) {
                    isOldLanData = true
                    veldaNoData = queued
                } else {
                    isOldLanData = false
                    veldaNoData = VeldaNoData()
                    veldaNoDataQueue.offer(veldaNoData)
                    veldaNoData.spDeviceIdPlain = spDeviceId
                    veldaNoData.remoteDeviceIdPlain = remoteDeviceId
                    veldaNoData.modelIdPlain = connectParam.modelId
                    // Handlers are registered only when a new entry is queued; updating an
                    // existing entry registers none. The first registration is where eventBusLazy
                    // resolves and may throw.
                    eventBusLazy.value.register(
                        SysEventTopic.Topic114,
                        NetworkUpdateHandler(
                            this@LanPersistentConnectManager
                        )
                    )
                    eventBusLazy.value.register(
                        SysEventTopic.Topic74,
                        NetworkLostHandler(
                            this@LanPersistentConnectManager
                        )
                    )
                }
                // Applied to new and existing entries alike, as UTF-8 bytes.
                veldaNoData.kscAliasPlain =
                    connectParam.kscAlias.toByteArray(Charsets.UTF_8)

                ConnectionLog.logConnectionInfoWithTag(
                    "LanPersistentConnectManager",
                    "addVeldaNoData:  seeker = ${AddressFormatter.formatBytes(connectParam.seekerDeviceId)}" +
                            " provider = ${AddressFormatter.formatBytes(connectParam.providerDeviceId)}" +
                            " modelId = ${AddressFormatter.formatBytes(connectParam.modelId)}" +
                            " kscAlias = ${AddressFormatter.formatString(connectParam.kscAlias)}" +
                            " isOldLanData = $isOldLanData"
                )
                // Without a LAN IP the entry is marked as not bound to a route, which lets
                // checkIfPairedLan count it as related on any route.
                if (!connectParam.lanIp.isNullOrEmpty()) {
                    ConnectionLog.logConnectionInfoWithTag(
                        "LanPersistentConnectManager",
                        "lan pair, update lan"
                    )
                    veldaNoData.ipAddressPlain = connectParam.lanIp
                    veldaNoData.routeInfo = connectParam.bssid
                } else {
                    veldaNoData.isBindRoute = false
                }

                // Persisted on every call, for new and updated entries alike.
                insertVeldaNoDataIntoDb(veldaNoData)

                // With isSeeker false a discovery round starts; otherwise the advertisement is
                // restarted so its filter includes the new id.
                if (!isSeeker) {
                    checkIfPairedLan()
                } else {
                    stopNsdRegister()
                    startNsdRegister()
                }
            }
        }

    }

    /**
     * Called once per expected result; only the call that brings currentSpDeviceIndex up to
     * spDeviceNum ends the round. With 2 related entries, checkIfPairedLan sets 0 and 2; the first
     * call reaches 1 and returns, and the second reaches 2 and ends the round. When idle (-1 and
     * 0), a single call reaches 0 and ends it at once.
     */
    fun stopNsdDiscovery(seeker: Boolean) {
        val currentIndex = currentSpDeviceIndex.incrementAndGet()
        ConnectionLog.logConnectionWarningWithTag(
            "LanPersistentConnectManager",
            "VeldaNoManager, currentSPDeviceIndex = $currentIndex sSPDeviceNum = $spDeviceNum"
        )
        if (currentIndex < spDeviceNum.get()) {
            //还没有查询完成
            return
        }

        val resultArrayList = ArrayList<VeldaNoData>()
        // Refers to the live queue, not a copy; the lock is held for the whole pass.
        val queueSnapshot = veldaNoDataQueue

        synchronized(queueSnapshot) {

            // checkIfPairedLan cleared isRouteInfoSet on every entry before the round, so a false
            // flag here means no result came back. A set flag is collected and cleared again for
            // the next round.
            queueSnapshot.forEach { veldaNoData ->
                if (veldaNoData.isRouteInfoSet) { //正常返回
                    resultArrayList.add(veldaNoData)
                    veldaNoData.isRouteInfoSet = false
                } else { //丢失，进行丢失处理
                    ConnectionLog.logConnectionInfoWithTag(
                        "LanPersistentConnectManager",
                        "nsd discovery did not return, bean route:${AddressFormatter.formatString(veldaNoData.routeInfo)}" +
                                " lan:${AddressFormatter.formatString(veldaNoData.ipAddressPlain)}" +
                                " current route ${AddressFormatter.formatString(routeManager.getDeviceName())}"
                    )
                    //NSD查询没有回调，如果路由匹配且有缓存，从缓存连接
                    if (!seeker && routeManager.hasFeature(veldaNoData.routeInfo)) {
                        // Reached only with seeker false and a stored route matching the current
                        // one; the cached IP is then tried directly.
                        if (!veldaNoData.ipAddressPlain.isNullOrEmpty()) {
                            ConnectionLog.logConnectionInfoWithTag(
                                "LanPersistentConnectManager",
                                "nsd discovery did not return, but cache is not empty, try to connect..."
                            )
                            //尝试连接
                            connectToLanProvider(veldaNoData)
                        }
                    }
                    // Each unanswered entry is reported with result 0 and the time since the round
                    // started.
                    uploadNsdDiscoveryEvent(
                        0, System.currentTimeMillis() - startTimeMillis,
                        "", veldaNoData.nsdApp, 0, AddressFormatter.formatString(routeManager.getDeviceName())
                    )
                }
            }

            if (listeners.isNotEmpty()) {
                listeners.forEach { it.onComplete() }
                listeners.clear()
            }
        }

        // Back to idle, so checkIfPairedLan accepts a new round.
        spDeviceNum.set(0)
        currentSpDeviceIndex.set(-1)

        ConnectionLog.logConnectionInfoWithTag(
            "LanPersistentConnectManager",
            "stop nsd discovery..."
        )
        // Stops the "lan_service" discovery client. The advertisement uses the separate
        // "lan_service_" client and stays up unless the branch below restarts it.
        stopDiscover(DiscoveryClient("lan_service"))
        if (!seeker) {
            stopNsdRegister()
            startNsdRegister()
        }

        // Every callback in the map completes once, then the map is emptied so the next round
        // starts with none.
        for (value in connMap.values) {
            value.forEach {
                it.onComplete()
            }
        }
        listeners.forEach { it.onComplete() }

        connMap.clear()
        listeners.clear()
    }


    /**
     * Starts a LAN connection to the entry's cached IP, identified by the hex of its remote id. It
     * reports the attempt with result 1 and the time since the round started.
     */
    fun connectToLanProvider(veldaNoData: VeldaNoData) {
        val remoteDeviceId = veldaNoData.remoteDeviceIdPlain.bytesToHex()
        val ipAddress = veldaNoData.ipAddressPlain
        // Cancels the previous job before replacing lanHandle, so the handle always refers to the
        // latest attempt.
        ConnectChannel.lanHandle?.cancel(null)
        ConnectChannel.lanHandle = ConnectChannel.scope.launch {
            ConnectChannel.connect(ipAddress, remoteDeviceId, DeviceType2.TV, 46888)
        }
        uploadNsdDiscoveryEvent(
            1, System.currentTimeMillis() - startTimeMillis,
            AddressFormatter.formatString(veldaNoData.ipAddressPlain), veldaNoData.nsdApp, 1,
            AddressFormatter.formatString(routeManager.getDeviceName())
        )
    }

    /**
     * Advertises over NSD a filter built from every queued spDeviceId, together with the port of a
     * new server socket. Both callers in this class stop the previous registration first, which
     * closes the old socket.
     */
    fun startNsdRegister() {

        //构建本地 spDeviceId 列表
        val spDeviceIds: ArrayList<ByteArray?> = ArrayList()
        // Ids are copied out under the queue's lock; a null id is added to the list as well.
        synchronized(veldaNoDataQueue) {
            veldaNoDataQueue.forEach { veldaNoData ->
                spDeviceIds.add(veldaNoData.spDeviceIdPlain)
            }
        }
        //构建布隆过滤器
        val spDeviceIdFilter = PantaUtils.buildBloomFilter(spDeviceIds)
        val client = DiscoveryClient("lan_service_")

        ConnectionLog.logConnectionInfoWithTag(
            "LanPersistentConnectManager",
            "start nsd register..."
        )

        // Blocks the calling thread until advertise returns.
        runBlocking {
            // Port 0 lets the system pick a free port; that port goes into the advertisement.
            val socket = ServerSocket(0)
            serverSocket = socket
            val options: AdvertiseOptionsBase = DeviceAdvertiseOptions(
                NsdModelIdAdvertiseOptions(spDeviceIdFilter, socket.localPort)
            )
            options.plan = Plan(DiscoveryStrategy2.NSD)
            advertise(client, options, null)
        }

    }

    /**
     * Undoes startNsdRegister by stopping the "lan_service_" client and closing the server socket;
     * the field keeps the closed socket until the next start.
     */
    fun stopNsdRegister() {
        ConnectionLog.logConnectionInfoWithTag(
            "LanPersistentConnectManager",
            "start nsd unregister"
        )
        stopDiscover(DiscoveryClient("lan_service_"))
        serverSocket?.close()
    }


    /**
     * Starts a discovery round for the queued entries that fit the current route. Returns true
     * when a round starts or one is already running. Returns false when Wi-Fi is not connected,
     * the route name is empty or no entry is related.
     */
    suspend fun checkIfPairedLan(): Boolean {
        if (currentSpDeviceIndex.get() != -1) {
            ConnectionLog.logConnectionInfoWithTag(
                "LanPersistentConnectManager",
                "checkIfPairedLAN: SDP discovering, ignore this request..."
            )
            return true
        }
        // Resolved only at createManager below; throws DefinitionException when no WifiFactory is
        // registered.
        val wifiFactory by lazy {
            ServiceContainer.instance.scope.registry.resolveOrNull(WifiFactory::class.java)
                ?: throw DefinitionException("can not resolve class: " + WifiFactory::class.java.name)
        }
        val wifiManager = wifiFactory.createManager()
        if (wifiManager == null || !wifiManager.isConnected) {
            ConnectionLog.logConnectionWarningTagged(
                "LanPersistentConnectManager",
                "checkIfPairedLAN: wifi is not enable, return..."
            )
            return false
        }
        if (routeManager.getDeviceName().isEmpty()) {
            ConnectionLog.logConnectionWarningTagged(
                "LanPersistentConnectManager",
                "checkIfPairedLAN: route is null or empty..."
            )
            return false
        }

        // An entry counts as related when it is not bound to a route or its stored route matches.
        // The early return false inside this block leaves the counters idle.
        val relatedSize = synchronized(veldaNoDataQueue) {
            var relatedVeldaNoSize = 0
            veldaNoDataQueue.forEach { veldaNoData ->
                if (!veldaNoData.isBindRoute || routeManager.hasFeature(veldaNoData.routeInfo)) {
                    relatedVeldaNoSize++
                }
            }
            if (relatedVeldaNoSize == 0) {
                ConnectionLog.logConnectionWarningTagged(
                    "LanPersistentConnectManager",
                    "checkEnvironment: related lan sdp data is empty..."
                )
                return false
            }

            // Flags are cleared on every entry, related or not, so stopNsdDiscovery can tell which
            // entries got a result.
            veldaNoDataQueue.forEach { veldaNoData ->
                veldaNoData.isRouteInfoSet = false
            }
            relatedVeldaNoSize
        }
        // Marks the round as running; with 3 related entries, stopNsdDiscovery ends the round on
        // its third call.
        currentSpDeviceIndex.set(0)
        spDeviceNum.set(relatedSize)
        ConnectionLog.logConnectionInfoWithTag(
            "LanPersistentConnectManager",
            "start nsd discovery...")
        val route = routeManager.getDeviceName()
        startTimeMillis = System.currentTimeMillis()
        // The handler gets this manager and the route name read at the start of the round.
        val callback = VeldaNoResultHandler(this@LanPersistentConnectManager, route)
        // The filter carries copies of every queued id, including entries not counted as related,
        // or null when no entry has an id.
        val veldaNoFilter: ReconnectVeldaNoFilter = ReconnectVeldaNoFilter(
            deviceIds = synchronized(this)
            {
                val ids = LinkedBlockingDeque<ByteArray>()
                veldaNoDataQueue.forEach { veldaNoData ->
                    veldaNoData.spDeviceIdPlain?.let { ids.add(it) }
                }
                if (ids.isEmpty()) {
                    null
                } else {
                    ids.map { it.clone() }.toTypedArray()
                }
            }
        )
        ServiceSmartNetworking().startLanService(
            callback,
            veldaNoFilter
        )


        return true
    }
}
