/*
 * Owns four triggers and funnels every state they report into one listener. The triggers are built
 * lazily on the first start() or stop() call, and each is given the shared Collector. The
 * Collector logs the state and forwards it to the handler set by attach(), so states reported
 * before attach() are only logged. start() calls disable on every trigger and stop() calls enable,
 * in list order.
 */
package app.discovery2

import app.proto.PantaUtils
import app.viewdata.TriggerState
import hotspot.control.Controller
import hotspot.control.Toggleable
import log2.UiLog
import trigger.BluetoothTrigger
import trigger.MelodyDialogTrigger
import trigger.QuickDeviceSwitchTrigger
import trigger.ScreenTrigger

class TriggerController(pantaUtils: PantaUtils) : Controller {

    /**
     * Passed to each trigger as its callback; it reads the owner's listener at call time, so a
     * later attach() takes effect without rebuilding the triggers.
     */
    internal class Collector(private val owner: TriggerController) : (TriggerState) -> Unit {

        override fun invoke(state: TriggerState) {
            UiLog.logDebugTagged("TriggerController", "collect state: $state")
            owner.stateListener?.invoke(state)
        }
    }

    private val collector = Collector(this)

    private var stateListener: ((TriggerState) -> Unit)? = null

    /**
     * trigger的初始化
     */
    private val triggers = lazy {
        val screenTrigger = ScreenTrigger(collector)
        val bluetoothTrigger = BluetoothTrigger(collector)
        val wifiTrigger = MelodyDialogTrigger(collector)
        val quickTrigger = QuickDeviceSwitchTrigger(collector)
        return@lazy arrayListOf<Toggleable>(
            screenTrigger,
            bluetoothTrigger,
            wifiTrigger,
            quickTrigger
        )
    }

    override fun start() {
        UiLog.logDebugTagged("TriggerController", "register all triggers")
        // Each trigger subscribes to its topics in disable() and unsubscribes in enable().
        triggers.value.forEach(Toggleable::disable)
    }

    override fun stop() {
        UiLog.logDebugTagged("TriggerController", "unregister all triggers")
        triggers.value.forEach(Toggleable::enable)
    }

    override fun attach(handler: TriggerStateHandler) {
        this@TriggerController.stateListener = handler
    }
}
