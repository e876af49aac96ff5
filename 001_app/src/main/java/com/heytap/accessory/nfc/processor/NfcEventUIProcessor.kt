/*
 * Turns NFC events into intents that start a UI service or a dialog activity, and relays the UI
 * side's replies back to the owner of this processor. Each service request builds a card or
 * animation bundle. createServiceIntent adds a binder to that bundle so the service can answer
 * through uiBinder. uiBinder then forwards recognised method names and their bundles to the
 * constructor's callback. Dialog requests go through createActivityIntent, carry no binder and so
 * send no reply along this path.
 */
package com.heytap.accessory.nfc.processor

import android.content.Intent
import android.os.Bundle
import appcontext.AppContext
import com.heytap.accessory.nfc.NfcUIService
import com.heytap.accessory.nfc.data.NfcEventRole2 as InternalNfcEventRole
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.heytap.accessory.nfc.seedling.CardInfoData
import com.heytap.accessory.nfc.ui.NfcDialogActivity
import log.Logger

/**
 * @Description: 处理NFC短碰动画跨端请求
 *
 */
class NfcEventUIProcessor(private val callback: (String, Bundle) -> Unit) {

    /**
     * Receives replies from the UI side and returns true for a recognised method name, false for a
     * null or unknown one. onConfirm and onCancel are forwarded only when extras is non-null, yet
     * they still return true without it. The other listed names are always forwarded, with a new
     * empty Bundle when extras is null.
     */
    private val uiBinder = object : INfcEventIpcCallback.Stub() {
        override fun callback(method: String?, extras: Bundle?): Boolean {
            method ?: return false
            when (method) {
                "onConfirm" -> {
                    extras?.let {
                        // getInt yields 0 when seedlingType is absent. The value is only logged,
                        // and the whole bundle is passed on.
                        val seedlingType = it.getInt("seedlingType")
                        Logger.d(
                            "NfcEventUIProcessor",
                            "METHOD_ON_DIALOG_CONFIRM seedlingType:$seedlingType"
                        )
                        callback.invoke("onConfirm", it)
                    }
                }

                "onCancel" -> {
                    extras?.let {
                        val seedlingType = it.getInt("seedlingType")
                        Logger.d(
                            "NfcEventUIProcessor",
                            "METHOD_ON_DIALOG_CANCEL seedlingType:$seedlingType"
                        )
                        callback.invoke("onCancel", it)
                    }
                }

                "onSeedlingTimeOut",
                "onNfcAwayCancel",
                "onAnimationStateOneCompleted",
                "onNfcAwayConfirm",
                "onAnimationCompleted" -> {
                    callback.invoke(method, extras ?: Bundle())
                }

                else -> return false
            }
            return true
        }

    }

    /**
     * Mutates the caller's bundle by adding uiBinder under the callback key, then nests that
     * bundle in the intent under the device bundle key. The action string selects the request.
     */
    private fun createServiceIntent(target: Class<*>, action: String, extra: Bundle): Intent {
        Logger.d("NfcEventUIProcessor", "init nfc ui intent")
        val intent = Intent(AppContext.getContext(), target).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.action = action
        }
        extra.putBinder(EXTRA_DEVICE_BUNDLE_CALL_BACK, uiBinder.asBinder())
        intent.putExtra(EXTRA_DEVICE_BUNDLE, extra)
        return intent
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    private fun createActivityIntent(target: Class<*>, action: String): Intent {
        val intent = Intent(AppContext.getContext(), target).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.action = action
        }
        return intent
    }

    fun cancelSeeding() {
        Logger.d("NfcEventUIProcessor", "cancelSeeding")
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.cancelSeeding",
                Bundle()
            )
        )
    }

    fun stopUiService() {
        Logger.d("NfcEventUIProcessor", "stop ui service")
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.stopService",
                Bundle()
            )
        )
    }

    fun showSeedingCard(type: Int, packageName: String? = null) {
        // Only card types 1, 2, 3 and 4 pass. For example, type 5 (TYPE_CONNECTING) is logged and
        // dropped here, because only showSeedingCardWithDeviceName accepts it.
        if (!intArrayOf(TYPE_CONNECT, TYPE_TRANS_TO_MP, TYPE_TRANS_TO_PC, TYPE_CONNECT_ERROR).contains(
                type
            )
        ) {
            Logger.w("NfcEventUIProcessor", "unsupported Common type: $type")
            return
        }
        val bundle = Bundle()
        // packageName may be null, in which case the card carries no relay package.
        val cardData = CardInfoData(type, relayPackageName = packageName)
        bundle.putParcelable(SEEDLING_CARD_DATA, cardData)
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.seedingCard",
                bundle
            )
        )
    }

    fun showErrorSeedling(businessType: Int) {
        Logger.d("NfcEventUIProcessor", "show error seedling")
        val bundle = Bundle()
        // Always uses TYPE_COMMON_ERROR and, unlike showSeedingCardError, goes out under the
        // connectError action rather than seedingCard.
        val cardData = CardInfoData(TYPE_COMMON_ERROR, businessType = businessType)
        bundle.putParcelable(SEEDLING_CARD_DATA, cardData)
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.connectError",
                bundle
            )
        )
    }

    fun showSeedingCardDetailed(
        type: Int,
        deviceName: String,
        shareType: Int,
        shareSize: Int
    ) {
        val bundle = Bundle()
        // Unlike showSeedingCard, this method does no type check. Any type is sent, with the name
        // and share fields set on the constructed card.
        val cardData =
            CardInfoData(type).also {
                it.remoteName = deviceName
                it.shareType = shareType
                it.shareSize = shareSize
            }
        bundle.putParcelable(SEEDLING_CARD_DATA, cardData)
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.seedingCard",
                bundle
            )
        )
    }

    fun showSeedingCardWithDeviceName(type: Int, deviceName: String) {
        // Accepts only types 5, 6, 7 and 9. Any other type is logged and dropped before an intent
        // is built.
        if (!intArrayOf(
                TYPE_CONNECTING, TYPE_CONNECTED, TYPE_NEED_CONNECT, TYPE_CONNECTING_BY_APP
            ).contains(type)
        ) {
            Logger.w("NfcEventUIProcessor", "unsupported NfcSeedingCardWithDeviceName type: $type")
            return
        }
        val bundle = Bundle()
        val cardData = CardInfoData(type)
        cardData.remoteName = deviceName
        bundle.putParcelable(SEEDLING_CARD_DATA, cardData)
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.seedingCard",
                bundle
            )
        )
    }

    /**
     * Sends any type, leaving every other card field at its default.
     */
    fun showSeedingCardOfType(type: Int) {
        val bundle = Bundle()
        val cardData = CardInfoData(type)
        bundle.putParcelable(SEEDLING_CARD_DATA, cardData)
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.seedingCard",
                bundle
            )
        )
    }

    fun showSeedingCardError(type: Int, businessType: Int) {
        val bundle = Bundle()
        // Takes the type from the caller, whereas showErrorSeedling fixes it to TYPE_COMMON_ERROR
        // and uses a different action.
        val cardData = CardInfoData(type, businessType = businessType)
        bundle.putParcelable(SEEDLING_CARD_DATA, cardData)
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.seedingCard",
                bundle
            )
        )
    }

    fun sendAnimationStart(stage: Int, internalNfcEventRole: InternalNfcEventRole, eventType: Int) {
        val bundle = Bundle()
        bundle.putInt(EXTRA_ANIMATION_STAGE, stage)
        // The role travels as its enum ordinal, so reordering the role enum changes which role the
        // receiving side decodes.
        bundle.putInt(EXTRA_ANIMATION_ROLE, internalNfcEventRole.ordinal)
        bundle.putInt(EXTRA_ANIMATION_EVENT_TYPE, eventType)
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.animationStart",
                bundle
            )
        )
    }

    /**
     * Sends an empty bundle, so the action alone distinguishes this request.
     */
    fun cancelAnimation() {
        AppContext.getContext().startService(
            createServiceIntent(
                NfcUIService::class.java,
                "com.oplus.peldato.NFC.animationCancel",
                Bundle()
            )
        )
    }

    /**
     * Starts the dialog directly without the callback binder, so this dialog's result does not
     * come back through uiBinder.
     */
    fun showErrorDialog() {
        AppContext.getContext().startActivity(
            createActivityIntent(
                NfcDialogActivity::class.java,
                "com.oplus.peldato.NFC.dialog.error"
            )
        )
    }

    /**
     * Follows the same path as showErrorDialog; only the action differs.
     */
    fun showScreenshotPermissionDialog() {
        AppContext.getContext().startActivity(
            createActivityIntent(
                NfcDialogActivity::class.java,
                "com.oplus.peldato.NFC.dialog.screenshotPermission"
            )
        )
    }

    companion object {
        /**
         * These keys form the contract with the code that reads the intent and its nested bundle.
         * Renaming any of them breaks that exchange.
         */
        private const val EXTRA_DEVICE_BUNDLE_CALL_BACK = "device_binder_callback"
        private const val EXTRA_DEVICE_BUNDLE = "extra_device_bundle"
        private const val SEEDLING_CARD_DATA = "seedingCardData"
        private const val EXTRA_ANIMATION_STAGE = "animationStage"
        private const val EXTRA_ANIMATION_ROLE = "animationRole"
        private const val EXTRA_ANIMATION_EVENT_TYPE = "animationEventType"

        // 胶囊卡片类型
        private const val TYPE_CONNECT = 1
        /**
         * These numbers are sent as seedlingCardType. The values 8, 10 and 11 are not used by this
         * class.
         */
        private const val TYPE_CONNECT_ERROR = 2
        private const val TYPE_TRANS_TO_MP = 3
        private const val TYPE_TRANS_TO_PC = 4
        private const val TYPE_CONNECTING = 5
        private const val TYPE_CONNECTED = 6
        private const val TYPE_NEED_CONNECT = 7
        private const val TYPE_CONNECTING_BY_APP = 9
        private const val TYPE_COMMON_ERROR = 12
    }
}
