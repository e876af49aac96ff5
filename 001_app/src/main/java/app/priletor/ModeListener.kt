package app.priletor

/**
 * Market Mode Listener
 *
 * Market模式监听器，用于监听Market模式切换事件和对比码变化事件
 */
interface ModeListener {
    /**
     * Market模式被切换（开启或关闭）
     */
    fun onModeSwitched()

    /**
     * Called after onModeRefreshed whenever the controller notifies, including on every mode
     * switch.
     */
    fun onContrastCodeChanged()

    /**
     * Delivered first in each notification, before onContrastCodeChanged.
     */
    fun onModeRefreshed()
}
