/*
 * Owns a fixed set of seven system-state observers built around one provider and tears them down
 * on demand. Each observer carries an atomic flag. stopObservers clears each flag with
 * compareAndSet and unregisters that observer's topics only when the flag was set. Repeated or
 * concurrent calls therefore unregister each topic once, and observers never registered are
 * skipped.
 */
package fusion.discovery.cache

import app.log5.DiscLog
import app.observers.HotspotObserver
import app.wifi2.ObserverCallbacks
import app.wifi2.ObserverSingleCallback
import app.observers.P2pObserver
import app.observers.UwbObserver
import app.wifi2.WifiConnectivityObserver
import app.wifi.WifiEventRegistrar
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import kotlinx.coroutines.launch
import sysevent.SysEventTopic

class PublishCoordinator(val provider: FusionProvider) {
    /**
     * Each observer gets its own AcBaseClient wrapping this coordinator rather than a shared
     * instance.
     */
    val stateObserver: WifiEventRegistrar = WifiEventRegistrar(StateNoOpAction, AcBaseClient(this))
    val wifiObserver: WifiConnectivityObserver = WifiConnectivityObserver(WifiNoOpAction, AcBaseClient(this), AcLogHelper, AcBaseClient(this))
    /**
     * Each time the second argument is invoked, it launches ProviderLaunchBlock in the provider's
     * coroutine scope.
     */
    val p2pObserver: P2pObserver = P2pObserver(NoOpAction) { provider.scope.launch(block = ProviderLaunchBlock(provider)) }
    val hotspotObserver: HotspotObserver = HotspotObserver(HotspotNoOpAction, EmptyAction)
    val nfcObserver: ObserverSingleCallback = ObserverSingleCallback(BleAdvertiser)
    val usbObserver: ObserverCallbacks = ObserverCallbacks(AppServicesBean, AccountState(this))
    val uwbObserver: UwbObserver = UwbObserver(LogBuilder, PtcChannelManager(this))

    fun stopObservers() {
        // This observer uses a started flag instead of registered and unregisters both state
        // topics.
        if (stateObserver.started.compareAndSet(true, false)) {
            stateObserver.eventBus.value.unregister(SysEventTopic.StateChanged)
            stateObserver.eventBus.value.unregister(SysEventTopic.StateUpdated)
        }

        // The Wi-Fi observer covers four topics, reaches its bus through a function call, and logs
        // before unregistering.
        if (wifiObserver.registered.compareAndSet(true, false)) {
            DiscLog.logWarningWithTag("WifiConnectivityObserver", "off.")
            wifiObserver.eventBus().unregister(SysEventTopic.WifiStateChanged)
            wifiObserver.eventBus().unregister(SysEventTopic.ConnectivityChanged)
            wifiObserver.eventBus().unregister(SysEventTopic.WifiNetworkChanged)
            wifiObserver.eventBus().unregister(SysEventTopic.WifiLinkChanged)
        }

        // Each remaining observer unregisters one changed topic and one updated topic for its own
        // subsystem.
        if (uwbObserver.registered.compareAndSet(true, false)) {
            uwbObserver.wifiState.value.unregister(SysEventTopic.UwbStateChanged)
            uwbObserver.wifiState.value.unregister(SysEventTopic.UwbStateUpdated)
        }

        if (p2pObserver.registered.compareAndSet(true, false)) {
            p2pObserver.wifiState.value.unregister(SysEventTopic.P2pStateChanged)
            p2pObserver.wifiState.value.unregister(SysEventTopic.P2pStateUpdated)
        }

        if (hotspotObserver.registered.compareAndSet(true, false)) {
            hotspotObserver.wifiState.value.unregister(SysEventTopic.HotspotStateChanged)
            hotspotObserver.wifiState.value.unregister(SysEventTopic.HotspotStateUpdated)
        }

        if (nfcObserver.registered.compareAndSet(true, false)) {
            nfcObserver.wifiState.value.unregister(SysEventTopic.NfcStateChanged)
            nfcObserver.wifiState.value.unregister(SysEventTopic.NfcStateUpdated)
        }

        if (usbObserver.registered.compareAndSet(true, false)) {
            usbObserver.wifiState.value.unregister(SysEventTopic.UsbStateChanged)
            usbObserver.wifiState.value.unregister(SysEventTopic.UsbStateUpdated)
        }
    }
}
