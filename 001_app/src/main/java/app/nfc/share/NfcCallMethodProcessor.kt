/*
 * Handles named calls from NFC SDK clients, dispatching on the method name to register or
 * unregister an NFC event or to report an action's progress. Registration reads an
 * NfcEventParcelize from the extras and links a PackageDeathRecipient to the caller's binder once
 * per package. When the feature is enabled, it replaces the single NfcEventRepository.instance
 * under the repository lock and notifies every exclude listener. Unregistering drops the binder
 * link and clears the shared registration only if the same package still owns it. The three notify
 * methods convert the action to a share request and hand it to the exclusion manager's coroutine
 * scope without waiting, and every path returns Bundle.EMPTY.
 */
package app.nfc.share

import nfc.pair.exclude.onBinderDeathCoroutine
import android.os.Bundle
import android.os.RemoteException
import app.device6.DeviceHelper
import app.logging.TaggedLogger
import utils.CommonUtils
import app.nfc.scene.NfcScene
import app.operation2.OperationManualCardManager
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.heytap.accessory.nfc.sdk.ipc.data.NfcActionParcelize
import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventParcelize
import interconnect.share.DeviceStateHelper
import interconnect.share.NfcEventRepository
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import nfc.pair.exclude.notifyCompletedCoroutine
import nfc.pair.exclude.notifyExecutingCoroutine
import nfc.pair.exclude.startExcludeStrategyCoroutine
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import nfc.strategy.RegisterData

class NfcCallMethodProcessor : CallMethodHandler {

    val logger = TaggedLogger("NFC-SDK", "NfcCallMethodProcessor")
    /**
     * Keyed by the client's package name, this holds at most one linked binder per package. A
     * second registration from the same package keeps the first link even if it passes a new
     * binder.
     */
    val binderMap = ConcurrentHashMap<String, BinderDeathCallback>()
    /**
     * Reads the payload under the key data_parcel. A null extras or a missing parcel is logged and
     * ignored, and an unrecognised method falls through to the final empty Bundle.
     */
    override fun handleCall(extras: Bundle?, method: String): Bundle {
        when (method) {
            "registerEvent" -> {
                extras?.let {
                    // The parcel's class loader is set before unparcelling so the Bundle can
                    // resolve the NfcEventParcelize class.
                    it.classLoader = NfcEventParcelize::class.java.classLoader
                    val event = extras.getParcelable<NfcEventParcelize>("data_parcel", NfcEventParcelize::class.java)
                    if (event == null) {
                        logger.error("register NFC event error, event is null")
                        return Bundle.EMPTY
                    }
                    var scene = NfcScene.UNKNOWN
                    // Example: key_scenes 2 gives GALLERY_SHARE. An absent key reads as -1 and,
                    // like any value outside 0 to 3, leaves UNKNOWN. The scene is used only in the
                    // success log.
                    extras.getInt("key_scenes", -1).let { n ->
                        when (n) {
                            0 -> {
                                scene = NfcScene.SYSTEM_SHARE
                            }

                            1 -> {
                                scene = NfcScene.GALLERY_SELECT
                            }

                            2 -> {
                                scene = NfcScene.GALLERY_SHARE
                            }

                            3 -> {
                                scene = NfcScene.SOLLETO_SHARE
                            }
                        }
                    }
                    val binder = extras.getBinder("call_process_binder")
                    // When no binder was sent, callback is null, and EventCallbackInvoker then
                    // answers true without calling out.
                    val callback = INfcEventIpcCallback.Stub.asInterface(binder)
                    // A binder that is already dead is not linked, so no death cleanup will run
                    // for this package.
                    if (binder != null && binder.isBinderAlive) {
                        val name = event.packageName
                        // Locking on the processor makes the lookup and the insertion one step, so
                        // concurrent registrations from one package link at most one recipient.
                        synchronized(this) {
                            val death = binderMap[name]
                            if (death != null) {
                                logger.warn("already has binder death recipient")
                            } else {
                                logger.warn("create death recipient to binder: $binder, package: $name")
                                val recipient = PackageDeathRecipient(this, name)
                                try {
                                    // linkToDeath throws RemoteException if the binder has died in
                                    // the meantime. In that case the entry is not stored, so the
                                    // map only holds recipients that were linked successfully.
                                    binder.linkToDeath(recipient, 0)
                                    binderMap[name] = BinderDeathCallback(binder, recipient)
                                } catch (e: RemoteException) {
                                    logger.error("binder link to death error: ${e.message}")
                                }
                            }
                        }
                    }
                    val registerData = NfcEventRepository.instance
                    val cb = EventCallbackInvoker(callback, this)
                    // With the feature disabled, the callback is still passed to registerEvent
                    // with false, but the shared registration is left unchanged.
                    if (!DeviceStateHelper.isFeatureEnabled()) {
                        NfcEventRepository.registerEvent(false, cb)
                        NfcEventRepository.logger.warn("register nfc event failed: $event, not system user")
                    } else {
                        // The shared lock makes the swap of the single registration and the
                        // exclude notifications atomic with respect to unregister, shareOff,
                        // register and binder death, which all take the same lock.
                        synchronized(NfcEventRepository.lock) {
                            // Examples: action 1 with type 1 gives SHARE_IMAGE, and action 1 with
                            // type 2 gives SHARE_FILE. Action 2 with any type, or action 1 with
                            // type 3, gives SCREEN_CAST.
                            val holder = ActionHolder(
                                event.packageName,
                                if (event.action == 1 && event.type == 2) {
                                    ActionType.SHARE_FILE
                                } else if (event.action == 1 && event.type == 1) {
                                    ActionType.SHARE_IMAGE
                                } else if (event.action == 1 && event.type == 2) {
                                    ActionType.GAME_INVITATION
                                } else {
                                    ActionType.SCREEN_CAST
                                },
                                event.count
                            )
                            // agent stays null here, and any earlier registration, whether from
                            // another package or from a share agent, is replaced without an owner
                            // check.
                            val newRegisterData = RegisterData(compatEvent = holder, nfcEventResponse = cb, agent = null)
                            NfcEventRepository.instance = newRegisterData
                            NfcEventRepository.excludeEvents.forEach { event ->
                                event.invoke(newRegisterData.compatEvent)
                            }
                        }
                        val holder = NfcEventRepository.instance?.compatEvent
                        if (holder?.action != ActionType.GAME_INVITATION) {
                            NfcEventRepository.registerEvent(true, cb)
                        }
                        // Unlike the share-agent register path, this recommendation runs after the
                        // repository lock has been released.
                        OperationManualCardManager.recommendIfNeeded()
                        NfcEventRepository.logger.warn("register nfc event success: $event, scenes:$scene")
                    }
                } ?: kotlin.run {
                    logger.error("register NFC event error, extras is null")
                }
                return Bundle.EMPTY
            }

            "unRegisterEvent" -> {
                extras?.let {
                    it.classLoader = NfcEventParcelize::class.java.classLoader
                    val event = extras.getParcelable<NfcEventParcelize>("data_parcel", NfcEventParcelize::class.java)
                    if (event == null) {
                        logger.error("unRegister NFC event error, event is null")
                        return Bundle.EMPTY
                    }
                    // The binder link is dropped first, whether or not the feature is enabled and
                    // whether or not this package owns the current registration.
                    removeBinder(event.packageName)
                    val registerData = NfcEventRepository.instance
                    if (!DeviceStateHelper.isFeatureEnabled()) {
                        NfcEventRepository.logger.warn("unregister nfc event failed: $event, not system user")
                    } else {
                        synchronized(NfcEventRepository.lock) {
                            // Only the owning package may clear the registration. Example: a
                            // request from package A while B is registered only logs both names
                            // and leaves B in place.
                            if (NfcEventRepository.instance?.compatEvent?.packageName == event.packageName) {
                                NfcEventRepository.instance = null
                                // Exclude listeners receive null to signal that no event is
                                // registered any more.
                                NfcEventRepository.excludeEvents.forEach {
                                    it.invoke(null)
                                }
                                NfcEventRepository.logger.warn("unregister nfc event success: $event")
                                // Runs the same exclusion cleanup that the death recipient
                                // triggers, but here it is called directly while the lock is still
                                // held.
                                NfcEventRepository.excludeManager.onBinderDeathCoroutine(event.packageName)
                            } else {
                                NfcEventRepository.logger.warn("unregister failed,  new package: ${event.packageName}, old package: ${NfcEventRepository.instance?.compatEvent?.packageName}")
                            }
                        }
                    }
                } ?: kotlin.run {
                    logger.error("unRegister NFC event error, extras is null")
                }
                return Bundle.EMPTY
            }

            "notifyActionExecuting" -> {
                extras?.let {
                    // Unlike the register paths, these use the untyped getParcelable overload. The
                    // class loader is still set first so NfcActionParcelize can be resolved.
                    extras.classLoader = NfcActionParcelize::class.java.classLoader
                    val action = extras.getParcelable<NfcActionParcelize>("data_parcel")
                    if (action == null) {
                        logger.error("notify action executing error, action is null")
                        return Bundle.EMPTY
                    }
                    NfcEventRepository.logger.warn("notifyActionExecuting, action: ${DeviceHelper.describeNfcAction(action)}")
                    val actionInfo = CommonUtils.toShareRequest(action)
                    // launch returns at once, so the call replies before the exclusion manager has
                    // processed the executing notice.
                    NfcEventRepository.excludeManager.scope.launch { NfcEventRepository.excludeManager.notifyExecutingCoroutine(actionInfo) }
                } ?: kotlin.run {
                    logger.error("notify action executing error, extras is null")
                }
                return Bundle.EMPTY
            }

            "notifyActionReady" -> {
                extras?.let {
                    extras.classLoader = NfcActionParcelize::class.java.classLoader
                    val action = extras.getParcelable<NfcActionParcelize>("data_parcel")
                    if (action == null) {
                        logger.error("notify action status error, action is null")
                        return Bundle.EMPTY
                    }
                    NfcEventRepository.logger.warn("notifyActionExecution, action: ${DeviceHelper.describeNfcAction(action)}")
                    // Starts the exclusion strategy for the ready action, again asynchronously in
                    // the manager's scope.
                    NfcEventRepository.excludeManager.scope.launch { NfcEventRepository.excludeManager.startExcludeStrategyCoroutine(CommonUtils.toShareRequest(action)) }
                } ?: kotlin.run {
                    logger.error("notify action status error, extras is null")
                }
                return Bundle.EMPTY
            }

            "notifyActionCompleted" -> {
                extras?.let {
                    extras.classLoader = NfcActionParcelize::class.java.classLoader
                    val action = extras.getParcelable<NfcActionParcelize>("data_parcel")
                    if (action == null) {
                        logger.error("notify action completed error, action is null")
                        return Bundle.EMPTY
                    }
                    NfcEventRepository.logger.warn("notifyActionCompleted, action: ${DeviceHelper.describeNfcAction(action)}")
                    val actionInfo = CommonUtils.toShareRequest(action)
                    // Completion is reported in the same fire-and-forget way, so its ordering
                    // relative to earlier notices depends on how the manager's scope runs its
                    // coroutines.
                    NfcEventRepository.excludeManager.scope.launch { NfcEventRepository.excludeManager.notifyCompletedCoroutine(actionInfo) }
                } ?: kotlin.run {
                    logger.error("notify action completed error, extras is null")
                }
                return Bundle.EMPTY
            }
        }
        // Unknown method names reach this line and also get an empty Bundle.
        return Bundle.EMPTY
    }

    /**
     * Removing the entry before unlinking means a concurrent second call finds nothing and does
     * not unlink again. An unknown name is a no-op.
     */
    fun removeBinder(name: String) {
        logger.warn("remove binder, name: $name")
        binderMap.remove(name)?.apply {
            binder.unlinkToDeath(deathRecipient, 0)
        }
    }

}
