/*
 * Runs as a started service that turns intent actions into NFC animations, seedling cards and
 * their confirmation, cancellation and error states, and stops the business service. The callback
 * binder from the latest animationStart or seedingCard intent is kept in deviceBinder. Later
 * actions reuse it, and onBind returns it. While a card is shown, a screen receiver re-shows it on
 * screen events, and job holds the delayed re-show. Confirm and cancel stop that job and
 * unregister the receiver, and onDestroy cancels the scope. Creation and destruction are reported
 * to NfcServiceStateManager.
 */
package com.heytap.accessory.nfc

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.annotation.RequiresApi
import com.heytap.accessory.nfc.data.NfcEventRole2
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.heytap.accessory.nfc.seedling.CardInfoData
import com.heytap.accessory.nfc.seedling.NfcScreenReceiver
import com.heytap.accessory.nfc.seedling.SeedlingCardManager
import j9.NfcAnimationManager
import j9.SeedlingUtils
import k4.SystemUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger

class NfcUIService : Service() {
    /**
     * Null until an animationStart or seedingCard intent sets it. Each such intent overwrites it,
     * with null when the bundle lacks the binder.
     */
    private var deviceBinder: IBinder? = null
    /**
     * Only the most recently launched delayed re-show is kept here, so cancel reaches just that
     * one. The scope cancel in onDestroy covers the rest.
     */
    private var job: Job? = null
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var screenReceiver: NfcScreenReceiver? = null

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreate() {
        Logger.debug(TAG, "on create")
        NfcServiceStateManager.getInstance().onServiceCreated()
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug(TAG, "onStartCommand")
        // Intents without an action, and unknown actions, do nothing beyond logging.
        if (intent?.action != null) {
            Logger.debug(TAG, "onStartCommand action:${intent.action}")
            when (intent.action) {
                "com.oplus.peldato.NFC.animationCancel" -> {
                    // 取消动画
                    cancelAnimation(
                        deviceBinder
                    )
                }

                "com.oplus.peldato.NFC.animationStart" -> {
                    // 动画开始
                    deviceBinder = intent.getBundleExtra("extra_device_bundle")?.getBinder("device_binder_callback")
                    // Missing extras fall back to stage 0, role 0 and event type 1. Stage 0
                    // reaches the else branch of startAnimation and only logs a warning.
                    startAnimation(
                        intent.getBundleExtra("extra_device_bundle")?.getInt("animationStage", 0) ?: 0,
                        intent.getBundleExtra("extra_device_bundle")?.getInt("animationRole", 0) ?: 0,
                        intent.getBundleExtra("extra_device_bundle")?.getInt("animationEventType", 1) ?: 1, deviceBinder
                    )
                }

                "com.oplus.peldato.NFC.seedingCard" -> {
                    // 头卡信息
                    deviceBinder = intent.getBundleExtra("extra_device_bundle")?.getBinder("device_binder_callback")
                    showWindowSeedlingCard(
                        intent.getBundleExtra("extra_device_bundle")
                            ?.getParcelable("seedingCardData", CardInfoData::class.java)
                    )
                }

                "com.oplus.peldato.NFC.connectConfirm" -> {
                    confirmNotification(
                        intent.getBundleExtra("extra_device_bundle")
                            ?.getParcelable("seedingCardData", CardInfoData::class.java)
                    )
                }

                "com.oplus.peldato.NFC.stopService" -> {
                    // 停止NFC后台服务
                    Logger.debug(TAG, "stop self")
                    // The business service is stopped before stopSelf. onDestroy then cancels
                    // pending work and unregisters the receiver.
                    stopBusinessService()
                    stopSelf()

                }

                "com.oplus.peldato.NFC.cancelSeeding" -> {
                    cancelConnectEndSeeding()
                }

                "com.oplus.peldato.NFC.connectError" -> {
                    val cardInfoData = intent.getBundleExtra("extra_device_bundle")
                        ?.getParcelable("seedingCardData", CardInfoData::class.java)
                    cardInfoData?.let {
                        showErrorSeedling(it)
                    }

                }
            }

        }
        return START_NOT_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun cancelConnectEndSeeding() {
        Logger.debug(TAG, "cancelConnectEndSeeding")
        job?.cancel()
        unregisterScreenReceiver()
        SeedlingCardManager.getInstance()
            .cancelSeedlingCard()
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun startAnimation(stage: Int, role: Int, eventType: Int, binder: IBinder?) {
        Logger.debug(TAG, "startAnimation $stage, nfc event role: $role, eventType: $eventType")
        Logger.debug(TAG, "${NfcEventRole2.RECEIVER.ordinal}, ${NfcEventRole2.SENDER.ordinal}")
        // Stage 1 starts an animation, passing true only when role equals the SENDER ordinal.
        // Stage 2 cancels the receiver or sender animation by role, and any other role does
        // nothing. Example: stage 2 with the RECEIVER ordinal calls cancelAnimation(binder).
        when (stage) {
            1 -> {
                NfcAnimationManager.getInstance()
                    .startAnimation((role == NfcEventRole2.SENDER.ordinal), eventType, binder)
            }

            2 -> {
                if (role == NfcEventRole2.RECEIVER.ordinal) {
                    NfcAnimationManager.getInstance()
                        .cancelAnimation(binder)
                } else if (role == NfcEventRole2.SENDER.ordinal) {
                    NfcAnimationManager.getInstance()
                        .cancelSenderAnimation(binder)
                }

            }

            else -> Logger.warn(TAG, "unknown stage $stage received!")
        }


    }

    private fun cancelAnimation(binder: IBinder?) {
        Logger.debug(TAG, "cancelAnimation")
        NfcAnimationManager.getInstance().cancelAnimation(binder)
    }

    private fun confirmNotification(cardInfoData: CardInfoData?) {
        Logger.debug(TAG, "setNotificationConfirm")
        // Cancelling the job and unregistering first keeps a screen event from re-showing the card
        // after it is confirmed.
        job?.cancel()
        unregisterScreenReceiver()
        SeedlingCardManager.getInstance()
            .confirmSeedlingCard()
        // onConfirm is sent only when the stored binder is alive and card data is present. Its
        // bundle carries the card's seedlingCardType.
        if (deviceBinder?.isBinderAlive == true) {
            val iNfcEventCallback =
                INfcEventIpcCallback.Stub.asInterface(
                    deviceBinder
                )
            val bundle = Bundle()
            cardInfoData?.let {
                bundle.putInt("seedlingType", it.seedlingCardType)
                iNfcEventCallback.callback("onConfirm", bundle)
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun showWindowSeedlingCard(cardInfoData: CardInfoData?) {
        Logger.debug(TAG, "showWindowSeedlingCard $cardInfoData")
        // The receiver is registered only when both support checks pass; the card is shown either
        // way.
        if (SystemUtils.isSupported() && SeedlingUtils.isSupported()) {
            registerScreenReceiver(cardInfoData)
        }
        SeedlingCardManager.getInstance()
            .showSeedlingCard(cardInfoData, deviceBinder)

    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun registerScreenReceiver(cardInfoData: CardInfoData?) {
        Logger.debug(TAG, "registerReceiver screenReceiver is null :${screenReceiver == null}")
        // At most one receiver exists. Its callback keeps the card data from the first
        // registration, so later calls here do not change what a screen event re-shows until the
        // receiver is unregistered.
        if (screenReceiver == null) {
            screenReceiver = NfcScreenReceiver { screenBoolean ->
                Logger.debug(TAG, "registerReceiver screenReceiver state :$screenBoolean")
                // A false state waits 500 ms on the default dispatcher before re-showing the card,
                // while true re-shows it at once. The nested showWindowSeedlingCard finds the
                // receiver already set and only shows the card.
                if (!screenBoolean) {
                    job = scope.launch {
                        delay(500)
                        showWindowSeedlingCard(cardInfoData)
                    }
                } else {
                    showWindowSeedlingCard(cardInfoData)
                }
            }
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_USER_PRESENT)
            registerReceiver(screenReceiver, filter)
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun unregisterScreenReceiver() {
        Logger.debug(TAG, "unRegisterReceiver screenReceiver is null :${screenReceiver == null}")
        // Clearing the field lets a later card register a fresh receiver and makes a second
        // unregister do nothing.
        screenReceiver?.let {
            unregisterReceiver(it)
            screenReceiver = null
        }
    }

    private fun showErrorSeedling(cardInfoData: CardInfoData) {
        Logger.debug(TAG, "show error seedling")
        SeedlingCardManager.getInstance()
            .showErrorSeedlingCard(cardInfoData)
    }

    private fun stopBusinessService() {
        Logger.debug(TAG, "stopBusinessService")
        SeedlingCardManager.getInstance()
            .stopBusinessService()
    }

    override fun onDestroy() {
        Logger.debug(TAG, "on destroy")
        // Cancelling the scope stops any pending delayed re-show from running after the service is
        // destroyed.
        scope.cancel()
        unregisterScreenReceiver()
        NfcServiceStateManager.getInstance().onServiceDestroyed()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "NfcUIService"
    }

    override fun onBind(intent: Intent): IBinder? {
        return deviceBinder
    }


}
