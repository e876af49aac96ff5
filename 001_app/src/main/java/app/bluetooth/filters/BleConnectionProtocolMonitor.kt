/*
 * Watches a BLE link, tracking screen state and read activity, and closes the link when reads
 * stall. startMonitor attaches screen, app-install and accessory listeners and starts a coroutine
 * scope. ScreenStateListener records each screen change and feeds it through eventChannel, and
 * monitorLoop takes either that event or a one-second tick. A screen event upserts a screen
 * packet; on screen-on after a recorded screen-off, it checks read staleness at once or three
 * seconds later. A tick disconnects when the screen is off, reads are stale and certain packets
 * are waiting. Install changes and new connections enqueue a five-byte install-state packet.
 * disconnect closes the handle and calls stopMonitor, which detaches the listeners and resets both
 * timestamps.
 */
package app.bluetooth.filters

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import app.bluetooth.PowerUtils
import app.bluetooth.ScreenOffHandler
import app.bluetooth.ScreenOnHandler
import app.di3.ServiceContainer
import app.peer.ForwardingConnection
import peldato.config.SystemSettingsReader
import com.oplus.peldato.connectivity.ble.AppStateListener as AppStateReceiver
import datatrans.logging.DatatransLog
import datatrans.logging.PrefixedLogger
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import sysevent.SysEventTopic
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class BleConnectionProtocolMonitor {

    /**
     * The monitor scope, and so the loop and the delayed screen checks, all run on the IO pool.
     */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
    private val loopDelayMs: Long = 1000L
    /**
     * Grace period after screen-on: a read gap this long disconnects at once, and the delayed
     * check waits this long before testing again.
     */
    private val screenDelayMs: Long = 3000L
    /**
     * elapsedRealtime is monotonic and keeps counting in deep sleep, so screen-off gaps include
     * sleep time.
     */
    val elapsedClock: () -> Long = { SystemClock.elapsedRealtime() }
    val logger = PrefixedLogger("[AW-BLE]", "BleConnectionProtocolMonitor")

    /**
     * Resolved from the service registry on first use; a missing binding throws
     * DefinitionException out of startMonitor or stopMonitor.
     */
    private val bleServiceLazy: Lazy<ForwardingConnection> = lazy {
        (ServiceContainer.registry.resolver.resolve(ForwardingConnection::class.java)
            ?: throw DefinitionException("can not resolve class: ${ForwardingConnection::class.java.name}")) as ForwardingConnection
    }

    /**
     * Conflated: if several screen changes arrive before the loop reads, only the latest survives,
     * which is all handleScreenEvent needs.
     */
    val eventChannel = Channel<Boolean>(Channel.CONFLATED)

    /**
     * Zero means no read recorded yet; isReadStale seeds it and stopMonitor resets it.
     */
    val lastReadTimeMs = AtomicLong(0)
    /**
     * Zero means no screen-off seen this session, and handleScreenEvent skips its screen-on checks
     * until it is set.
     */
    val screenOffTimeMs = AtomicLong(0)
    private val appReceiverRegistered = AtomicBoolean(false)

    /**
     * Null until the first screen change after start and again after stopMonitor. The periodic
     * tick treats null as on, and the delayed check treats it as not off.
     */
    @Volatile
    var screenOn: Boolean? = null

    private val accessoryListener = AccessoryConnectionListener(this)
    private val screenListener = ScreenStateListener(this)
    private val appStateListener = AppStateReceiver(this)

    /**
     * Read and written under stateLock by startMonitor and stopMonitor.
     */
    var monitoring = false
    private val stateLock = Any()
    var scope: CoroutineScope? = null
    var sendQueue: BleSendCacheQueue? = null
    var connection: ConnectionHandle? = null
    var loopJob: Job? = null
    var screenOffJob: Job? = null

    interface ConnectionHandle {
        fun close()
    }

    /**
     * Each of these three classes resolves the Context from the registry on every call and throws
     * DefinitionException when none is bound.
     */
    private class ContextForUnregister private constructor() : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
        companion object { val instance = ContextForUnregister() }
    }

    private class ContextForRegister private constructor() : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
        companion object { val instance = ContextForRegister() }
    }

    private class ContextForPackageCheck private constructor() : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
        companion object { val instance = ContextForPackageCheck() }
    }

    companion object {
        private const val MOBILE_PACKAGE = "com.heytap.health"
        private const val INTL_PACKAGE = "com.heytap.health.international"
        private const val APP_EVENT_MARKER_HIGH: Byte = 0xAF.toByte()
        private const val APP_EVENT_MARKER_LOW: Byte = 0xAF.toByte()
        private const val APP_EVENT_TYPE_INSTALL_STATE_SYNC: Byte = 0x31
        /**
         * Stale-read threshold for the periodic tick while the screen is off.
         */
        private const val LONG_TIME_NO_READ_MS = 3500L
    }

    /**
     * A package that isn't installed makes getPackageInfo throw, which lands in the catch, is
     * logged as an error and returns false.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            val context = ContextForPackageCheck.instance.invoke() as Context
            context.packageManager?.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            logger.error("[AppEvt]isAppInstalled error", e)
            false
        }
    }

    fun registerAppStateReceiver() {
        // compareAndSet keeps a second call from registering the receiver twice; unregister flips
        // the flag back.
        if (appReceiverRegistered.compareAndSet(false, true)) {
            try {
                val context = ContextForRegister.instance.invoke() as Context
                val filter = IntentFilter().apply {
                    addAction(Intent.ACTION_PACKAGE_ADDED)
                    addAction(Intent.ACTION_PACKAGE_REMOVED)
                    addDataScheme("package")
                }
                context.registerReceiver(appStateListener, filter)
                logger.warn("[AppEvt]registerAppStateReceiver success")
            } catch (e: Exception) {
                logger.error("[AppEvt]registerAppStateReceiver error", e)
            }
        }
    }

    private fun unregisterAppStateReceiver() {
        if (appReceiverRegistered.compareAndSet(true, false)) {
            try {
                val context = ContextForUnregister.instance.invoke() as Context
                context.unregisterReceiver(appStateListener)
                logger.warn("[AppEvt]unregisterAppStateReceiver success")
            } catch (e: Exception) {
                logger.error("[AppEvt]unregisterAppStateReceiver error", e)
            }
        }
    }

    /**
     * Runs on each accessory connection. It checks the international package when the export flag
     * reads exactly true and the other package otherwise, then enqueues whether that package is
     * installed. Failures, including an unresolved settings reader, are only logged.
     */
    fun syncAppStateOnConnection() {
        try {
            val regionConfig = (ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")) as SystemSettingsReader
            val installed = if (regionConfig.isExportVersion().getOrNull() == true) {
                isAppInstalled(INTL_PACKAGE)
            } else {
                isAppInstalled(MOBILE_PACKAGE)
            }
            val expected = byteArrayOf(
                APP_EVENT_MARKER_HIGH,
                APP_EVENT_MARKER_LOW,
                0x00,
                APP_EVENT_TYPE_INSTALL_STATE_SYNC,
                (if (installed) 1 else 0).toByte(),
            )
            sendQueue?.enqueue(null, expected)
        } catch (e: Exception) {
            logger.error("[AppEvt]syncAppStateOnConnection error", e)
        }
    }

    /**
     * Builds the same install-state packet as syncAppStateOnConnection from the receiver's result.
     * With no monitor running, sendQueue is null and nothing is sent.
     */
    fun handleAppStateEvent(isInstalled: Boolean) {
        try {
            val packet = byteArrayOf(
                APP_EVENT_MARKER_HIGH,
                APP_EVENT_MARKER_LOW,
                0x00,
                APP_EVENT_TYPE_INSTALL_STATE_SYNC,
                (if (isInstalled) 1 else 0).toByte(),
            )
            sendQueue?.enqueue(null, packet)
            logger.warn("[AppEvt]enqueued app state packet, isInstalled=$isInstalled, queueSize=${sendQueue?.size()}")
        } catch (e: Exception) {
            logger.error("[AppEvt]handleAppStateEvent error", e)
        }
    }

    /**
     * Each pass waits for whichever comes first, a screen event or a tick. The ticker fires at
     * once and then every second. An exception in one pass is logged and the loop goes on, and the
     * ticker is cancelled on every exit path.
     */
    suspend fun monitorLoop() {
        val loopChannel = ticker(delayMillis = loopDelayMs, initialDelayMillis = 0L)
        try {
            // stopMonitor nulls scope, so a disconnect made inside this loop also ends it at the
            // next check.
            while (scope?.isActive == true) {
                try {
                    select<Unit> {
                        // A closed channel yields a null result here, which is ignored.
                        eventChannel.onReceiveCatching { result ->
                            result.getOrNull()?.let { handleScreenEvent(it) }
                        }
                        loopChannel.onReceiveCatching { handlePeriodicTick() }
                    }
                } catch (e: Exception) {
                    logger.error("monitor loop error", e)
                }
            }
        } finally {
            loopChannel.cancel()
        }
    }

    /**
     * Screen-off cancels any pending delayed check. On screen-on, once a screen-off time exists,
     * it disconnects at once if the read gap already reaches three seconds; otherwise it schedules
     * one re-check three seconds later. Example: screen off at 10000, last read at 9000, screen on
     * at 12500: 12500-9000=3500 ≥ 3000, so it disconnects now. With the last read at 11000 the gap
     * is 1500, so a check runs at 15500 and disconnects unless a read came after 12500.
     */
    private fun handleScreenEvent(screenOn: Boolean) {
        try {
            val eventPacket = byteArrayOf(
                APP_EVENT_MARKER_HIGH,
                APP_EVENT_MARKER_LOW,
                0x00,
                0x11,
                (if (screenOn) 1 else 0).toByte(),
            )
            sendQueue?.upsertScreenState(eventPacket)

            if (!screenOn) {
                screenOffJob?.cancel()
                screenOffJob = null
            } else {
                val offTime = screenOffTimeMs.get()
                if (offTime > 0) {
                    val offDuration = elapsedClock() - offTime
                    logger.warn("[ScreenEvt]screen off duration: ${offDuration}ms")
                    if (isReadStale(screenDelayMs)) {
                        logger.warnWithThrowable("[ScreenEvt]screen off LongTimeNoRead, disconnecting...", null)
                        disconnect()
                    } else {
                        // Cancelling the earlier check leaves only one pending timer across
                        // repeated screen-on events.
                        screenOffJob?.cancel()
                        screenOffJob = scope?.launch {
                            try {
                                delay(screenDelayMs)
                                // Skips the check if the monitor stopped or the screen went off
                                // during the delay.
                                if (scope?.isActive == true && this@BleConnectionProtocolMonitor.screenOn != false) {
                                    if (isReadStale(screenDelayMs)) {
                                        logger.warnWithThrowable("[ScreenEvt]delayed check: no read for ${screenDelayMs}ms after screen on, disconnecting...", null)
                                        disconnect()
                                    }
                                }
                            } catch (e: Exception) {
                                logger.error("delayed screen-on check error", e)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("handleScreenEvent error", e)
        }
    }

    /**
     * A null screen state counts as on, so nothing disconnects before the first screen event.
     * Example: with the screen off and the last read 4000 ms ago, 4000 ≥ 3500, so the queue is
     * scanned. The link closes if a matching packet waits; an empty queue, or one holding only
     * other profiles, keeps it open.
     */
    private fun handlePeriodicTick() {
        try {
            val isScreenOn = screenOn ?: true
            val queueSize = sendQueue?.size() ?: 0
            DatatransLog.logThrottled(
                "BleConnectionProtocolMo",
                "BleConnectionMonitor",
            ) {
                val now = elapsedClock()
                val lastRead = lastReadTimeMs.get()
                val lastReadDelta = now - lastRead
                "lastReadDuration=" + lastReadDelta + " size:" + queueSize
            }
            if (!isScreenOn && isReadStale(LONG_TIME_NO_READ_MS)) {
                // Disconnect only when notification, audio, call or untagged packets are waiting.
                val hasNotification = sendQueue?.queue?.any { it.profileId == "wear:notification" } == true
                if (hasNotification || sendQueue?.queue?.any {
                        it.profileId == null || it.profileId == "oaf.service.audio" || it.profileId == "oaf.service.call"
                    } == true
                ) {
                    logger.warnWithThrowable("LongTimeNoRead, disconnecting for aw...", null)
                    disconnect()
                }
            }
        } catch (e: Exception) {
            logger.error("handlePeriodicTick error", e)
        }
    }

    /**
     * When no read has been recorded yet, this seeds the read time with now and reports not
     * stale, so the threshold is measured from that first check.
     */
    private fun isReadStale(thresholdMs: Long): Boolean {
        val now = elapsedClock()
        val last = lastReadTimeMs.get()
        if (last == 0L) {
            lastReadTimeMs.compareAndSet(0L, now)
            return false
        }
        return (now - last) >= thresholdMs
    }

    /**
     * Does nothing without a connection. stopMonitor runs only if close returns normally; if close
     * throws, monitoring stays on and the error is only logged.
     */
    private fun disconnect() {
        try {
            connection?.let {
                logger.warnWithThrowable("requesting disconnect for aw", null)
                it.close()
                // This may cancel the scope the caller runs in; the current step still finishes,
                // and monitorLoop exits at its next scope check.
                stopMonitor()
            }
        } catch (e: Exception) {
            logger.error("failed to close connection", e)
        }
    }

    /**
     * Starts watching the BLE link [connection], whose pending packets wait in [queue]: attaches
     * what stopMonitor detaches and runs the monitor loop. A second start before a stop does nothing.
     */
    fun startMonitor(connection: ConnectionHandle, queue: BleSendCacheQueue) {
        // stateLock makes start and stop mutually exclusive, so the monitoring flag and the
        // attached fields change together.
        synchronized(stateLock) {
            if (monitoring) return
            monitoring = true
            this.connection = connection
            sendQueue = queue
            // SupervisorJob keeps a failed child, such as the delayed screen check, from
            // cancelling the loop or its siblings.
            val monitorScope = CoroutineScope(SupervisorJob() + dispatcher)
            scope = monitorScope
            PowerUtils.listeners.add(screenListener)
            // These handlers are unsubscribed by topic in stopMonitor.
            PowerUtils.eventBusRegistry.subscribe(SysEventTopic.ScreenOn, ScreenOnHandler)
            PowerUtils.eventBusRegistry.subscribe(SysEventTopic.ScreenOff, ScreenOffHandler)
            registerAppStateReceiver()
            bleServiceLazy.value.registerListener(accessoryListener)
            loopJob = monitorScope.launch { ProtocolMonitorStartJob(this@BleConnectionProtocolMonitor).run() }
            logger.warn("monitor started, register screenStateListener-${screenListener.hashCode()}")
        }
    }

    /**
     * Detaches every listener first so no new screen events arrive, then cancels the jobs and
     * scope and clears the shared state. Zeroing both timestamps makes the next session re-seed
     * the read time and skip screen-on checks until a fresh screen-off. Resetting screenOn makes
     * ticks treat the screen as on.
     */
    fun stopMonitor() {
        synchronized(stateLock) {
            if (!monitoring) return

            DatatransLog.info("PowerUtils", "removeScreenStateListener and unsubscribe")
            PowerUtils.listeners.remove(screenListener)
            PowerUtils.eventBusRegistry.unsubscribe(SysEventTopic.ScreenOn)
            PowerUtils.eventBusRegistry.unsubscribe(SysEventTopic.ScreenOff)
            unregisterAppStateReceiver()
            logger.warn("monitor stopped, unregister screenStateListener-${screenListener.hashCode()}")

            loopJob?.cancel()
            loopJob = null
            screenOffJob?.cancel()
            screenOffJob = null
            screenOn = null
            scope?.cancel()
            scope = null
            sendQueue = null
            connection = null
            lastReadTimeMs.set(0L)
            screenOffTimeMs.set(0L)
            bleServiceLazy.value.unregisterListener(accessoryListener)
            monitoring = false
        }
    }
}
