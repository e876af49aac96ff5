/*
 * Keeps process-wide shared state for NFC share events: a registered data slot with a lock object,
 * exclude-event handlers and an exclude manager, agent singletons, a share listener and a touching
 * animation view. excludedEvents merges the exclude manager's per-package event lists into one
 * list. registerEvent wraps a registration flag in a parcel and sends it through the given
 * callback.
 */
package interconnect.share

import agent.AgentController
import agent.AgentListener as AgentRegistry
import android.os.Bundle
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import app.nfc.share.EventCallbackInvoker
import app.torrimex.ShareEventListener
import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventCallbackParcelize
import nfc.pair.exclude.NfcEventExcludeManager
import nfc.strategy.ActionHolder
import nfc.strategy.ActionInfo
import nfc.strategy.RegisterData
import nfc.touching.animation.NfcTouchingAnimationView

object NfcEventRepository {

    /**
     * Volatile so a value written by one thread is seen by readers on other threads.
     */
    @Volatile
    var instance: RegisterData? = null
    val lock = Any()
    val logger = TaggedLogger("SHARE-DISC", "NfcEventRepository")

    /**
     * Insertion-ordered set, so each handler is kept once and in the order it was added.
     */
    val excludeEvents: MutableSet<(ActionHolder?) -> Unit> = LinkedHashSet()
    val excludeManager = NfcEventExcludeManager()

    val agentRegistry: AgentRegistry = AgentRegistry.instance

    val agentController: AgentController = AgentController.instance

    val shareListener = ShareEventListener.get()
    val animationView = NfcTouchingAnimationView()
    val excludedEvents: List<ActionInfo>
        get() {
            ServiceLogger.d(
                "NfcEventExcludeManager",
                "get local nfc exclude event list ${excludeManager.eventsByPackage.values.flatten()}"
            )
            // Flattens again instead of reusing the logged value, so each read builds a new
            // combined list.
            return excludeManager.eventsByPackage.values.flatten()
        }


    fun registerEvent(
        registered: Boolean,
        callback: EventCallbackInvoker
    ) {
        // The parcel carries the fixed values 1 and 0 around the flag plus an empty Bundle, and is
        // sent under the data_parcel key with an empty byte payload.
        val request = NfcEventCallbackParcelize(
            1,
            registered,
            0,
            Bundle()
        )
        val refreshed = Bundle()
        refreshed.putParcelable("data_parcel", request)
        callback.invoke("registerEvent", ByteArray(0), refreshed)
    }


}
