/*
 * Turns system event topics and advertise-stop results into SchedulerMessages and sends each to
 * the start or stop handler. init registers the start topics with AdvertiseStartedHandler and the
 * stop topics with AdvertiseStoppedHandler on the lazily created event bus. cleanUp unregisters
 * them, cancels the collector and clears isScheduleInitialized. The first emitMessage while
 * uninitialized handles its message directly and starts a SchedulerFlowCollector on this scope.
 * After that, messages travel through schedulerFlow.
 */
package app.senseless

import app.advertise.AdvertiseResultListener
import app.common.CommonHelper
import app.contract.AdvertiseState as AdvStopType
import app.logging2.ConnectionLog
import app.events.EventBusRegistry as EventScheduleManager
import sysevent.SysEventTopic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SenselessScheduler(
    private val onStartHandler: OnStartFunction,
    private val onStopHandler: OnStopFunction,
    internal val listener: SenselessSpecialConfigurationApi
) : AdvertiseResultListener {

    /**
     * This flag is read outside the lock in emitMessage and set to true inside it; volatile makes
     * the reset done by cleanUp visible to other threads.
     */
    @Volatile
    internal var isScheduleInitialized: Boolean = false
    /**
     * Children of this scope are cancelled in cleanUp and before a collector starts, so an earlier
     * collector does not keep running next to a new one.
     */
    private val scope: CoroutineScope = CoroutineScope(
        CommonHelper.createDefaultScope() + Dispatchers.Default
    )
    private val scheduleManager: Lazy<EventScheduleManager> = lazy(
        { ConnectionServiceProvider() as EventScheduleManager }
    )
    /**
     * Replay 0 means a new collector never sees old messages; with DROP_OLDEST a fourth pending
     * message evicts the oldest instead of suspending the emitter.
     */
    internal val schedulerFlow: MutableSharedFlow<SchedulerMessage> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val startEvents: List<SysEventTopic> = listOf(
        SysEventTopic.Topic101.instance,
        SysEventTopic.Topic28.instance,
        SysEventTopic.Topic98.instance,
        SysEventTopic.Topic91.instance,
        SysEventTopic.Topic70.instance,
        SysEventTopic.Topic1.instance,
        SysEventTopic.Topic0.instance,
        SysEventTopic.Topic100.instance,
        SysEventTopic.Topic99.instance,
        SysEventTopic.Topic26.instance,
        SysEventTopic.Topic92.instance
    )
    private val stopEvents: List<SysEventTopic> = listOf(
        SysEventTopic.Topic27.instance,
        SysEventTopic.Topic96.instance,
        SysEventTopic.Topic90.instance,
        SysEventTopic.Topic69.instance
    )

    /**
     * A senseless stop first resets the current count, then is routed as a stop event; an
     * all-advertising stop is routed as a start event.
     */
    override fun onResult(advertiseStopType: AdvStopType) {
        if (advertiseStopType == AdvStopType.BLE_SENSELESS_ADV_STOPPED) {
            this.listener.resetCurCount()
        }

        // The mapping depends on declaration order: ordinal 0 becomes BLE_SENSELESS_ADV_STOPPED, 1
        // becomes BLE_ALL_ADV_STOPPED, and any other ordinal throws.
        val messageType: SchedulerEventType = when (advertiseStopType.ordinal) {
            0 -> SchedulerEventType.BLE_SENSELESS_ADV_STOPPED
            1 -> SchedulerEventType.BLE_ALL_ADV_STOPPED
            else -> throw NoWhenBranchMatchedException()
        }
        val isStartEvent: Boolean = advertiseStopType == AdvStopType.BLE_ALL_ADV_STOPPED
        this.emitMessage(
            event = SchedulerMessage(
                msgType = messageType,
                isStartEvent = isStartEvent
            )
        )
    }

    /**
     * Registers the start topics with the started handler and the stop topics with the stopped
     * handler; cleanUp unregisters them all.
     */
    fun init() {
        for (event in this.startEvents) {
            this.scheduleManager.value.register(event, AdvertiseStartedHandler(this))
        }
        for (event in this.stopEvents) {
            this.scheduleManager.value.register(event, AdvertiseStoppedHandler(this))
        }
    }

    /**
     * After cleanUp the flag is false, so the next emitMessage handles its message directly and
     * starts a new collector.
     */
    fun cleanUp() {
        ConnectionLog.logConnectionInfoWithTag("SenselessScheduleImpl", "clean up schedule")
        for (event in this.startEvents) {
            this.scheduleManager.value.unregister(topic = event)
        }
        for (event in this.stopEvents) {
            this.scheduleManager.value.unregister(topic = event)
        }
        this.scope.coroutineContext.cancelChildren(null)
        this.isScheduleInitialized = false
    }

    /**
     * When called from emitMessage this runs on the emitter's thread, not in the scheduler scope.
     */
    fun handleMessage(event: SchedulerMessage) {
        if (event.isStartEvent) {
            ConnectionLog.logConnectionWarningWithTag(
                "SenselessScheduleImpl",
                "--Senseless Event Changed-- handleStartEvent is ${event.msgType}"
            )
            this.onStartHandler(event.msgType)
        } else {
            ConnectionLog.logConnectionWarningWithTag(
                "SenselessScheduleImpl",
                "--Senseless Event Changed-- handleStopEvent is ${event.msgType}"
            )
            this.onStopHandler(event.msgType)
        }
    }

    fun emitMessage(event: SchedulerMessage) {
        // UNKNOWN messages reach neither the flow nor the handlers.
        if (event.msgType == SchedulerEventType.UNKNOWN) {
            return
        }
        val emitted: Boolean = this.schedulerFlow.tryEmit(value = event)
        ConnectionLog.logConnectionInfoWithTag("SenselessScheduleImpl", "schedulerFlow tryEmit: $event")
        // With no collector yet, tryEmit succeeds and drops the message, so it is handled here too.
        if (!emitted || !this.isScheduleInitialized) {
            ConnectionLog.logConnectionInfoWithTag(
                "SenselessScheduleImpl",
                "schedulerFlow tryEmit fail, execute handleMessageData immediately. isInitSchedulerFlow=${this.isScheduleInitialized}"
            )
            this.handleMessage(event = event)
            // The flag is checked again under the lock, so two concurrent first emits launch one
            // collector, while each still handles its own message above.
            synchronized(this) {
                if (!this.isScheduleInitialized) {
                    // Any collector left from before is cancelled before the new one is launched.
                    this.scope.coroutineContext.cancelChildren(null)
                    this.isScheduleInitialized = true
                    this.scope.launch {
                        SchedulerFlowCollector(this@SenselessScheduler).run()
                    }
                }
            }
        }
    }
}
