/*
 * Tracks whether the device's Wi-Fi P2P link is idle, used by this app or used by something else,
 * and publishes that as a StateFlow. init registers a handler for P2P system events on an
 * EventBusRegistry resolved lazily from the ServiceContainer, and release unregisters it. The
 * handler reads each event's Intent into a code of used (1), idle (0) or "-fastCon" group owner
 * (-1). A coroutine on the IO dispatcher then runs under a mutex, one event at a time, and
 * combines that code with the flag set by recordInternalP2pUsing to choose the new state.
 */
package p2p.collision

import android.content.Intent
import app.common.NetworkManagerFactoryLookup
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.logging2.ConnectionLog
import app.wifip2p.P2pGroupFactoryLookup
import app.wifip2p.P2pInfoFactoryLookup
import coroutine.ext.resumeSafely
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import sysevent.SysEvent
import sysevent.SysEventTopic

class DeviceP2pStatusProcessorImpl : P2pStatusProcessor {

    private val statusFlow: MutableStateFlow<P2pState> = MutableStateFlow(P2pState.IDLE)

    /**
     * Resolved on the first init or release call; throws DefinitionException if the registry has
     * no EventBusRegistry.
     */
    private val p2pServiceLazy: Lazy<EventBusRegistry> = lazy {
        ServiceContainer.instance.context.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    /**
     * Set by recordInternalP2pUsing and cleared whenever the state returns to IDLE, so each
     * internal use must be recorded again.
     */
    private val internalUsed = AtomicBoolean(false)

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Serializes event processing so that one event's 200 ms wait and state write finish before
     * the next event's begin.
     */
    private val mutex = Mutex()

    override fun recordInternalP2pUsing() {
        internalUsed.compareAndSet(false, true)
        ConnectionLog.logConnectionInfoWithTag(TAG, "recordInternalP2pUsing: ${internalUsed.get()}")
    }

    override fun status(): StateFlow<P2pState> {
        return statusFlow.asStateFlow()
    }

    override fun init() {
        // Casts the event data to Intent, so any other payload throws ClassCastException inside
        // the handler.
        val handler: (CoroutineScope, SysEvent) -> Unit
        synchronized(this) {
            handler = { _, event ->
                val intent = event.data as Intent
                val parsedNetwork = lazy(NetworkManagerFactoryLookup).value.buildNetworkInfo(null).parseIntent(intent)
                val p2pConnected = parsedNetwork?.isConnected ?: false
                val p2pInfoInfo = lazy(P2pInfoFactoryLookup).value.buildInfo(null)?.fromIntent(intent)
                val p2pGroupInfo = lazy(P2pGroupFactoryLookup).value.buildGroup(null)?.fromIntent(intent)
                ConnectionLog.logConnectionInfoWithTag(TAG, "handleWifiP2pConnectionChanged: $p2pConnected, go: ${p2pInfoInfo?.isGroupOwner ?: "false"}")
                // 1: used, 0: idle, -1: group owned by an SolleTo fast connection
                val p2pUsed = if (p2pConnected.not()) {
                    ConnectionLog.logConnectionInfoWithTag(TAG, "isP2pUsed: not connected, idle")
                    0
                } else if (p2pInfoInfo == null) {
                    ConnectionLog.logConnectionInfoWithTag(TAG, "isP2pUsed: p2pInfo is null, idle")
                    0
                } else if (p2pInfoInfo.isGroupOwner) {
                    // As group owner: connected clients mean used, no clients with a network name
                    // containing "-fastCon" gives -1, and anything else is idle.
                    if (p2pGroupInfo == null) {
                        ConnectionLog.logConnectionInfoWithTag(TAG, "isP2pUsed: p2pGroupInfo is null, idle")
                        0
                    } else if (p2pGroupInfo.clientList.isEmpty().not()) {
                        ConnectionLog.logConnectionInfoWithTag(TAG, "isP2pUsed: go case, has client, used")
                        1
                    } else if (
                        p2pGroupInfo.group.networkName.isNotEmpty() &&
                        p2pGroupInfo.group.networkName.contains("-fastCon")
                    ) {
                        ConnectionLog.logConnectionInfoWithTag(TAG, "isP2pUsed: SolleTo go case, -1")
                        -1
                    } else {
                        ConnectionLog.logConnectionInfoWithTag(TAG, "isP2pUsed: go case, client empty, idle")
                        0
                    }
                } else {
                    // Connected but not group owner means this device is a group client, which
                    // counts as used.
                    ConnectionLog.logConnectionInfoWithTag(TAG, "isP2pUsed: gc connected, used")
                    1
                }

                ConnectionLog.logConnectionInfoWithTag(TAG, "handleGlobalDeviceP2pStateChanged, p2pUsed: $p2pUsed")

                scope.launch {
                    mutex.withLock {
                        when {
                            // Both 1 and -1 wait for this app to record its use before deciding.
                            p2pUsed != 0  -> {
                                // wait up to 200 ms for an internal use to be recorded
                                val used = withTimeoutOrNull(200) {
                                    suspendCancellableCoroutine<Boolean> {
                                        // Polls the flag without suspending, and
                                        // compareAndSet(true, true) only reads it. When the 200 ms
                                        // timeout cancels the continuation, isActive turns false,
                                        // the loop ends and used is null.
                                        while (it.isActive) {
                                            if (internalUsed.compareAndSet(true, true)) {
                                                it.resumeSafely(true)
                                                break
                                            }
                                        }
                                    }
                                }
                                ConnectionLog.logConnectionInfoWithTag(TAG, "handleGlobalDeviceP2pStateChanged, internalUsed: $used")
                                // Code 1 with the flag set gives INTERNAL_USED. Code -1 with the
                                // flag set clears the flag and gives IDLE. Either code with no
                                // flag within 200 ms gives EXTERNAL_USED.
                                if (used == true) {
                                    if (p2pUsed == -1) {
                                        internalUsed.compareAndSet(true, false)
                                        statusFlow.value = P2pState.IDLE
                                    } else {
                                        statusFlow.value = P2pState.INTERNAL_USED
                                    }
                                } else {
                                    statusFlow.value = P2pState.EXTERNAL_USED
                                }
                            }

                            else -> {
                                // Code 0 resets the flag so a stale internal record cannot mark a
                                // later connection as internal.
                                internalUsed.compareAndSet(true, false)
                                statusFlow.value = P2pState.IDLE
                            }
                        }

                        ConnectionLog.logConnectionInfoWithTag(TAG, "handleGlobalDeviceP2pStateChanged, p2pStateFlow: ${statusFlow.value}")
                    }
                }

            }
        }
        // Events reach the handler only after this registration.
        p2pServiceLazy.value.register(SysEventTopic.P2pSysEventTopic, handler)
    }

    override fun release() {
        p2pServiceLazy.value.unregister(SysEventTopic.P2pSysEventTopic)
    }

    companion object {
        private const val TAG = "DeviceP2pStatusProcessorImpl"

        /**
         * Shared instance, created once on first access under a lock.
         */
        val lazyInstance: Lazy<DeviceP2pStatusProcessorImpl> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceP2pStatusProcessorImpl() }
    }
}
