/*
 * Reports whether the peer-to-peer link is idle, used internally or used externally, as the
 * connectionStatus of device-info models. The state comes from a StateFlow that
 * DelegatingP2pStatusProcessor exposes. getModel reads the flow's current value, while observe
 * starts a coroutine on the IO dispatcher that collects it. For each state, the coroutine logs and
 * reports a statistics event, then sends the state's code to the observer. collectJob stops a
 * second observe call from starting another collector while the first is still active.
 */
package app.hotspot

import app.di3.ServiceContainer
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import devicemanagement.DeviceIdGenerator
import devicemanagement.DeviceInfoUpdate
import devicemanagement.ModelObservable
import devicemanager.DeviceManagerLog
import app.devicemgr.DeviceRecord as DeviceInfo
import di.definition.DefinitionException
import lookup.ServiceLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import p2p.collision.DelegatingP2pStatusProcessor
import p2p.collision.P2pState
import statistics.StatisticsTracker

internal class P2pStatusSource : ModelObservable<DeviceInfo> {
    private val statusFlow: StateFlow<P2pState>?
    private val scope = CoroutineScope(Dispatchers.IO)
    private var collectJob: Job? = null

    /**
     * Resolution runs eagerly despite the lazy wrapper, because .value is read at once. A missing
     * binding therefore makes the constructor throw DefinitionException.
     */
    init {
        statusFlow =
            lazy {
                ServiceContainer.container.definitions.resolve(DelegatingP2pStatusProcessor::class.java)
                    ?: throw DefinitionException("can not resolve class: " + DelegatingP2pStatusProcessor::class.java.name)
            }.value.status()
    }

    override fun getModel(): Any {
        // IDLE is 0, INTERNAL_USED is 1, EXTERNAL_USED is 2; a null flow also reports 0.
        return when (statusFlow?.value) {
            P2pState.IDLE -> 0
            P2pState.INTERNAL_USED -> 1
            P2pState.EXTERNAL_USED -> 2
            null -> 0
        }
    }

    override fun observe(observer: (DeviceInfoUpdate.UpdateRequest<DeviceInfo>) -> Unit) {
        val stateFlow = statusFlow ?: return
        // Only one collector may run at a time. A live job causes a warning and an early return,
        // while a finished or cancelled job is replaced by a new one.
        collectJob?.takeIf { it.isActive }?.let {
            DeviceManagerLog.warn("DeviceP2PStatusSource", "collectP2pStatusJob is already active")
            return
        }
        collectJob = scope.launch {
            stateFlow.collectLatest { state ->
                val p2pStatus = stateFlow.value
                val eventArgs: HashMap<String, String> = HashMap()
                // The statistic records the ordinal of stateFlow.value, read again at this point.
                // The observer below instead gets the collected state, mapped through the when.
                eventArgs["p2p_being_used_result"] = p2pStatus.ordinal.toString()
                // The tracker is looked up through ServiceLookup on first use within each
                // collected state and cast to StatisticsTracker.
                val statistics by lazy { ServiceLookup.instance() as StatisticsTracker }
                DeviceManagerLog.warn(
                    "EventTransferStatistic",
                    "DeviceP2pStatus: $eventArgs",
                )
                statistics.reportCommon(
                    "daily_p2p_being_used_result",
                    "20210004",
                    eventArgs,
                )


                observer(
                    DeviceInfoMessage(
                        deviceId = DeviceIdGenerator.getLocalDeviceId(),
                        protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId(),
                        connectionStatus = DeviceInfoMessage.ConnectionStatus(
                            when (state) {
                                P2pState.IDLE -> 0
                                P2pState.INTERNAL_USED -> 1
                                P2pState.EXTERNAL_USED -> 2
                            }.toString()
                        )
                    )
                )
            }
        }
    }
}
