package app.priletor

import java.util.concurrent.atomic.AtomicBoolean
import sysevent.SysEventTopic

/**
 * 密钥通道
 *
 * 密钥数据变化时回调 [onKeyChanged]
 */
internal class SecretKeyChannel(val onKeyChanged: (ByteArray) -> Unit) {

    /**
     * 事件总线的懒加载器
     *
     * 延迟解析，避免在构造时立即解析
     */
    private val secretKeyLazy = lazy(secretKeyServiceLazy)

    /**
     * Starts false; AtomicBoolean allows a race-free one-time flip across threads.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Subscribes SecretKeyCallback to the market contrast code's change, which DeviceConfigReceiver
     * posts as DeviceConfigChanged with the code's bytes; only the first call has an effect.
     */
    fun start() {
        if (initialized.compareAndSet(false, true)) {
            secretKeyLazy.value.register(SysEventTopic.DeviceConfigChanged, SecretKeyCallback(this))
        }
    }
}
