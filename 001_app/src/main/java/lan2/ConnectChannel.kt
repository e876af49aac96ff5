/*
 * Bridges accessory-layer connection events to LAN session listeners and starts LAN connects. On
 * first access, the init block registers a listener on ConnectedDeviceDisc and opens a channel
 * through ConnectionSession. It keeps the returned clientId, which executeConnect later passes to
 * updateSession. Both callbacks map the accessory's port and transport to a ConnectorType and a
 * role, then send onDeviceConnected or onChannelClosed to every entry of listeners. connect checks
 * the address and hands off to executeConnect, and closeLan calls the session's connect with
 * WLAN_TCP.
 */
package lan2

import app.peer.ConnectionSession
import app.contract.DeviceTypes
import app.common.CommonHelper
import lan2.LanUtil.toConnectionType
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.hex.maskIdentifier
import app.logging2.logConnectionDebug
import app.logging2.logConnectionInfo
import app.logging2.logConnectionWarning
import connection.ConnectionEventListener
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
import device2.ConnectProtocol
import device2.DeviceInfo2
import device2.UidType
import di.definition.DefinitionException
import holder.AgentHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pair.persistence.KscRepository
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import transport.AgentStateListener

internal object ConnectChannel {
   internal const val TAG = "Connect_Channel"

   lateinit var job: Job

   /** The running LAN connect job; a new connect cancels the previous one. */
   var lanHandle: Job? = null
   /**
    * Registered LanSessionListener objects, called in insertion order; connect events reach them
    * on scope, while close events reach them on the callback thread.
    */
   internal val listeners = ArrayList<LanSessionListener>()
   /**
    * The lazy lookups throw DefinitionException on first use if the container has no binding; init
    * uses this one, so a missing ConnectionSession makes the whole object fail to initialize.
    */
   internal val accessoryService by lazy {
      ServiceContainer.registry.resolver.resolve(ConnectionSession::class.java)
         ?: throw DefinitionException("can not resolve class: " + ConnectionSession::class.java.name)
   }
   internal val kscRepository by lazy {
      ServiceContainer.registry.resolver.resolve(KscRepository::class.java)
         ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
   }
   private val sessionRepository by lazy {
      ServiceContainer.registry.resolver.resolve(PairedDeviceRepository::class.java)
         ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
   }
   /**
    * Dispatchers.IO is added last, so it replaces any dispatcher carried in the default scope's
    * context.
    */
   internal val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.IO)
   private val accessoryRegistry = ConnectedDeviceDisc.getInstance()
   internal val networkProvider by lazy {
      ServiceContainer.registry.resolver.resolve(AgentHolder::class.java)
         ?: throw DefinitionException("can not resolve class: " + AgentHolder::class.java.name)
   }

   /**
    * Id of the channel opened in init, assigned exactly once and read by executeConnect.
    */
   internal val clientId: Long

   /**
    * Runs on the first access of ConnectChannel and registers the disc listener before the channel
    * is opened.
    */
   init {
      accessoryRegistry.setListener(object : ConnectionEventListener {
         override fun onConnectionOpened(
            accessory: DeviceInfo2,
            device2: PairDevice,
            isOpened: Boolean
         ) {
            logConnectionInfo(
               TAG,
               "onChannelDormantChanged, accessory" + accessory + " , isDormant=" + isOpened
            )
         }

         override fun onConnectionClosed(
            accessory: DeviceInfo2,
            device: PairDevice
         ) {
            logConnectionInfo(TAG, "onChannelConnected, accessory=$accessory")
            val connectionType = toConnectionType(accessory.port, accessory.transportType)
            logConnectionInfo(TAG, "onChannelConnected, connectorType=$connectionType")
            // Only SPP_INSECURE and WLAN_TCP links are forwarded here; onAgentAdded does the
            // reverse, dropping SPP_INSECURE and forwarding every other type.
            if (connectionType != ConnectorType.SPP_INSECURE && connectionType != ConnectorType.WLAN_TCP) {
               logConnectionDebug(
                  TAG,
                  "onChannelConnected, not spp_insecure or wlan_tcp, ignore"
               )
               return
            }
            // Role 1 maps to SEEKER; any other value, such as 0 or 2, maps to PROVIDER.
            val role =
               if (accessory.role == 1) ConnectRole.SEEKER else ConnectRole.PROVIDER
            // Dispatch runs on the IO scope, so this callback returns before the listeners are
            // called.
            scope.launch {
               val deviceId = accessory.protocolDeviceId.bytesToHex()
               for (listener in listeners) {
                  // The device type comes straight from the PairDevice supplied with the event,
                  // without a repository lookup.
                  listener.onDeviceConnected(
                     deviceId,
                     connectionType,
                     role,
                     device.deviceType
                  )
               }
            }
         }

         // Errors and state changes from the disc are only logged; listeners are not told about
         // them.
         override fun onConnectionError(
            accessory: DeviceInfo2,
            device: PairDevice,
            errorCode: Int
         ) {
            logConnectionWarning(
               TAG,
               "onChannelConnectError, accessory=" + accessory + ", errorCode=" + errorCode
            )
         }

         override fun onConnectionStateChanged(
            accessory: DeviceInfo2,
            device2: PairDevice,
            state: Int
         ) {
            logConnectionInfo(TAG, "onChannelDisconnected, accessory=$accessory")
         }
      })

      // createChannel registers this agent listener, and the returned id identifies the channel in
      // later updateSession calls.
      clientId = accessoryService.createChannel(
         "AgentLan",
         "com.heytap.accessory.internal",
         object : AgentStateListener {
            override fun onAgentAdded(accessory: DeviceInfo2) {
               logConnectionInfo(TAG, "onAccessoryConnected, accessory=$accessory")
               val connectionType = toConnectionType(accessory.port, accessory.transportType)
               if (connectionType == ConnectorType.SPP_INSECURE) {
                  logConnectionDebug(
                     TAG,
                     "onAccessoryConnected, spp_insecure, ignore"
                  )
                  return
               }
               val role =
                  if (accessory.role == 1) ConnectRole.SEEKER else ConnectRole.PROVIDER
               scope.launch {
                  val deviceId = accessory.protocolDeviceId.bytesToHex()
                  // The lookup runs on the IO coroutine; a device missing from the paired
                  // repository yields null, so listeners get a null device type.
                  val device = sessionRepository.getPairedDevice(deviceId)
                  for (listener in listeners) {
                     listener.onDeviceConnected(
                        deviceId,
                        connectionType,
                        role,
                        device?.deviceType
                     )
                  }
               }
            }

            // Removals, dormancy updates and state changes of the agent are only logged.
            override fun onAgentRemoved(accessory: DeviceInfo2) {
               logConnectionInfo(TAG, "hasAlreadyConnected, accessory=$accessory")
            }

            override fun onAgentUpdated(accessory: DeviceInfo2, isDormant: Boolean) {
               logConnectionInfo(
                  TAG,
                  "accessoryEventCallback, onAccessoryDormant accessory" + accessory + " , isDormant=" + isDormant
               )
            }

            override fun onError(errorCode: Int, accessory: DeviceInfo2) {
               logConnectionInfo(TAG, "onAccessoryDisconnected, accessory=" + accessory)
               // Errors for an accessory that is still flagged as connected are logged and not
               // forwarded to listeners.
               if (accessory.isConnected) {
                  logConnectionWarning(TAG, "hidden insecure bt accessory, ignore")
                  return
               }
               // Unlike the connect paths, this loop runs synchronously on the callback thread and
               // recomputes the id and connector type for each listener.
               for (listener in listeners) {
                  val deviceId = accessory.protocolDeviceId.bytesToHex()
                  val connectionType = toConnectionType(accessory.port, accessory.transportType)
                  DeviceTypes.fromMajor(accessory.deviceType)
                  listener.onChannelClosed(
                     deviceId,
                     connectionType
                  )
               }
            }

            override fun onStateChanged(state: Int, accessory: DeviceInfo2) {
               logConnectionWarning(
                  TAG,
                  "accessoryEventCallback, onError, accessory=" + accessory + ", errorCode=" + state
               )
            }

         }
      )
   }

   /**
    * Opens the LAN link to a paired provider over WLAN_TCP through executeConnect, with the same
    * arguments as LanSeeker gives it (the device id is the peer's protocol device id). An empty
    * address opens nothing and gives false. accessoryService.connect is the force close that
    * closeLan uses, so it opens nothing.
    */
   suspend fun connect(addr: String?, deviceId: String, deviceType: app.contract.DeviceType2, port: Int): Boolean {
      if (addr.isNullOrEmpty()) {
         logConnectionWarning(TAG, "Lan_Track, connect, no address for deviceId= " + deviceId.maskIdentifier())
         return false
      }
      logConnectionInfo(
         TAG,
         "Lan_Track, connect, addr= " + addr.maskIdentifier() + ":" + port + ", type= " + deviceType + " deviceId=" + deviceId.maskIdentifier()
      )
      executeConnect(addr, deviceId, deviceType, port)
      // true only means executeConnect returned; it also returns normally after a failed key
      // lookup, so true does not prove that a session update was sent.
      return true
   }

   fun closeLan(
      deviceId: String,
      addr: String
   ) {
      // The transport is fixed to WLAN_TCP and the uid type to DEFAULT; deviceId is only logged,
      // so the call depends on addr alone.
      val transportType = ConnectProtocol.WLAN_TCP
      logConnectionDebug(
         TAG,
         "Lan_Track, forceClose, addr= " + addr.maskIdentifier() + ", transportType= " + transportType + " deviceId=" + deviceId.maskIdentifier()
      )
      accessoryService.connect(addr, transportType, UidType.DEFAULT)
   }
}
