/*
 * Drives the NFC UI by starting NfcDialogService or NfcUIService with intents whose action selects
 * the screen and whose extras carry a CardInfoData or flags. Card intents also carry uiBinder,
 * through which the UI side reports confirm, cancel, animation, timeout and "away" events back;
 * these are forwarded unchanged to the onEvent callback given at construction. The Context is
 * resolved lazily from the service container on first use. Any show method, or either
 * createDialogIntent, therefore throws DefinitionException if no Context is registered.
 */
package com.oplus.interconnect.nfc.processor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.oplus.interconnect.nfc.ui.NfcDialogService
import com.oplus.interconnect.nfc.ui.NfcUIService
import com.oplus.interconnect.nfc.ui.seedling.CardInfoData
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.logging.TaggedLogger

/**
 * NFC 界面 UI 逻辑生产器
 */
internal class NfcEventUIProcessor(private val onEvent: (String, Bundle) -> Unit) {

    // 从依赖容器中解析 Context，解析失败时抛出异常
    private val contextLazy: Lazy<Context> = lazy {
        (ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
    }
    val logger = TaggedLogger("NFC-UI", "NfcEventUIProcessor")
    /**
     * Resolution happens on the first read only; later reads reuse the same Context.
     */
    val context: Context get() = contextLazy.value

    /**
     * 用于跨进程调用的事件处理。
     */
    internal val uiBinder = object : INfcEventIpcCallback.Stub() {
        // Returns true for every recognised event name, even when onConfirm or onCancel arrive
        // with a null bundle and are dropped without calling onEvent.
        override fun callback(eventName: String?, bundle: Bundle?): Boolean {
            when (eventName) {
                // 卡片事件回调
                "onConfirm" -> {
                    if (bundle != null) {
                        // Bundle.getInt yields 0 when the key is absent, so a bundle without
                        // seedlingType still logs and is forwarded.
                        val seedlingType = bundle.getInt("seedlingType")
                        logger.warn("METHOD_ON_DIALOG_CONFIRM seedlingType:$seedlingType")

                        onEvent("onConfirm", bundle)
                    }
                    return true
                }
                "onCancel" -> {
                    if (bundle != null) {
                        val seedlingType = bundle.getInt("seedlingType")
                        logger.warn("METHOD_ON_DIALOG_CANCEL seedlingType:$seedlingType")

                        onEvent("onCancel", bundle)
                    }
                    return true
                }
                // 动画执行事件回调
                "onAnimationStart",
                "onAnimationCompleted" -> {
                    // A null bundle is replaced by an empty Bundle, so onEvent always receives a
                    // non-null bundle for these events.
                    onEvent(eventName, bundle ?: Bundle())
                    return true
                }
                "onAnimationStateOneCompleted" -> {
                    onEvent(eventName, bundle ?: Bundle())
                    return true
                }
                "onSeedlingTimeOut" -> {
                    onEvent(eventName, bundle ?: Bundle())
                    return true
                }
                "onNfcAwayCancel" -> {
                    onEvent(eventName, bundle ?: Bundle())
                    return true
                }
                "onNfcAwayConfirm" -> {
                    onEvent(eventName, bundle ?: Bundle())
                    return true
                }
                else -> Unit
            }
            // Reached for null or unrecognised event names, which are not forwarded.
            return false
        }
    }

    /**
     * 生成启动 [NfcDialogService] 的 [Intent] 对象，设置 action 为 [action]。
     */
    fun createDialogIntent(action: String): Intent {
        // This overload attaches no binder, so screens started with it cannot report events back
        // through uiBinder.
        return Intent(context, NfcDialogService::class.java).apply {
            // 从非 Activity 启动服务需要注意 FLAG_ACTIVITY_NEW_TASK
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.action = action
        }
    }

    /**
     * 生成启动 [NfcUIService] 且包含 Bundle 信息的 Intent 对象。
     */
    fun createDialogIntent(bundle: Bundle, action: String): Intent {
        logger.warn("init nfc ui intent")
        // The caller's bundle is modified in place: the binder is written into it before it is
        // embedded as the extra.
        return Intent(context, NfcUIService::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.action = action
            // IPC 接口 binder
            bundle.putBinder("device_binder_callback", uiBinder.asBinder())
            putExtra("extra_device_bundle", bundle)
        }
    }

    /**
     * 展示连接错误的卡片。
     */
    fun showConnectError(seedingCardErrorCode: Int) {
        logger.warn("show error seedling")
        val extra = Bundle().apply {
            // Connection errors always use card type 12; the error code is the card's business type,
            // which picks the failure title.
            putParcelable(
                "seedingCardData",
                CardInfoData(seedlingCardType = 12, type = seedingCardErrorCode)
            )
        }
        // Example: showConnectError(3) sends a CardInfoData with card type 12 and type 3 to
        // NfcUIService under the connectError action.
        context.startService(createDialogIntent(extra, "com.oplus.peldato.NFC.connectError"))
    }

    /**
     * 展示 error 弹窗
     */
    fun showErrorDialog(deviceType: Int, d2dEnabled: Boolean) {
        // Device types other than 10 and 8 fall through, and no dialog is started.
        when(deviceType) {
            // 平板
            10 -> {
                val extra = Bundle().apply {
                    putBoolean("d2dEnabled", d2dEnabled)
                }
                // The pad dialog receives d2dEnabled in the same extra key that card intents use,
                // but without a binder.
                val outIntent = createDialogIntent("com.oplus.peldato.NFC.dialog.error.for.pad").apply {
                    putExtra("extra_device_bundle", extra)
                }
                context.startService(outIntent)
            }
            // 手机
            8 -> {
                val outIntent = createDialogIntent("com.oplus.peldato.NFC.dialog.error.for.phone")
                context.startService(outIntent)
            }
        }
    }

    /**
     * 展示发送或接收状态卡片信息。
     */
    fun showSeedingCardForDevice(shareType: Int, shareSize: Int, extraInfo: String?) {
        // Card type 9 is fixed here; shareType and shareSize are copied into the card and
        // extraInfo becomes the remote name.
        val extra = Bundle().apply {
            val cardInfo = CardInfoData(seedlingCardType = 9).apply {
                // 存储其他设备名称
                remoteName = extraInfo
                this.shareType = shareType
                this.shareSize = shareSize
            }
            putParcelable("seedingCardData", cardInfo)
        }
        context.startService(createDialogIntent(extra, "com.oplus.peldato.NFC.seedingCard"))
    }

    /**
     * 展示带设备名的卡片。
     */
    fun showSeedingCardWithName(seedingCardType: Int, extraInfo: String?) {
        // Only card types 5, 6, 7 and 9 carry a device name; for any other, such as 8, only a
        // debug line is logged and no service starts.
        val types = listOf(5, 6, 7, 9)
        if (!types.contains(seedingCardType)) {
            val msg = "unsupported NfcSeedingCardWithDeviceName type: $seedingCardType"
            logger.debug(msg)
        } else {
            val extra = Bundle().apply {
                val cardInfo = CardInfoData(seedlingCardType = seedingCardType).apply {
                    // 存储其他设备名称
                    remoteName = extraInfo
                }
                putParcelable("seedingCardData", cardInfo)
            }
            context.startService(createDialogIntent(extra, "com.oplus.peldato.NFC.seedingCard"))
        }
    }

    /**
     * 展示卡片。
     */
    fun showSeedingCard(seedingCardType: Int) {
        // Unlike showSeedingCardWithName, the type is not checked, and the card carries no remote
        // name.
        val extra = Bundle().apply {
            putParcelable("seedingCardData", CardInfoData(seedlingCardType = seedingCardType))
        }
        context.startService(createDialogIntent(extra, "com.oplus.peldato.NFC.seedingCard"))
    }
}
