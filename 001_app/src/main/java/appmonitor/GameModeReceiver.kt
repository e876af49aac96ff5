/*
 * Listens for Osense scene events of type 101 and turns the Game scene's start and stop into
 * game-mode settings changes and GameStart or GameStop events. onAdded builds a callback,
 * registers it once with OsenseResEventClient and keeps it in the volatile field, so onRemoved can
 * unregister the same object. An AtomicBoolean pairs the two calls. The callback resolves
 * GameModeHolder only when a matching event arrives.
 */
package appmonitor

import app.di3.ServiceContainer
import app.error2.MessageException
import app.statussync.DeviceListener
import app.statussync.RegistryCallback
import com.oplus.osense.OsenseResEventClient
import com.oplus.osense.eventinfo.EventConfig
import com.oplus.osense.eventinfo.OsenseEventCallback
import com.oplus.osense.eventinfo.OsenseEventResult
import di.definition.DefinitionException
import gamemode.GameModeHolder
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic
import java.util.concurrent.atomic.AtomicBoolean

class GameModeReceiver(private val eventSink: RegistryCallback) : DeviceListener {
    private val registered = AtomicBoolean(false)
    override val eventTypes: Set<SysEventTopic> = setOf(
        SysEventTopic.GameStart,
        SysEventTopic.GameStop
    )

    // 游戏模式监听器
    @Volatile
    private var callback: OsenseEventCallback? = null

    /**
     * topicEvent is not read, so adding either GameStart or GameStop triggers the same
     * registration.
     */
    override fun onAdded(topicEvent: SysEventTopic) {
        // A new callback object is built on every call and is stored in the field only when it is
        // registered. Building it may throw an Error as well as an Exception; either yields null,
        // which is logged below as unsupported.
        val created = try {
            object : OsenseEventCallback {
                override fun onEventSceneChanged(result: OsenseEventResult?) {
                    AppCoreLog.logDebug("onEventSceneChanged: $result")
                    // A null result is only logged.
                    result?.let {
                        // The scene name comes from the result's extraData bundle; only events of
                        // type 101 with scene "Game" go further.
                        val scene = it.extraData.getString("scene")
                        AppCoreLog.logDebug("eventType=${result.eventType}, eventStateType=${result.eventStateType}, scene=${scene}")
                        if (it.eventType == 101 && scene == "Game") {
                            // Lazy and local, so the holder is resolved only when state 0 or 1
                            // arrives, and a missing holder throws DefinitionException inside this
                            // callback.
                            val gameModeHolder by lazy {
                                ServiceContainer.instance.scope.registry.resolve(GameModeHolder::class.java)
                                    ?: throw DefinitionException("can not resolve class: ${GameModeHolder::class.java.name}")
                            }
                            // State 0 enables game mode and then emits GameStart; state 1 disables
                            // it and then emits GameStop; other states do nothing.
                            if (result.eventStateType == 0) {
                                val settingsStore = gameModeHolder.settingsStore
                                if (settingsStore != null) {
                                    settingsStore.setGameModeEnabled(true)
                                } else {
                                    Result.failure<Unit>(MessageException())
                                }
                                // The event is sent even when settingsStore is null, and it has no
                                // payload.
                                eventSink(SysEvent(SysEventTopic.GameStart, null))
                            } else if (result.eventStateType == 1) {
                                val settingsStore = gameModeHolder.settingsStore
                                if (settingsStore != null) {
                                    settingsStore.setGameModeEnabled(false)
                                } else {
                                    Result.failure<Unit>(MessageException())
                                }
                                eventSink(SysEvent(SysEventTopic.GameStop, null))
                            }
                        }
                    }
                }

                /**
                 * The three termination callbacks only log.
                 */
                override fun onTerminateStateChanged(uid: Int, pid: Int, terminated: Boolean) {
                    AppCoreLog.logDebug("onTerminateStateChanged: $terminated")
                }

                override fun onProcessTerminate(processName: String?) {
                    AppCoreLog.logDebug("onProcessTerminate: $processName")
                }

                override fun onRequestTerminate(code: Int, processName: String?) {
                    AppCoreLog.logDebug("onRequestTerminate: $processName")
                }
            }
        } catch (e: Exception) {
            null
        } catch (e: Error) {
            null
        }
        
        if (created == null) {
            AppCoreLog.logWarningTagged("GameModeReceiver", "on failed, unsupported.")
            return
        }

        // Registration happens once until onRemoved; a repeat onAdded leaves the registered
        // callback in the field.
        if (registered.compareAndSet(false, true)) {
            callback = created
            // The EventConfig lists only type 101, matching the filter in onEventSceneChanged.
            val ret = OsenseResEventClient.getInstance().registerEventCallback(
                callback, EventConfig(
                    hashSetOf(
                        101
                    )
                )
            )

            // ret is only logged; the flag stays true whatever it holds.
            AppCoreLog.logDebug("registerEventCallback, callback=${callback?.hashCode()}, ret=${ret}")
        }
    }

    override fun onRemoved(topicEvent: SysEventTopic) {
        if (registered.compareAndSet(true, false)) {
            AppCoreLog.logDebug("unRegisterEventCallback, callback=${callback?.hashCode()}")
            // The field is not cleared, so it keeps the old callback until the next registration
            // replaces it.
            OsenseResEventClient.getInstance().unregisterEventCallback(callback)
        }
    }
}
