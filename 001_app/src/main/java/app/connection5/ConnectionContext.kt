package app.connection5

import accessory.register.AccessoryManager
import android.os.Bundle
import android.os.SystemClock
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.content.Context
import app.accessory.AccessoryInfo
import app.bluetooth.BluetoothSocketHelper
import app.bluetooth.insecure.InsecureL2capConnection
import app.bluetooth.insecure.L2capServerListener
import connection.raw.ConnectRequest
import galnorix.AuthHandshake
import blr.BtUuidParam
import crypto2.SecretKeyParams
import app.common.CommonHelper
import app.databus.DataBusSessionManager
import app.devicename.ConnectionManager
import app.di3.ServiceContainer
import app.net.LinkConfig
import app.psm.BtConnectParams
import app.shared.BtConnection
import app.psm.ChannelInfo
import app.psm.Connection2
import app.psm.ConnectionEngine
import app.psm.ConnectionEventListener
import app.psm.MessageListener
import blr.BtValueParam
import com.oplus.pantaconnect.connectivity.wifi.socket.WifiSocketConnection
import datatrans.channel.ServiceResolver
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import device2.DeviceInfo2
import device2.UidType
import error.CardPayload
import networkquality.AccessoryEventDispatcher
import protocol.message.Frame
import thread.ThreadManager
import transport2.TransportLimits
import transport2.TransportSender
import kotlinx.coroutines.runBlocking
import pair.persistence.PairedDeviceRepository
import java.io.IOException
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The connection engine that ConnectionManagerFactoryImpl builds: it opens the accessories' links
 * (one [Connection2] per accessory, process-wide, from ConnectionRegistry: the insecure
 * RFCOMM link, InsecureBtRfConnection, the insecure L2CAP one, InsecureL2capConnection, and the WLAN
 * one, WifiSocketConnection), writes the frames handed to
 * [sendByte] on them and hands the frames they read to the listener bound to the accessory, as read,
 * and to the transport (TransportSender.receive). A link that comes up is kept with AccessoryController
 * (event 114) with its default session, and the local services are synced to it; one that fails
 * to come up is reported as event 111, one that goes down as 115.
 */
class ConnectionContext : ConnectionEngine {
    private val sessionId = NEXT_SESSION.incrementAndGet()
    private val callbacks = ConcurrentHashMap<Int, MessageListener>()
    private val options = ConcurrentHashMap<Int, LinkConfig.Option>()
    private val timeouts = ConcurrentHashMap<Int, Int>()
    private val windows = ConcurrentHashMap<Int, Int>()
    private val incoming = LinkedBlockingQueue<Byte>()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private val extras = Bundle()
    @Volatile private var lastActivity = SystemClock.elapsedRealtime()
    @Volatile private var lastStatus: Byte = STATUS_OK

    private fun touch() {
        lastActivity = SystemClock.elapsedRealtime()
    }

    override fun getSessionId(): Int? = sessionId

    /** The port the engine takes WLAN links on, once it accepts them. */
    override fun getPort(): Int? = server?.localPort

    override fun bind(device: DeviceInfo2, timeout: Int, address: ConnectionEventListener?): Boolean {
        if (address != null) listeners[device.id] = address
        touch()
        return true
    }

    /** Opens the link of [device] as its client; false when no link of its transport stands here. */
    override fun connect(device: DeviceInfo2, option: LinkConfig.Params): Boolean {
        touch()
        val accessory = device as? AccessoryInfo ?: return false
        val link = createLink(accessory) ?: return false
        open(accessory, link)
        return true
    }

    /** Takes the link of [device] as the accepting end: as [connect], the link's socket given. */
    override fun accept(device: DeviceInfo2, option: LinkConfig.Params): Boolean = connect(device, option)

    override fun subscribe(device: DeviceInfo2, timeout: Int, requestID: ConnectionEventListener): Boolean =
        bind(device, timeout, requestID)

    /** Closes the link of [device] (ConnectionCloseTask); a null device names none. */
    override fun disconnect(device: DeviceInfo2?) {
        device ?: return
        listeners.remove(device.id)
        ConnectionRegistry.clearConnection(CHANNEL, device.id)
        links.remove(device.id)?.let { ConnectionCloseTask(it).run() }
        touch()
    }

    override fun setTimeout(requestID: Int, size: Int) {
        timeouts[requestID] = size
    }

    override fun setWindow(requestID: Int, size: Int) {
        windows[requestID] = size
    }

    override fun isExpired(durationMillis: Long): Boolean =
        SystemClock.elapsedRealtime() - lastActivity > durationMillis

    override fun isAttached(device: DeviceInfo2): Boolean = listeners.containsKey(device.id)

    override fun isConnected(device: DeviceInfo2): Boolean = links[device.id]?.getStatus() == 1

    override fun isReady(): Boolean = links.values.any { it.getStatus() == 1 }

    override fun getExtras(): Bundle = extras

    /** After [time] milliseconds, tells [transport] that flow [flowId] is due. */
    override fun schedule(time: Long, flowId: Int, transport: ConnectionEventListener) {
        scheduler.schedule(Runnable { transport.onSend(flowId, 0, 0, System.currentTimeMillis()) }, time, TimeUnit.MILLISECONDS)
    }

    /** Waits up to [time] milliseconds for a received byte; 0 when none came. */
    override fun readByte(time: Long): Byte = incoming.poll(time, TimeUnit.MILLISECONDS) ?: 0

    override fun readStatus(size: Long): Byte = lastStatus

    /** Closes every link and stops taking links (a later [acceptConnection] listens again). */
    override fun reset() {
        links.keys.forEach { id ->
            ConnectionRegistry.clearConnection(CHANNEL, id)
            links.remove(id)?.let { ConnectionCloseTask(it).run() }
        }
        synchronized(LOCK) {
            runCatching { server?.close() }
            rfcommServers.values.forEach { runCatching { it.close() } }
            runCatching { L2capServerListener.getInstance().closeServer(UidType.INSECURE.value) }
            server = null
            rfcommServers.clear()
        }
        listeners.clear()
        callbacks.clear()
        incoming.clear()
        lastStatus = STATUS_OK
        touch()
    }

    override fun getProperty(key: String): String? = extras.getString(key)

    /** Writes the frame of [payload] on the link of accessory [accessoryId]; fails when it has no open link. */
    override fun sendByte(accessoryId: Long, value: Long, payload: ChannelInfo): Byte {
        val link = links[accessoryId]
        lastStatus = if (link != null && link.read(payload, value) == 0) STATUS_OK else STATUS_FAILED
        touch()
        return lastStatus
    }

    override fun registerCallback(transport: Int, interval: Int, size: Int, listener: MessageListener): Boolean {
        callbacks[transport] = listener
        return true
    }

    override fun setOption(transport: Int, value: LinkConfig.Option): Boolean {
        options[transport] = value
        return true
    }

    /**
     * Starts taking the links peers open: insecure and origin RFCOMM links ([acceptRfcomm]), insecure L2CAP ones
     * ([acceptL2cap]), and WLAN links,
     * on the port of the WLAN link's params (CommonHelper.createConnectionParam); each is kept as an
     * accessory of its peer's address with the local end as the server (role 2).
     */
    override fun acceptConnection() {
        acceptRfcomm(UidType.INSECURE.value)
        acceptRfcomm(UidType.INSECURE_ORIGIN.value)
        acceptL2cap()
        synchronized(LOCK) {
            if (server != null) return
            val port = (CommonHelper.createConnectionParam(WLAN, UidType.DEFAULT.value, CHANNEL, 0L) as BtValueParam).value
            server = try {
                ServerSocket(port)
            } catch (e: IOException) {
                DatatransLog.errorWithTag(TAG, "accept on $port failed: $e")
                return
            }
        }
        val socketServer = server ?: return
        ThreadManager.get().executor.execute {
            while (!socketServer.isClosed) {
                val socket = runCatching { socketServer.accept() }.getOrNull() ?: break
                val accessory = AccessoryInfo(socket.inetAddress.hostAddress ?: "", FLAG_WLAN, 0).apply {
                    accessoryId = AccessoryController.getInstance().nextAccessoryId()
                    port = WLAN
                    transportType = UidType.DEFAULT.value
                    role = 2
                    // The peer is the paired device at the link's address, as the RFCOMM accept's authentication finds it.
                    pairedDeviceAt(address)?.let { protocolDeviceId = it }
                }
                val link = createLink(accessory) as WifiSocketConnection
                link.socket = socket
                open(accessory, link)
            }
        }
    }

    /**
     * Takes RFCOMM links on the service record of [uidType]: an insecure one is authenticated
     * (AuthHandshake, as the accepting end) before its link opens with the key agreed; an origin one
     * opens as it came, and is told to the listener registered for its transport type
     * ([registerCallback], the raw accept's AcceptConnectionListener) with its channel type.
     */
    private fun acceptRfcomm(uidType: Int) {
        val adapter = (BluetoothSocketHelper.getContext().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        val uuid = (CommonHelper.createConnectionParam(SPP, uidType, CHANNEL, 0L) as BtUuidParam).uuid
        val socketServer = synchronized(LOCK) {
            if (rfcommServers[uidType] != null) return
            runCatching { BluetoothSocketHelper.listenInsecureRfcomm(adapter, uuid) }.getOrNull()?.also { rfcommServers[uidType] = it } ?: return
        }
        ThreadManager.get().executor.execute {
            while (true) {
                val socket = runCatching { socketServer.accept() }.getOrNull() ?: break
                val accessory = AccessoryInfo(socket.remoteDevice.address, FLAG_BT, 0).apply {
                    accessoryId = AccessoryController.getInstance().nextAccessoryId()
                    port = SPP
                    transportType = uidType
                    role = 2
                    isInsecureChannel = true
                    this.socket = socket
                }
                if (uidType == UidType.INSECURE_ORIGIN.value) {
                    val link = createLink(accessory) as? BtConnection ?: continue
                    open(accessory, link)
                    if (accessory.isConnected) callbacks[SPP]?.onEvent(link.connectType, accessory)
                    continue
                }
                val answered = runCatching {
                    AuthHandshake(accessory, socket, object : AuthHandshake.AuthListener {
                        override fun onAuthenticated(params: SecretKeyParams) {
                            accessory.secretKey = params
                            createLink(accessory)?.let { open(accessory, it) }
                        }

                        override fun onAuthFailed() {
                            runCatching { socket.close() }
                        }
                    })
                }
                if (answered.isFailure) runCatching { socket.close() }
            }
            synchronized(LOCK) { rfcommServers.remove(uidType, socketServer) }
        }
    }

    /**
     * Takes insecure L2CAP links on the L2CAP listen (L2capServerListener, which answers each link's
     * authentication): each opens on the socket it came in on, with the key agreed (the link's write).
     */
    private fun acceptL2cap() {
        val listen = runCatching { L2capServerListener.getInstance() }.getOrNull() ?: return
        listen.start(0, 1, UidType.INSECURE.value, object : MessageListener {
            override fun onEvent(type: Int, info: AccessoryInfo) {
                info.accessoryId = AccessoryController.getInstance().nextAccessoryId()
                info.port = BLR
                info.transportType = UidType.INSECURE.value
                info.role = 2
                info.isInsecureChannel = true
                val link = createLink(info) as? InsecureL2capConnection ?: return
                links[info.accessoryId] = link
                link.open()
                val listener = LinkListener(info, link)
                link.listener = listener
                val status = link.write(info, ConnectRequest(info.address, transportType = BLR))
                // A missing key is told by the link itself (-1140).
                if (link.errorCode == 0) listener.onSend(BLR, status, 0, info.accessoryId)
            }

            override fun onAck(state: Int, weight: Int, item: AccessoryInfo?) {
                DatatransLog.warnWithTag(TAG, "L2CAP accept failed: $state")
                item?.socket?.let { runCatching { it.close() } }
            }

            override fun onFrame(discovery: BtConnectParams, type: Int, size: Int) = Unit
        })
    }

    /**
     * The link of the accessory's transport, from ConnectionRegistry (an RFCOMM link for the insecure
     * uid types of Bluetooth, an L2CAP link for BLR, a TCP link for WLAN, ...); null for none.
     */
    private fun createLink(accessory: AccessoryInfo): Connection2? =
        ConnectionRegistry.getOrCreateConnection(accessory.port, accessory.transportType, CHANNEL, accessory.accessoryId)

    private fun open(accessory: AccessoryInfo, link: Connection2) {
        links[accessory.accessoryId] = link
        link.open()
        ConnectionProcessTask(link, accessory, LinkListener(accessory, link)).run()
    }

    /** Hears one link: its state, the frames it reads and the writes it did. */
    private class LinkListener(val accessory: AccessoryInfo, val link: Connection2) : ConnectionEventListener {
        override fun onSend(flowID: Int, requestID: Int, type: Int, timestamp: Long) {
            val bound = listeners[accessory.accessoryId]
            if (requestID == 1) {
                accessory.isConnected = true
                accessory.maxMessageLength = MAX_MESSAGE_LENGTH
                TransportSender.getInstance().configureSession(
                    accessory.accessoryId, ConnectionManager.DEFAULT_SESSION_ID, 4, TransportLimits.PRIORITY_HIGHEST
                )
                AccessoryController.getInstance().addAccessory(accessory)
                link.resetState()
                AccessoryManager.getInstance().updateRemoteDevices(1, emptyList())
                dataBus?.run { createReservedSession(accessory); onAccessoryConnectionReady(accessory) }
            } else if (links.remove(accessory.accessoryId, link)) {
                ConnectionRegistry.clearConnection(CHANNEL, accessory.accessoryId)
                ConnectionCloseTask(link).run()
                if (accessory.isConnected) {
                    AccessoryController.getInstance().removeAccessory(accessory.accessoryId)
                    dataBus?.closeReservedSession(accessory)
                } else {
                    AccessoryEventDispatcher.dispatchAccessoryEvent(111, type, accessory)
                }
            }
            // Bound listeners (the raw and SCP connects') read state 2 as connected, any other as down.
            bound?.onSend(flowID, if (requestID == 1) 2 else 3, type, timestamp)
        }

        /** A frame read: its transport header (ProtocolFrameUtils.formHeader) names its session. */
        override fun onReceive(flowID: Int, timestamp: Long, payload: CardPayload?): Int {
            listeners[accessory.accessoryId]?.onReceive(flowID, timestamp, payload)
            if (payload == null || payload.length() < 2) return 1
            val bytes = payload.array()
            val start = payload.offset()
            val tag = (bytes[start].toLong() and 0xf shl 6) or (bytes[start + 1].toLong() and 0xfc shr 2)
            payload.setOffset(start + 2)
            payload.setLength(payload.length() - 2)
            TransportSender.getInstance().receive(accessory.accessoryId, Frame.buildFrame(accessory.accessoryId, tag, payload, 0))
            return 0
        }

        override fun onEvent(flowID: Long, timestamp: Int, requestID: Long, type: ChannelInfo?) {
            listeners[accessory.accessoryId]?.onEvent(flowID, timestamp, requestID, type)
        }
    }

    private companion object {
        const val TAG = "ConnectionContext"

        /** The device id of the paired device whose WLAN or saved address is [address]; null for none. */
        fun pairedDeviceAt(address: String): ByteArray? = runCatching {
            val paired = ServiceContainer.context.registry.resolve(PairedDeviceRepository::class.java) as PairedDeviceRepository
            runBlocking { paired.getAllPairedDevices() }
                .firstOrNull { address == it.deviceIp || address in it.ipAddresses || address.equals(it.address, ignoreCase = true) }?.deviceId
        }.getOrNull()

        val NEXT_SESSION = AtomicInteger()
        const val STATUS_OK: Byte = 0
        const val STATUS_FAILED: Byte = 1
        const val WLAN = 8
        const val FLAG_WLAN = 0x08
        const val SPP = 2
        const val FLAG_BT = 0x02
        const val BLR = 64

        /** The channel type of the engine's links (the params' first channel). */
        const val CHANNEL = 1

        /** The largest message a link takes: what a frame's two-byte length carries, less the 31 header bytes TransportLimits.getBufferSize adds. */
        const val MAX_MESSAGE_LENGTH = 0xffff - 31
        val LOCK = Any()

        /** The links, by accessory id, and the listeners bound to accessories: one engine's, process-wide. */
        val links = ConcurrentHashMap<Long, Connection2>()
        val listeners = ConcurrentHashMap<Long, ConnectionEventListener>()

        /** The data bus, which keeps a reserved session for each link that is up. */
        val dataBus get() = runCatching { ServiceResolver.instance().session as? DataBusSessionManager }.getOrNull()

        @Volatile
        var server: ServerSocket? = null

        /** The RFCOMM listens, by uid type. */
        val rfcommServers = ConcurrentHashMap<Int, BluetoothServerSocket>()
    }
}
