package app.priletor

import java.util.concurrent.atomic.AtomicBoolean
import sysevent.SysEventTopic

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

    /**
     * Subscribes SwitchOnCallback and SwitchOffCallback to the market mode switch's on and off, as
     * PrileTorSwitchReceiver posts them; only the first call has an effect.
     */
    fun start() {
        if (started.compareAndSet(false, true)) {
            serviceLazy.value.register(SysEventTopic.PrileTorOn, SwitchOnCallback(this))
            serviceLazy.value.register(SysEventTopic.PrileTorOff, SwitchOffCallback(this))
        }
    }
}
