package app.priletor

import java.util.concurrent.atomic.AtomicBoolean

/**
 * onSwitchOn and onSwitchOff run from SwitchOnCallback and SwitchOffCallback respectively.
 */
internal class PrileTorSwitch(
    val onSwitchOn: () -> (Unit),
    val onSwitchOff: () -> (Unit)
) {

    /**
     * 事件总线的懒加载器
     *
     * 延迟解析，避免在构造时立即解析
     */
    private val serviceLazy = lazy(prileTorServiceLazy)

    private val started = AtomicBoolean(false)
}
