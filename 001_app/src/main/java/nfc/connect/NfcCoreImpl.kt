/*
 * Supplies NFC connection device information as a singleton that looks up its collaborators in the
 * service container when it needs them. Channel connect and disconnect notifications are passed on
 * to registered listeners. disconnectDevice asks the transport to drop an insecure SPP link and
 * then briefly waits for a disconnect signal. That signal is a deferred stored under the
 * hex-encoded protocol device id, completed either by the agent-stopped listener installed at
 * initialization or by notifyChannelDisconnected. The other members read settings, report
 * statistics, and read or reset the shared NFC counters by numeric id.
 */
package nfc.connect

import android.content.Context
import android.os.Process

import app.databus.DataBusSessionHolder
import app.device.DeviceInfoProvider
import app.di3.ServiceContainer
import app.dialog3.SettingUtils
import app.hex.toHex
import app.nfc3.ContextResolver
import app.peer.ForwardingConnection
import connection.AgentClient
import connection.ConnectionEventListener
import connection.ConnectionStatus
import connection.connector.ConnectorType
import connection.disc.ChannelEventListener
import device2.ConnectSecurityFlag
import device2.DeviceInfo2
import di.definition.DefinitionException
import util.AddressFormatter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.ServiceLogger
import nfc.settings.NearInteractionSettings
import nfc.statistics.NfcCounters
import nfc.statistics.NfcStatistics
import pair2.PairDevice
import peldato.config.DeviceFeatureReader
import transport.AgentLifecycleListener
import transport.TransportProxy
import java.util.concurrent.ConcurrentHashMap

internal object NfcCoreImpl : DeviceInfoProvider {

    private const val TAG = "NfcCoreImpl"

    /**
     * Looked up in the service container on first use, so a missing registration only throws when
     * a setting is first read.
     */
    private val context: Context by lazy { resolve<Context>() }
    /**
     * Pending disconnect waits, keyed by hex-encoded device id; an entry exists only while
     * disconnectDevice is waiting.
     */
    private val devicesByProtocolId = ConcurrentHashMap<String, CompletableDeferred<Boolean>>()
    /**
     * Listeners are only added in this object, never removed, and each one is notified on connect
     * and on disconnect.
     */
    private val callbacks = ArrayList<ConnectionEventListener>()

    /**
     * Runs on first access to the object and hooks agent stops, so a pending disconnectDevice wait
     * for that accessory ends early.
     */
    init {
        resolve<ForwardingConnection>().registerListener(object : AgentLifecycleListener {
            override fun onAgentStopped(accessory: DeviceInfo2) {
                ServiceLogger.logInfo(TAG, "onAccessoryDisconnected: accessory=${accessory}")
                devicesByProtocolId[accessory.protocolDeviceId?.toHex()]?.complete(true)
            }

            override fun onAgentStarted(accessory: DeviceInfo2) {
                /* no-op */
            }
        })
    }

    // Looks up a registered service, failing when it is not available.
    private inline fun <reified T : Any> resolve(): T =
        ServiceContainer.scope.registry.get(T::class.java)
            ?: throw DefinitionException("can not resolve class: " + T::class.java.name)

    override var state: Int = 0

    override val nfcState: Int?
        get() = NearInteractionSettings.getNearInteractionState(context)


    override fun notifyChannelDisconnected(accessory: DeviceInfo2, device: PairDevice) {
        // Listeners always receive -1 as the error code from this path.
        val errorCode = -1
        ServiceLogger.logInfo(TAG, "notifyChannelDisconnected: accessory=${accessory}, device=${device}, errorCode=${errorCode}")
        // Completes any pending wait before the early return below, so disconnectDevice is
        // released even for accessories that listeners never hear about.
        devicesByProtocolId[accessory.protocolDeviceId?.toHex()]?.complete(true)

        // Hidden insecure Bluetooth accessories are not reported to the listeners.
        if (accessory.isConnected) {
            ServiceLogger.logFatal(TAG, "hidden insecure bt accessory disconnected, ignore")
            return
        }

        callbacks.forEach { it.onConnectionStateChanged(accessory, device, errorCode) }
    }

    override fun registerChannelCallback(listener: ChannelEventListener) {
        ServiceLogger.logInfo(TAG, "registerChannelCallback: $listener")
        callbacks.add(listener)
    }

    override fun reportEe15Failure(errorCode: Int) {
        ServiceLogger.logInfo(NfcStatistics.TAG, "statistics, nfcEE15HappenFailEvent errorCode = $errorCode")
        // The failure code is sent as a string under a single reason key.
        NfcStatistics.tracker
            .reportCommon("oaf_nfc_ee15_happen_fail_event", "20210001",
                HashMap<String, String>().apply { put("nfcEE15HappenFailReason", errorCode.toString()) })
    }


    override suspend fun disconnectDevice(deviceId: ByteArray) {
        ServiceLogger.logInfo(TAG, "disconnectDevice: ${AddressFormatter.format(deviceId)}")
        resolve<TransportProxy>()
            .disconnectAccessory(deviceId, ConnectorType.SPP_INSECURE)
        // Stored under the same hex key that both disconnect callbacks use, so either of them can
        // complete this deferred.
        val signal = CompletableDeferred<Boolean>().also { devicesByProtocolId[deviceId.toHex()] = it }
        // Waits at most 250 ms; on timeout the result is null, the deferred is cancelled instead,
        // and the function returns normally either way.
        withTimeoutOrNull(250) { signal.await() } ?: signal.cancel()
        // The entry is always removed, so a later disconnect of the same id starts with a fresh
        // wait.
        devicesByProtocolId.remove(deviceId.toHex())
    }

    override fun buildStateEvent(status: ConnectionStatus): AgentClient {

        // Only OPENED maps to open-nfc; every other status yields accept-nfc.
        val name = if (status == ConnectionStatus.OPENED) "open-nfc" else "accept-nfc"

        val packageInfo = lazy(ContextResolver).value

        // The event carries this app's package name and the current process id.
        return AgentClient(
            name,
            "nfc",
            "peldato",
            packageInfo.packageName,
            Process.myPid(),
            status
        )


    }

    override fun notifyChannelConnected(accessory: DeviceInfo2, device: PairDevice) {
        // Only connected accessories get their security flag reset, a heartbeat interval set and a
        // message on the data bus; the send is skipped when no session exists.
        if (accessory.isConnected) {
            accessory.state = ConnectSecurityFlag.DEFAULT.value
            accessory.let {
                resolve<ForwardingConnection>().setHeartbeatInterval(
                    it.id
                )
                resolve<DataBusSessionHolder>()
                    .session?.sendMessage(
                        it
                    )
            }
        }
        ServiceLogger.logInfo(TAG, "notifyChannelConnected: accessory=${accessory}, device=${device}")
        // Every listener is notified through onConnectionClosed, whether or not the accessory was
        // connected.
        callbacks.forEach { it.onConnectionClosed(accessory, device) }
    }


    override val deviceType: Int?
        get() = if (resolve<DeviceFeatureReader>().getPadDeviceFeature().getOrNull() == true) {
            10
        } else {
            8
        }

    override fun getProductName(context: Context): String? = SettingUtils.getEnhancementPath(context)

    override fun getScreenshotSetting(): Int? =
        NearInteractionSettings.getSettingValue(context, 0, "nfc_connect_setting_allow_screenshot")


    override fun increaseCounter(counterId: Int) {
        // Only counters 1 and 2 can be incremented; any other id, including 3 to 6, is ignored.
        when (counterId) {
            1 -> NfcCounters.getInstance().counter1++
            2 -> NfcCounters.getInstance().counter2++
            else -> {
                /* no-op */
            }
        }
    }

    override fun resetCounter(counterId: Int) {
        // Ids 1 to 6 are set to zero; any other id is ignored.
        when (counterId) {
            1 -> NfcCounters.getInstance().counter1 = 0
            2 -> NfcCounters.getInstance().counter2 = 0
            3 -> NfcCounters.getInstance().counter3 = 0
            4 -> NfcCounters.getInstance().counter4 = 0
            5 -> NfcCounters.getInstance().counter5 = 0
            6 -> NfcCounters.getInstance().counter6 = 0
            else -> {
                /* no-op */
            }
        }
    }

    override fun getCounter(counterId: Int): Int? =
        when (counterId) {
            1 -> NfcCounters.getInstance().counter1
            2 -> NfcCounters.getInstance().counter2
            3 -> NfcCounters.getInstance().counter3
            4 -> NfcCounters.getInstance().counter4
            5 -> NfcCounters.getInstance().counter5
            6 -> NfcCounters.getInstance().counter6
            else -> 0
        }


}
