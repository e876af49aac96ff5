/*
 * Turns one connection-state change of a device into clipboard and setting side effects. It uses
 * the device's connectState map to tell the first connector apart from later ones, and asks the
 * scheduler whether any device remains. A state other than CONNECTED or DISCONNECTED changes
 * nothing. The collector's topic registration done here is undone only when the last device
 * disconnects.
 */
package connection.disc

import app.clipboard.ClipSwitchOffAction
import app.clipboard.ClipSwitchOnAction
import app.clipboard.ClipboardCollector
import app.clipboard.DeviceStatusSync
import app.connection4.DeviceConnectionState
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import di.definition.DefinitionException
import sysevent.SysEventTopic

/**
 * 设备连接状态变化处理任务，负责处理设备连接和断开连接时的业务逻辑。
 *
 * 主要功能：
 * 1.  设备连接时（首个连接）：
 *    - 启动剪切板集合器
 *    - 注册剪切板开关事件监听
 *    - 根据开关状态决定是否添加剪切板监听
 *    - 写入字符串设置项（如已启用）
 *    - 清理数据库服务
 * 2.  设备断开连接时：
 *    - 清除设备状态同步信息
 *    - 如果所有设备都已断开，停止剪切板集合器和注销事件监听
 *    - 清除该字符串设置项（如已启用）
 */
class DeviceConnectionChangedJob(
    private val state: DeviceConnectionState,
    private val device: DisplayDevice,
    private val scheduler: DeviceDiscSchedulerImpl,
) {
    fun run() {
        // On CONNECTED, the database service release after this block runs for every event, while
        // the clipboard and setting steps run only for the first connector.
        if (state == DeviceConnectionState.CONNECTED) {
            // connectState holds one entry per connector type, so size 1 marks the first: the
            // first connector type gives 1 and starts collection, and a second type gives 2 and
            // skips it.
            if (device.connectState.size == 1) {
                ConnectionLog.logConnectionWarningWithTag("DeviceDiscSchedulerImpl", "device connected start collect")
                ClipboardCollector.also { collector ->
                    ConnectionLog.logConnectionInfoTagged(
                        "ClipBoardCollector",
                        "is switchOn :${collector.getSwitchStatus() != 0}"
                    )
                    // Both sync topics are registered before the switch decides the listener, so
                    // later toggles reach ClipSwitchOnAction and ClipSwitchOffAction.
                    collector.servicesLazy.value.register(
                        SysEventTopic.ClipboardSyncOn,
                        ClipSwitchOnAction
                    )
                    collector.servicesLazy.value.register(
                        SysEventTopic.ClipboardSyncOff,
                        ClipSwitchOffAction
                    )
                    // Any nonzero switch status counts as on: 1 adds the clip listener, 0 removes
                    // it.
                    if (collector.getSwitchStatus() != 0) {
                        collector.addClipListener()
                    } else {
                        collector.removeClipListener()
                    }
                }
                if (scheduler.isEnabled()) {
                    scheduler.deviceRepositoryLazy.value.setStringSetting("com.heytap.accessory")
                }
            }

            (lazy(DatabaseResolver).value).service?.release()
        } else if (state == DeviceConnectionState.DISCONNECTED && device.connectState.isEmpty()) {
            // Reached only once connectState is empty; a device still holding one connector entry
            // skips this whole branch, including the setting reset.
            DeviceStatusSync.lazyInstance.value.clearDeviceStatus(device.dvd)


            // Collection stops and both topics are unregistered only when the scheduler reports no
            // devices for an empty filter set.
            if (scheduler.getDevicesById(emptySet()).isEmpty()) {
                ConnectionLog.logConnectionInfoTagged(
                    "DeviceDiscSchedulerImpl",
                    "all connected disconnected, stop collect"
                )
                val collector = ClipboardCollector
                collector.removeClipListener()
                collector.servicesLazy.value.unregister(SysEventTopic.ClipboardSyncOn)

                collector.servicesLazy.value.unregister(SysEventTopic.ClipboardSyncOff)
            }

            // The setting is cleared (set empty) on every full disconnect, even while other devices
            // stay connected.
            if (scheduler.isEnabled()) {
                scheduler.deviceRepositoryLazy.value.setStringSetting("")
            }
        }
    }


    /**
     * 数据库解析器，延迟解析并返回 [ServiceHolder] 实例。
     * 若未注册则抛出异常。
     */
    private object DatabaseResolver : () -> ServiceHolder {
        /**
         * lazy(DatabaseResolver) is built anew on each CONNECTED run, so this lookup repeats every
         * time and throws DefinitionException if ServiceHolder is unregistered.
         */
        override fun invoke(): ServiceHolder {
            return ServiceContainer.registry.resolver.resolve(ServiceHolder::class.java) ?: run {
                throw DefinitionException("can not resolve class: ${ServiceHolder::class.java.name}")
            }
        }
    }
}
