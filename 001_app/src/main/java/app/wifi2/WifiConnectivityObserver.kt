package app.wifi2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * `WifiConnectivityObserver` — хранит колбэки на события, связанные с Wi-Fi:
 * - появление сети
 * - исчезновение сети
 * - включение/выключение режима раздачи точки доступа (Wi-Fi AP)
 *
 * @param onNetworkAvailable Действие при событии NetworkAvailable
 * @param onNetworkLost Действие при событии NetworkLost
 * @param onWifiApOn Действие, когда устройство включает раздачу Wi-Fi
 * @param onWifiApOff Действие, когда устройство выключает раздачу Wi-Fi
 */
class WifiConnectivityObserver(
    onNetworkAvailable: () -> Unit,
    onNetworkLost: () -> Unit,
    onWifiApOn: () -> Unit,
    onWifiApOff: () -> Unit
) {
    /** Вызывается при событии NetworkAvailable. */
    val onNetworkAvailable: () -> Unit = onNetworkAvailable

    /** Вызывается при событии NetworkLost. */
    val onNetworkLost: () -> Unit = onNetworkLost

    /** Вызывается при включении Wi-Fi точки доступа */
    val onWifiApOn: () -> Unit = onWifiApOn

    /** Вызывается при отключении Wi-Fi точки доступа */
    val onWifiApOff: () -> Unit = onWifiApOff

    /**
     * The container lookup is a lambda handed to lazyInit rather than run in the constructor body;
     * whenever it runs without a registered EventBusRegistry, it throws DefinitionException.
     */
    val wifiState: EventBusRegistry by CommonUtils.lazyInit {
        ServiceContainer.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * Starts false and nothing in this class changes it. Note that onNetworkLost and onWifiApOff
     * both take a NotifyStopLanLauncher.
     */
    val registered = AtomicBoolean(false)
}
