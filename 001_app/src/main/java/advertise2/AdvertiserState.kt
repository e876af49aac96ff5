/*
 * Holds the shared state that the advertiser relies on: a multicast transport, an optional
 * NetStateListener, an optional controller, an ordered set of StatusCallbacks and an unlock
 * counter. It also builds several observer controllers, each given lambdas to run on network,
 * hotspot, screen, service, quick-connect or tunnel events. The lambdas read listener, controller
 * and callbacks only when an event fires, so values assigned later apply to later events, and
 * events that fire while these are null are not delivered to them. WLAN, AP and tunnel events go
 * to the listener with the result of fetchAccountDigest (null when it yields none) and to every
 * callback with a text message, while the other events are passed to the controller.
 */
package advertise2

import app.codec.CommonUtils
import app.codec.fetchAccountDigest
import app.peldato.cloud.AppServicesBean as ConnectionLifecycle
import app.wifi.observer.HotspotController
import app.wifi.observer.LanServerController
import app.wifi.observer.NetworkController
import app.wifi.observer.TunnelController
import app.wifi.observer.VpnController
import app.wifi.observer.WifiApController
import app.wifi.observer.WifiConnectivityController
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import lan.AndroidMultiLanServer
import lan.OplusWifiHolder
import utils.CommonUtils as NetworkChecker

/**
 * 这是LanAdvertiship所依赖的状态相关的类
 */
class AdvertiserState(
    transport: AndroidMultiLanServer,
    wifiHolder: OplusWifiHolder
) {
    init {
        CoroutineScope(Dispatchers.IO)
    }

    /**
     * The server passed to the constructor is exposed only through the MulticastChannel interface.
     */
    val transport: MulticastChannel = transport
    /**
     * Every lambda calls this with a safe call, so events before assignment reach only the
     * callbacks.
     */
    var listener: NetStateListener? = null
    var scope: CoroutineScope? = null
    var controller: ConnectionLifecycle? = null
    /**
     * Keeps registration order for notifications and ignores a callback that is added twice.
     */
    val callbacks: LinkedHashSet<StatusCallback> = LinkedHashSet()
    /**
     * Counts screen unlocks and is reset near Int.MAX_VALUE so it never overflows.
     */
    val refCount: AtomicInteger = AtomicInteger(0)

    // 本地网络监视
    val stateMachine: WifiConnectivityController = WifiConnectivityController(
        // wlan is available
        {
            listener?.onAvailable(NetInterfaceType.WLAN, CommonUtils.fetchAccountDigest().getOrNull())
            callbacks.forEach {
                it.onAvailable(NetInterfaceType.WLAN, "Wlan is available")
            }
            // Only the WLAN-available path also tells the controller, after the listener and
            // callbacks have been notified.
            controller?.wlanAvailable()
        },
        // wlan is unavailable
        {
            // Loss of the interface reaches the listener as enabled=false and reaches callbacks as
            // onUnavailable.
            listener?.onEnabledChanged(NetInterfaceType.WLAN, false)
            callbacks.forEach {
                it.onUnavailable(NetInterfaceType.WLAN, "Wlan is unavailable")
            }
        },
        // ap is available
        {
            listener?.onAvailable(NetInterfaceType.AP, CommonUtils.fetchAccountDigest().getOrNull())
            callbacks.forEach {
                it.onAvailable(NetInterfaceType.AP, "Ap is available")
            }
        },
        // ap is unavailable
        {
            listener?.onEnabledChanged(NetInterfaceType.AP, false)
            callbacks.forEach {
                it.onUnavailable(NetInterfaceType.AP, "Ap is unavailable")
            }
        },
        {
            // This lambda only forwards the cellular event and notifies neither the listener nor
            // the callbacks.
            controller?.cellularAvailable()
        },
        {
            // The controller is told about WLAN only if WLAN is currently available when this
            // event fires.
            if (NetworkChecker.isWlanAvailable()) {
                controller?.wlanAvailable()
            }
        }
    )

    /**
     * Both lambdas check the live state of each interface and report only on those that are
     * currently available, so WLAN and AP may both be reported, or neither.
     */
    val wifiMachine: NetworkController = NetworkController(
        {
            // wlan is available
            if (NetworkChecker.isWlanAvailable()) {
                listener?.onAvailable(NetInterfaceType.WLAN,
                        CommonUtils.fetchAccountDigest().getOrNull())
                callbacks.forEach {
                    it.onAvailable(NetInterfaceType.WLAN, "QuickDeviceConnectOn")
                }
            }
            // ap is available
            if (NetworkChecker.isApAvailable()) {
                listener?.onAvailable(NetInterfaceType.AP,
                        CommonUtils.fetchAccountDigest().getOrNull())
                callbacks.forEach {
                    it.onAvailable(NetInterfaceType.AP, "QuickDeviceConnectOn")
                }
            }
        },
        {
            // wlan is unavailable
            if (NetworkChecker.isWlanAvailable()) {
                // This runs only while WLAN still reports available; the listener gets
                // enabled=true while the callbacks get onUnavailable.
                listener?.onEnabledChanged(NetInterfaceType.WLAN,true)
                callbacks.forEach {
                    it.onUnavailable(NetInterfaceType.WLAN, "QuickDeviceConnectOff")
                }
            }
            // ap is unavailable
            if (NetworkChecker.isApAvailable()) {
                listener?.onEnabledChanged(NetInterfaceType.AP, true)
                callbacks.forEach {
                    it.onUnavailable(NetInterfaceType.AP, "QuickDeviceConnectOff")
                }
            }
        }
    )

    /**
     * Both lambdas re-announce each available interface to the listener, first as disabled and
     * then as available with a freshly fetched digest; the callbacks are not notified.
     */
    val hotspotMachine: WifiApController = WifiApController(
        {
            // wlan availble
            if (NetworkChecker.isWlanAvailable()) {
                listener?.onEnabledChanged(NetInterfaceType.WLAN, false)
                listener?.onAvailable(NetInterfaceType.WLAN,
                        CommonUtils.fetchAccountDigest().getOrNull())
            }
            // ap availble
            if (NetworkChecker.isApAvailable()) {
                listener?.onEnabledChanged(NetInterfaceType.AP, false)
                listener?.onAvailable(NetInterfaceType.AP,
                        CommonUtils.fetchAccountDigest().getOrNull())
            }
            // The controller hears about the login only after the listener has been updated.
            controller?.accountLogin()
        },
        {
            // wlan availble
            if (NetworkChecker.isWlanAvailable()) {
                listener?.onEnabledChanged(NetInterfaceType.WLAN, false)
                listener?.onAvailable(NetInterfaceType.WLAN,
                        CommonUtils.fetchAccountDigest().getOrNull())
            }
            // ap availble
            if (NetworkChecker.isApAvailable()) {
                listener?.onEnabledChanged(NetInterfaceType.AP, false)
                listener?.onAvailable(NetInterfaceType.AP,
                        CommonUtils.fetchAccountDigest().getOrNull())
            }
            controller?.accountLogout()
        }
    )

    /**
     * Only unlock has an action, and the second event is given NoOpAction.
     */
    val screenMachine: LanServerController = LanServerController(
        {
            // on unlock
            if (refCount.get() > Int.MAX_VALUE - 100) {
                refCount.set(1)
            }
            refCount.incrementAndGet()
            transport.logDebug(NetInterfaceType.ALL, "leaveMulticastGroup before join")
            transport.logInfo(NetInterfaceType.ALL, "Screen Unlock, count=${refCount.get()}")
        },
        NoOpAction
    )

    /**
     * A device-name event is passed only to the controller.
     */
    val serviceMachine: TunnelController = TunnelController(
        { controller?.deviceNameChanged() }
    )

    /**
     * A quick-connect event only calls taldalorRegisterSuccess on the controller.
     */
    val quickConnectMachine: HotspotController = HotspotController(
        {
            controller?.taldalorRegisterSuccess()
        })

    /**
     * Mirrors the WLAN and AP pattern for the tunnel interface, with no controller call.
     */
    val tunnelMachine: VpnController = VpnController(
        {
            listener?.onAvailable(NetInterfaceType.TUNNEL, CommonUtils.fetchAccountDigest().getOrNull())
                callbacks.forEach {
                    it.onAvailable(NetInterfaceType.TUNNEL, "Tunnel is available")
                }
        },
        {
            listener?.onEnabledChanged(NetInterfaceType.TUNNEL, false)
            callbacks.forEach {
                it.onUnavailable(NetInterfaceType.TUNNEL, "Tunnel is unavailable")
            }
        })
}
