package app.priletor

import app.logging2.ConnectionLog

/**
 * Market Mode Controller
 *
 * Market模式控制器，用于管理Market模式的状态和事件
 */
class PrileTorController {

    var listener: ModeListener? = null

    /**
     * Resolved on first access, which throws DefinitionException if ConfigWrapperE is not
     * registered.
     */
    private val marketService = lazy(PrileTorServiceLazy)

    /**
     * 监听模式切换事件
     */
    private val switchController = PrileTorSwitch(
        onSwitchOn = TurnOnAction(this),
        onSwitchOff = TurnOffAction(this)
    )

    /**
     * 对比码变更时通知监听器
     */
    private val secretKeyChannel = SecretKeyChannel {
        // The contrast code change is logged before listeners are told.
        ConnectionLog.logConnectionInfoWithTag(
            "PrileTorController",
            "Market contrast code change."
        )
        notifyListeners()
    }

    init {
        // The controller hears the market mode switch and the contrast code from its creation on.
        switchController.start()
        secretKeyChannel.start()
    }

    fun notifyListeners() {
        // Refresh always comes before the contrast-code change; both are skipped while listener is
        // null.
        listener?.onModeRefreshed()
        listener?.onContrastCodeChanged()
    }

    companion object {
        /**
         * Lazily created shared instance.
         */
        @JvmField
        val FACTORY: Lazy<PrileTorController> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED, PrileTorControllerFactory)
    }
}
