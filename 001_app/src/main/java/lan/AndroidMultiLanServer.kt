/*
 * Runs one multicast UDP server per interface kind (WLAN, AP, tunnel), each held in its own atomic
 * slot. Sends, group joins and group leaves are routed to the slot named by a NetInterfaceType,
 * and ALL fans out to every open slot. prepare first clears the slot through joinGroup, which here
 * stops and empties slots, then builds and starts a SocketGroup and makes sure one shared watcher
 * coroutine runs. Once every slot is empty, joinGroup cancels that watcher. The listener must be
 * set before prepare, and getIpv4 reports the active Wi‑Fi IPv4 address.
 */
package lan

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import advertise2.MulticastChannel
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import app.common.CommonHelper.Companion.createDefaultScope
import app.contract.DeviceAddress
import app.contract.ErrorCode2
import app.contract.ServiceException
import di.definition.DefinitionException
import app.device6.DeviceHelper
import app.di3.ServiceContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import app.log5.DiscLog
import discovery.lan.LanTransport
import app.discovery.udp.MessageListener
import java.net.DatagramPacket
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicReference

class AndroidMultiLanServer : MulticastChannel {
  /**
   * Must be set before prepare; prepare fails with INTERNAL_ERROR while it is null.
   */
  var listener: MessageListener? = null
  var discoveryCallback: LanTransport? = null
  var monitor: AndroidTcpProbeServer? = null
  /**
   * Runs on the IO dispatcher and hosts the watcher job plus the short coroutines that start and
   * cancel it.
   */
  val scope = CoroutineScope(createDefaultScope() + Dispatchers.IO)
  /**
   * Null means the WLAN server is closed; compareAndSet and getAndSet keep at most one server per
   * slot when calls race.
   */
  val wlanServer = AtomicReference<SocketGroup?>(null)
  val apServer = AtomicReference<SocketGroup?>(null)
  val tunnelServer = AtomicReference<SocketGroup?>(null)
  /**
   * Holds the single watcher coroutine; joinGroup clears and cancels it once all three server
   * slots are empty.
   */
  val watcherJob = AtomicReference<Job?>(null)

  override fun getIpv4(): Result<String> = runCatching {
    // lazy(...).value is read at once, so the Context is resolved from the container on every
    // call; a null address becomes a failed Result.
    getActiveIpv4Address(lazy(ContextResolver).value)
      ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "does not have an IPv4 address.")
  }

  override fun prepare(nif: NetInterfaceType, address: DeviceAddress?): Result<Boolean> {
    return try {
      DiscLog.logWarningWithTag(TAG, "open, nif=$nif")
      val messageListener = listener ?: throw ServiceException(
        ErrorCode2.INTERNAL_ERROR,
        "Listener not registered",
      )
      // Stops any server already in this slot, so the compareAndSet below finds null; for ALL it
      // stops every slot before the exception below rejects the request.
      joinGroup(nif)
      if (NetInterfaceType.ALL == nif) {
        throw ServiceException(ErrorCode2.LAN_ERROR_LAN_SERVER_NOT_SUPPORT_OPEN_ALL)
      }
      if (NetInterfaceType.WLAN == nif) {
        // Interface lookup and socket creation errors throw out of getOrThrow into the catch,
        // which returns them as a failure.
        SocketGroup.createServer(
          DeviceHelper.findWlanInterface().getOrThrow(),
          nif,
          address,
        ).getOrThrow().let { server ->
          if (wlanServer.compareAndSet(null, server)) {
            server.start(messageListener)
          }
        }
      } else if (NetInterfaceType.AP == nif) {
        SocketGroup.createServer(
          DeviceHelper.findApInterface().getOrThrow(),
          nif,
          address,
        ).getOrThrow().let { server ->
          if (apServer.compareAndSet(null, server)) {
            server.start(messageListener)
          }
        }
      } else if (NetInterfaceType.TUNNEL == nif) {
        SocketGroup.createServer(
          DeviceHelper.getTunInterface().getOrThrow(),
          nif,
          address,
        ).getOrThrow().let { server ->
          if (tunnelServer.compareAndSet(null, server)) {
            server.start(messageListener)
          }
        }
      }
      // Launched asynchronously, so prepare can return before the watcher exists. A nif that is
      // none of the three kinds opens nothing, yet still reaches here and returns success.
      scope.launch {
        if (watcherJob.get() == null) {
          val job = scope.launch { WatcherJob() }
          // Only one watcher may run; a job that lost the race is cancelled.
          if (!watcherJob.compareAndSet(null, job)) {
            job.cancelAndJoin()
          }
        }
      }
      Result.success(true)
    } catch (e: Throwable) {
      DiscLog.reportErrorWithTag(
        TAG,
        "open failed in nif=$nif. message=${e.message}",
      )
      // Tears down whatever this call may have put into the slot, so a failed prepare leaves that
      // slot closed.
      joinGroup(nif)
      Result.failure(e)
    }
  }

  override fun send(message: ByteArray, host: String, port: Int, nif: NetInterfaceType): Result<Unit> {
    // ALL sends one packet object through every open server and succeeds even when all are closed;
    // a single kind fails with that kind's closed error when its slot is empty.
    return if (NetInterfaceType.ALL == nif) {
      DatagramPacket(message, message.size, InetAddress.getByName(host), port).also { packet ->
        wlanServer.get()?.send(packet)
        apServer.get()?.send(packet)
        tunnelServer.get()?.send(packet)
      }
      Result.success(Unit)
    } else {
      if (NetInterfaceType.WLAN == nif) {
        wlanServer.get()?.send(DatagramPacket(message, message.size, InetAddress.getByName(host), port))
          ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_WLAN_SERVER_IS_CLOSED))
      } else if (NetInterfaceType.AP == nif) {
        apServer.get()?.send(DatagramPacket(message, message.size, InetAddress.getByName(host), port))
          ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_AP_SERVER_IS_CLOSED))
      } else {
        // Kinds other than the four named ones send nothing and succeed.
        if (NetInterfaceType.TUNNEL != nif) {
          Result.success(Unit)
        } else tunnelServer.get()?.send(DatagramPacket(message, message.size, InetAddress.getByName(host), port))
          ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_TUNNEL_SERVER_IS_CLOSED))
      }
    }
  }

  /**
   * Stops and empties slots, every slot for ALL and otherwise only the named one. A repeated call
   * on an empty slot does nothing, and the method always returns success(true).
   */
  override fun joinGroup(nif: NetInterfaceType): Result<Boolean> {
    DiscLog.logWarningWithTag(TAG, "close, nif=$nif")
    if (NetInterfaceType.ALL == nif) {
      wlanServer.getAndSet(null)?.stop("close")
      apServer.getAndSet(null)?.stop("close")
      tunnelServer.getAndSet(null)?.stop("close")
    } else if (NetInterfaceType.WLAN == nif) {
      wlanServer.getAndSet(null)?.stop("close")
    } else if (NetInterfaceType.AP == nif) {
      apServer.getAndSet(null)?.stop("close")
    } else if (NetInterfaceType.TUNNEL == nif) {
      tunnelServer.getAndSet(null)?.stop("close")
    }
    // Example: closing WLAN while AP stays open keeps the watcher running; closing AP afterwards
    // leaves all three empty and cancels it.
    if (
      wlanServer.get() == null
      && apServer.get() == null
      && tunnelServer.get() == null
    ) {
      scope.launch {
        // getAndSet makes sure only one caller cancels a given watcher.
        watcherJob.getAndSet(null)?.also {
          DiscLog.logWarningWithTag(TAG, "Watcher Abort.")
          it.cancelAndJoin()
        }
      }
    }
    return Result.success(true)
  }

  /**
   * Joins the multicast group at address on the chosen servers. For ALL, a missing WLAN server is
   * logged, missing AP or tunnel servers are skipped silently, and the per-server results are
   * dropped in favour of success(true).
   */
  override fun logInfo(nif: NetInterfaceType, address: String): Result<Boolean> {
    return if (NetInterfaceType.ALL == nif) {
      wlanServer.get().let { socketGroup ->
        if (null != socketGroup) {
          socketGroup.joinGroup(address)
        } else DiscLog.reportErrorWithTag(TAG, "wlanSocketGroup.get null")
      }
      apServer.get()?.joinGroup(address)
      tunnelServer.get()?.joinGroup(address)
      Result.success(true)
    } else if (NetInterfaceType.WLAN == nif) {
      wlanServer.get()?.joinGroup(address)?.let { Result.success(it) } ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_WLAN_SERVER_IS_CLOSED))
    } else if (NetInterfaceType.AP == nif) {
      apServer.get()?.joinGroup(address)?.let { Result.success(it) } ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_AP_SERVER_IS_CLOSED))
    } else {
      if (NetInterfaceType.TUNNEL != nif) Result.success(true)
      else tunnelServer.get()?.joinGroup(address)?.let { Result.success(it) } ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_TUNNEL_SERVER_IS_CLOSED))
    }
  }

  /**
   * Leaves the multicast group at address, with the same routing and empty-slot errors as logInfo;
   * ALL ignores the three results.
   */
  override fun logDebug(nif: NetInterfaceType, address: String): Result<Boolean> {
    return if (NetInterfaceType.ALL == nif) {
      val ret1 = wlanServer.get()?.leaveGroup(address)
      val ret2 = apServer.get()?.leaveGroup(address)
      val ret3 = tunnelServer.get()?.leaveGroup(address)
      Result.success(true)
    } else if (NetInterfaceType.WLAN == nif) {
      wlanServer.get()?.leaveGroup(address)?.let { Result.success(it) } ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_WLAN_SERVER_IS_CLOSED))
    } else if (NetInterfaceType.AP == nif) {
      apServer.get()?.leaveGroup(address)?.let { Result.success(it) } ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_AP_SERVER_IS_CLOSED))
    } else {
      if (NetInterfaceType.TUNNEL != nif) Result.success(true)
      else tunnelServer.get()?.leaveGroup(address)?.let { Result.success(it) } ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_TUNNEL_SERVER_IS_CLOSED))
    }
  }

  /**
   * Accepts any host without a lookup and always succeeds.
   */
  override fun resolveAddress(host: String): Result<Unit> {
    return Result.success(Unit)
  }

  /**
   * Looks up the Android Context in the ServiceContainer registry and throws DefinitionException
   * when none is registered.
   */
  object ContextResolver : Function0<Context> {
    override fun invoke(): Context {
      return ServiceContainer.registry.resolver.get(Context::class.java)
        ?: throw DefinitionException(
          "can not resolve class: ${Context::class.java.name}"
        )
    }
  }

  companion object {
    private const val TAG = "AndroidMultiLanServer"

    fun getActiveIpv4Address(context: Context): String? {
      val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      val activeNetwork = connectivityManager.activeNetwork ?: return null
      val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
      return if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        null
      } else connectivityManager.getLinkProperties(activeNetwork)?.linkAddresses.orEmpty().firstOrNull { address ->
        address.address != null
        && !address.address.isLoopbackAddress
        && address.address.hostAddress?.contains(':') == false
      }?.address?.hostAddress
    }
  }
}
