/*
 * Receives NFC UI actions by intent and forwards each one. Animation start and cancel become
 * Messages to the NfcAnimHandler handler. Seedling card actions go to NfcContentSeedingManager.
 * Connect confirm cancels a notification and reports back over the remote binder. Stop service
 * clears cached card icons and stops. The intents put their data in the "extra_device_bundle"
 * bundle. deviceBinder is the state shared across calls: it is captured on animation start and on
 * seeding card, returned from onBind, and used when confirming.
 */
package com.oplus.interconnect.nfc.ui

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import nfc.touching.animation.NfcAnimHandler
import appcontext.AppContext as AppContextHolder
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.oplus.interconnect.nfc.ui.seedling.CardInfoData
import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager
import app.torrimex.ShareModule
import com.oplus.pantanal.seedling.file.FileShareHelper
import coroutine.CoroutineContexts
import nfc.seedling.resolveContext
import nfc.seedling.acquireWakeLock
import nfc.seedling.isScreenOn2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.logging.ServiceLogger
import app.logging.TaggedLogger

class NfcUIService : Service() {
    private val serviceScope = CoroutineScope(Dispatchers.Main + CoroutineContexts.newContext())
    private val logger = TaggedLogger("NFC-UI app service", "NfcUIService")
    /**
     * Overwritten, possibly with null, by every animation start and seeding card action. A bind
     * before either has arrived gets null.
     */
    private var deviceBinder: IBinder? = null

    override fun onBind(intent: Intent?): IBinder? = deviceBinder

    override fun onCreate() {
        logger.warn("on create")
        super.onCreate()
    }

    override fun onDestroy() {
        logger.warn("on destroy")
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        logger.warn("onStartCommand")
        // An intent without an action is only logged and otherwise ignored.
        if (intent?.getAction() != null) {
            logger.warn("onStartCommand action:" + intent.getAction())
            when (intent.getAction()) {
                "com.oplus.peldato.NFC.animationStart" -> {
                    val nfcAnimationIntentExtraData =
                        intent.getBundleExtra("extra_device_bundle")
                    deviceBinder =
                        nfcAnimationIntentExtraData
                            ?.getBinder("device_binder_callback")
                    // Missing keys or a missing bundle give stage 0, role 0, event type 1 and
                    // action 1. So an intent with no bundle falls to the unknown-stage branch
                    // below.
                    val stage =
                        nfcAnimationIntentExtraData?.getInt(
                            "animationStage",
                            0
                        ) ?: 0
                    val role =
                        nfcAnimationIntentExtraData?.getInt(
                            "animationRole",
                            0
                        ) ?: 0
                    val eventType =
                        nfcAnimationIntentExtraData?.getInt(
                            "animationEventType",
                            1
                        ) ?: 1
                    val actionType =
                        nfcAnimationIntentExtraData?.getInt(
                            "animationBusinessAction",
                            1
                        ) ?: 1
                    logger.warn("startAnimation $stage, nfc event role: $role, eventType: $eventType")
                    logger.warn("1, 0")
                    // Only stage 1 starts an animation.
                    when (stage) {
                        1 -> {
                            val handler =
                                NfcAnimHandler.instance.value
                            // Role 0 means isShotScreen is true; every other role gives false.
                            val isShotScreen = role == 0
                            handler.logger.warn(
                                "startAnimationStateOne isShotScreen: " + isShotScreen + " ,action:" + actionType
                            )
                            val messageHandler = handler.messageHandler
                            // Pending messages and callbacks are cleared first, so only this start
                            // message is left queued. If the handler is null, nothing is sent, but
                            // the wake lock below may still be acquired.
                            messageHandler?.removeCallbacksAndMessages(null)
                            // The message carries what 1006, the isShotScreen Boolean in obj,
                            // eventType in arg1 and actionType in arg2.
                            val message = Message.obtain()
                            message.what = 1006
                            message.obj = isShotScreen
                            message.arg1 = eventType
                            message.arg2 = actionType
                            // When the screen is reported off, a wake lock is acquired before the
                            // message is posted.
                            if (!isScreenOn2()) {
                                acquireWakeLock()
                            }
                            messageHandler?.sendMessage(message)
                        }

                        else -> {
                            logger.warnWithThrowable(
                                "unknown stage " + stage + " received!",
                                null
                            )
                        }
                    }
                }

                "com.oplus.peldato.NFC.animationCancel" -> {
                    // The binder is only logged here; cancelling does not clear deviceBinder.
                    val binderToken = deviceBinder
                    logger.warn("cancelAnimation")
                    val handler =
                        NfcAnimHandler.instance.value
                    handler.logger.warn("clearAnimation binder:" + binderToken)
                    // Unlike the start path, the queue is not cleared before this message (what
                    // 1007, obj true) is sent.
                    val message = Message.obtain()
                    message.what = 1007
                    message.obj = true
                    handler.messageHandler?.sendMessage(message)
                }

                "com.oplus.peldato.NFC.seedingCard" -> {
                    val seedingCardBundle =
                        intent.getBundleExtra("extra_device_bundle")
                    var seedingCard: CardInfoData? = null
                    // The binder is replaced even when no card data is present, and a null card is
                    // still passed to showWindowAwayCard.
                    deviceBinder =
                        seedingCardBundle
                            ?.getBinder("device_binder_callback")
                    val seedBundle =
                        intent.getBundleExtra("extra_device_bundle")
                    if (seedBundle != null) {
                        seedingCard =
                            seedBundle.getParcelable(
                                "seedingCardData",
                                CardInfoData::class.java,
                            )
                    }
                    logger.warn("showWindowSeedlingCard $seedingCard")
                    val mgr =
                        NfcContentSeedingManager.getInstance()
                    mgr.showWindowAwayCard(seedingCard, deviceBinder)
                }

                "com.oplus.peldato.NFC.connectConfirm" -> {
                    val bundle =
                        intent.getBundleExtra("extra_device_bundle")
                    var cardInfoData: CardInfoData? = null
                    if (bundle != null) {
                        cardInfoData =
                            bundle.getParcelable(
                                "seedingCardData",
                                CardInfoData::class.java,
                            )
                    }
                    logger.warn("setNotificationConfirm")
                    logUnregisterScreenReceiver()
                    NfcContentSeedingManager.getInstance()
                    NfcContentSeedingManager.LOG.warn("cancelNotification")
                    val appContext: Context = lazy(::resolveContext).value as Context
                    // The safe cast leaves manager null when the service is unavailable, and then
                    // the cancel is skipped. The notification is cancelled by tag
                    // "notification_nfc_card" and id 0.
                    val manager =
                        AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    manager?.cancel("notification_nfc_card", 0)
                    // onConfirm goes back only over a live binder and only when card data arrived.
                    // Its bundle carries the card's seedlingType.
                    if (deviceBinder != null && deviceBinder!!.isBinderAlive) {
                        val callback =
                            INfcEventIpcCallback.Stub.asInterface(deviceBinder)
                        val nfcEventBundle = Bundle()
                        if (cardInfoData != null) {
                            nfcEventBundle.putInt(
                                "seedlingType",
                                cardInfoData.seedlingCardType
                            )
                            callback.callback("onConfirm", nfcEventBundle)
                        }
                    }
                }

                "com.oplus.peldato.NFC.connectError" -> {
                    val connectErrorBundle =
                        intent.getBundleExtra("extra_device_bundle")
                    if (connectErrorBundle != null) {
                        val seedingCard: CardInfoData? =
                            connectErrorBundle.getParcelable(
                                "seedingCardData",
                                CardInfoData::class.java,
                            )
                        // The error card is shown only when card data arrived. Unlike the seeding
                        // card action, it is given a null binder.
                        if (seedingCard != null) {
                            logger.warn("show error seedling")
                            val mgr =
                                NfcContentSeedingManager.getInstance()
                            NfcContentSeedingManager.LOG.warn(
                                "setSeedlingFailed seedlingType:" + mgr.seedlingType
                            )
                            mgr.showWindowAwayCard(seedingCard, null)
                        }
                    }
                }

                "com.oplus.peldato.NFC.cancelSeeding" -> {
                    logger.warn("cancelConnectEndSeeding")
                    logUnregisterScreenReceiver()
                    val mgr =
                        NfcContentSeedingManager.getInstance()
                    mgr.cancelConnectEnd()
                }

                "com.oplus.peldato.NFC.stopService" -> {
                    logger.warn("stop self")
                    logger.warn("stopBusinessService")
                    val mgr =
                        NfcContentSeedingManager.getInstance()
                    NfcContentSeedingManager.LOG.warn(
                        "stopBusinessService seedlingType:" + mgr.seedlingType
                    )
                    // These seedlingType values skip all cleanup, while stopSelf still runs for
                    // every type.
                    when (mgr.seedlingType) {
                        5, 10, 11, 12, 13 -> {}
                        else -> {
                            // An update still in progress is ended before the cached icons are
                            // deleted.
                            if (mgr.updating) {
                                mgr.cancelConnectEnd()
                            }
                            NfcContentSeedingManager.LOG.warn("delete all nfc cache icon")
                            val fileList = ShareModule.CARD_ICONS
                            // Each cached icon is checked for existence first. A failed delete is
                            // logged, and the loop goes on to the next name.
                            for (fileName in fileList) {
                                val context = mgr.context
                                if (FileShareHelper.getDefaultShareFileByName(fileName, context).exists()) {
                                    try {
                                        FileShareHelper.deleteDefaultShareFile(fileName, context)
                                        ServiceLogger.logInfo(
                                            "NfcUtils",
                                            "deleteFileToDrawableUri success name=$fileName"
                                        )
                                    } catch (e: Exception) {
                                        ServiceLogger.logError(
                                            "NfcUtils",
                                            "deleteFileToDrawableUri name=$fileName, e:$e"
                                        )
                                    }
                                }
                            }
                        }
                    }
                    stopSelf()
                }
            }
        }
        return START_NOT_STICKY
    }

    private fun logUnregisterScreenReceiver() {
        val screenReceiver = null
        logger.warn("unRegisterReceiver screenReceiver is null :" + (screenReceiver == null))
    }
}
