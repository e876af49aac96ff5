/*
 * Watches hardware key presses and battery state, and asks a content provider to start a
 * powered-off find on a long power-key hold, a power plus volume-up hold, or a battery level of 1
 * or less. register() hooks the key observer and the BatteryWatchOn/Off topics on the event bus,
 * and those topics in turn add or drop the BatteryLevel topic, whose BatteryLevelObserver calls
 * back into triggerFind. Key events reach handleKeyEvent, which suspends for a hold delay and then
 * rechecks the volatile pressed flags that events for the other key may have changed meanwhile.
 * unregister() undoes the registrations, and collaborators are resolved lazily from the service
 * container.
 */
package app.keyevent

import android.content.ContentProviderClient
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.OplusKeyEventManager
import android.view.KeyEvent
import app.common.CommonHelper
import logging.Logger2 as CoreLog
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.findmy.FindMyLog
import findmy2.FindUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import sysevent.SysEvent
import sysevent.SysEventTopic

class ShutDownObserver {

    /**
     * Wall-clock millis of the last power down; the UP branch subtracts it from the up time to get
     * the hold duration.
     */
    @Volatile
    var powerKeyDownTime = 0L
    @Volatile
    var powerKeyUpTime = 0L

    @Volatile
    var volumeKeyDownTime = 0L
    @Volatile
    var volumeKeyUpTime = 0L

    /**
     * Set on a key's DOWN and cleared on release or after a trigger; the check after each hold
     * delay reads these, and volatile makes writes from other event coroutines visible to it.
     */
    @Volatile
    var isPowerKeyPressed = false
    @Volatile
    var isVolumeKeyPressed = false

    /**
     * Last Boolean received on the BatteryWatch topics; true means the BatteryLevel handler should
     * be attached.
     */
    @Volatile
    var isBatteryCharging = false

    /**
     * Tells whether the BatteryLevel topic has a handler; it guards against registering or
     * unregistering that topic twice.
     */
    @Volatile
    var isBatteryObserverRegistered = false

    /**
     * Set true at the end of register and false in unregister, whatever the key observer
     * registration returned.
     */
    @Volatile
    var isObserving = false

    /**
     * Resolved from the service container on the first .value, so a missing definition throws
     * DefinitionException at that use rather than at construction.
     */
    private val context = lazy {
        (ServiceContainer.holder.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
    }
    private val batteryController = lazy {
        (ServiceContainer.holder.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)) as EventBusRegistry
    }

    @JvmField
    val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    val findMyDelegate = lazy {
        (ServiceContainer.holder.registry.resolve(FindUtils::class.java)
            ?: throw DefinitionException("can not resolve class: " + FindUtils::class.java.name)) as FindUtils
    }

    fun getBatteryController() = batteryController.value

    /**
     * Kept as one instance so the same object is handed to both register and unregister of the key
     * observer.
     */
    private val keyEventObserver = KeyEventObserver(this)

    fun register() {
        FindMyLog.logTaggedInfo("ShutDownObserver", "ShutDownObserver, onCreate")
        // Any throwable from the key manager is reduced to false and only logged; the battery
        // topics are registered anyway.
        val registerKeyEventObserverResult = try {
            OplusKeyEventManager.getInstance()
                .registerKeyEventObserver(context.value, keyEventObserver, 3)
        } catch (t: Throwable) {
            false
        }
        FindMyLog.logTaggedInfo("ShutDownObserver", "registerKeyEventObserver result = $registerKeyEventObserverResult")
        // Serves both BatteryWatchOn and Off: data true attaches the BatteryLevel handler, false
        // detaches it. The helper runs before the flag is updated because it reads the old value
        // to decide, so swapping the two would make it skip the very change requested.
        val onBatteryWatch: (CoroutineScope, SysEvent) -> Unit = { _, event ->
            isBatteryCharging = event.data as Boolean
            setBatteryObserverEnabled(this@ShutDownObserver, isBatteryCharging)
            isBatteryObserverRegistered = isBatteryCharging
        }
        getBatteryController().register(SysEventTopic.BatteryWatchOn, onBatteryWatch)
        getBatteryController().register(SysEventTopic.BatteryWatchOff, onBatteryWatch)
        isObserving = true
        FindMyLog.logTaggedInfo("ShutDownObserver", "ShutDownObserver, register successfully")
    }

    fun unregister() {
        getBatteryController().unregister(SysEventTopic.BatteryWatchOn)
        getBatteryController().unregister(SysEventTopic.BatteryWatchOff)
        // The BatteryLevel topic is dropped only when a handler was attached;
        // isBatteryObserverRegistered itself is left unchanged.
        if (isBatteryObserverRegistered) {
            getBatteryController().unregister(SysEventTopic.BatteryLevel)
        }
        val unregisterKeyEvent = try {
            OplusKeyEventManager.getInstance().unregisterKeyEventObserver(context.value, keyEventObserver)
        } catch (t: Throwable) {
            false
        }
        FindMyLog.logTaggedInfo("ShutDownObserver", "unregisterKeyEvent result = $unregisterKeyEvent")
        isObserving = false
        FindMyLog.logTaggedInfo("ShutDownObserver", "ShutDownObserver, unRegister successfully")
    }

    /**
     * Runs three gates in order: the find switch state must equal 1, the delegate must report
     * powered-off BLE finding support (a null delegate counts as unsupported), and the content
     * provider must be reachable. Only then is triggerFindWithPowerOff called with the caller's
     * package and the type. Nothing is returned; every outcome is only logged.
     */
    fun triggerFind(type: String) {
        val findBleSwitchOn = findMyDelegate.value.getFindSwitchState()

        FindMyLog.logTaggedInfo("ShutDownObserver", "findBleSwitchOn: $findBleSwitchOn")

        if (findBleSwitchOn != 1) {
            FindMyLog.logTaggedError("ShutDownObserver", "findBleSwitchOn is off")
            return
        }

        val delegate = findMyDelegate.value.delegate
        CoreLog.logInfo("PTC.FINDMY.FindUtils", "isPowerOffBleFindingSupport: delegate: $delegate")
        val supportFind = delegate?.isPowerOffBleFindingSupport() ?: false

        FindMyLog.logTaggedInfo("ShutDownObserver", "isPowerOffBleFindingSupport: $supportFind")

        if (!supportFind) {
            return
        }

        val uri = Uri.parse("content://com.coloros.findmyphone.provider.SharedProvider")
        var provider: ContentProviderClient? = null
        try {
            // A null client means no provider, and the early return needs no close.
            provider = context.value.contentResolver.acquireUnstableContentProviderClient(uri)
            if (provider == null) {
                FindMyLog.logTaggedError("ShutDownObserver", "callFindMyNetwork, can not find content provider!")
                return
            }

            val extras = Bundle()
            extras.putString("from_package", context.value.packageName)
            extras.putString("type", type) // normal, lowPower
            val result = provider.call("com.coloros.findmyphone.provider.SharedProvider",
                    "triggerFindWithPowerOff", null, extras)
            // A null Bundle, or any result other than "fail", is logged as success; the provider
            // is closed on each of these paths.
            if (result != null) {
                val resultMsg = result.getString("result")
                if (resultMsg == "fail") {
                    FindMyLog.logTaggedError("ShutDownObserver", "callFindMyNetwork, result is $resultMsg, due to ${result.getString("errMsg")}")
                    provider.close()
                    return
                }
            }
            provider.close()
            FindMyLog.logTaggedInfo("ShutDownObserver", "callFindMyNetwork successfully")
        } catch (t: Throwable) {
            runCatching { provider?.close() }
            return
        }
    }

    // Power key held alone triggers find; power and volume-up held together count as a force shutdown.
    suspend fun handleKeyEvent(event: KeyEvent) {
        when (event.keyCode) {
            KeyEvent.KEYCODE_POWER -> {

                FindMyLog.logTaggedInfo("ShutDownObserver", "OnKeyEventObserver KEYCODE_POWER, keyEvent=$event")

                when (event.action) {
                    // Example: down at 0 ms and up at 1000 ms gives an UP duration of 1000 < 1500,
                    // which clears isPowerKeyPressed, so the check when this delay ends at 1500
                    // fails and nothing is triggered. Held past 1500 ms with volume-up not down,
                    // the check passes and find starts with "normal".
                    KeyEvent.ACTION_DOWN -> {
                        powerKeyDownTime = System.currentTimeMillis()
                        isPowerKeyPressed = true
                        FindMyLog.logTaggedInfo("ShutDownObserver",
                                "OnKeyEventObserver KEYCODE_POWER, ACTION_DOWN, time start at $powerKeyDownTime")
                        // hold down for 1.5s or more
                        delay(1500L)

                        if (isPowerKeyPressed && !isVolumeKeyPressed) {
                            FindMyLog.logTaggedInfo("ShutDownObserver",
                                    "is not up powerKey, but duration time enough, call find")
                            // Cleared before triggering, so the volume-up check after its own
                            // delay will not trigger again for this hold.
                            isPowerKeyPressed = false
                            triggerFind("normal")
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        powerKeyUpTime = System.currentTimeMillis()
                        FindMyLog.logTaggedInfo("ShutDownObserver",
                                "OnKeyEventObserver KEYCODE_POWER, ACTION_UP, time end at $powerKeyUpTime")

                        // A long release changes no state; only the log differs when volume-up is
                        // still held.
                        val duration = powerKeyUpTime - powerKeyDownTime
                        val isShort = duration < 1500L
                        FindMyLog.logTaggedInfo("ShutDownObserver",
                                "OnKeyEventObserver KEYCODE_POWER, duration is $duration")
                        if (isShort) {
                            FindMyLog.logTaggedInfo("ShutDownObserver", "OnKeyEventObserver KEYCODE_POWER, a short push, not call find")
                            isPowerKeyPressed = false
                        } else if (isVolumeKeyPressed) {
                            FindMyLog.logTaggedInfo("ShutDownObserver",
                                    "is force shutdown")
                        }
                    }
                }
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                FindMyLog.logTaggedInfo("ShutDownObserver", "OnKeyEventObserver KEYCODE_VOLUME_UP, keyEvent=$event")

                when (event.action) {
                    // Example: power down at 0 and volume-up down at 200 means this delay ends at
                    // 900 with both flags set, so both are cleared and find starts. Clearing
                    // isPowerKeyPressed also makes the power path's own check at 1500 fail, so
                    // only one trigger results.
                    KeyEvent.ACTION_DOWN -> {
                        volumeKeyDownTime = System.currentTimeMillis()
                        isVolumeKeyPressed = true
                        FindMyLog.logTaggedInfo("ShutDownObserver",
                                "OnKeyEventObserver KEYCODE_VOLUME_UP, ACTION_DOWN, time start at $volumeKeyDownTime")
                        delay(700L)

                        if (isPowerKeyPressed && isVolumeKeyPressed) {
                            FindMyLog.logTaggedInfo("ShutDownObserver",
                                    "powerKey and volumeKey not up, but duration time enough, force shutdown")
                            isPowerKeyPressed = false
                            isVolumeKeyPressed = false
                            FindMyLog.logTaggedInfo("ShutDownObserver",
                                    "isForceShutdown, judgement")
                            triggerFind("normal")
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        volumeKeyUpTime = System.currentTimeMillis()
                        FindMyLog.logTaggedInfo("ShutDownObserver", "OnKeyEventObserver KEYCODE_VOLUME_UP, ACTION_UP, time end at $volumeKeyUpTime")

                        val duration = volumeKeyUpTime - volumeKeyDownTime
                        val isShort = duration < 700L
                        // Every volume-up release clears its flag. A release under 700 ms also
                        // clears the power flag, so a power hold still in progress will not
                        // trigger at its 1500 ms check.
                        isVolumeKeyPressed = false
                        FindMyLog.logTaggedInfo("ShutDownObserver",
                                "OnKeyEventObserver KEYCODE_VOLUME_UP, duration is $duration")
                        if (isShort) {
                            isPowerKeyPressed = false
                            isVolumeKeyPressed = false
                            FindMyLog.logTaggedInfo("ShutDownObserver", "OnKeyEventObserver KEYCODE_VOLUME, a short push, not call find")
                        }
                    }
                }
            }
        }
    }

    /** The block launched for one key event: hands it to [ShutDownObserver.handleKeyEvent]. */
    class KeyEventCoroutine(
        private val keyEvent: KeyEvent,
        private val observer: ShutDownObserver,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * The scope argument is ignored; all handling, including the hold delays, runs inside this
         * call.
         */
        override suspend fun invoke(scope: CoroutineScope) = observer.handleKeyEvent(keyEvent)
    }

    companion object {
        /**
         * Reads isBatteryObserverRegistered but never sets it, since the caller updates the flag
         * afterwards. Enabling when a handler is attached, or disabling when none is, only logs.
         * Each attach registers a new BatteryLevelObserver.
         */
        private fun setBatteryObserverEnabled(observer: ShutDownObserver, enable: Boolean) {
            if (enable) {
                if (!observer.isBatteryObserverRegistered) {
                    observer.getBatteryController().register(SysEventTopic.BatteryLevel, BatteryLevelObserver(observer))
                } else {
                    FindMyLog.logTaggedInfo("ShutDownObserver",
                            "BatteryChange is registered, not register again")
                }
            } else {
                if (observer.isBatteryObserverRegistered) {
                    observer.getBatteryController().unregister(SysEventTopic.BatteryLevel)
                } else {
                    FindMyLog.logTaggedInfo("ShutDownObserver",
                            "BatteryChange is not registered, not unRegister")
                }
            }
        }
    }
}
