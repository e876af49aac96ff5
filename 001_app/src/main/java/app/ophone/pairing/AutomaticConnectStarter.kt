/*
 * Wires auto-connect advertising to system and agent events: Bluetooth-on, screen-on and the stop
 * of a type-14 agent call startAutoConnectAdv, while Bluetooth-off, screen-off and the start of a
 * type-14 agent invoke statusProvider instead.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import app.peer.ForwardingConnection
import di.definition.DefinitionException
import device2.DeviceInfo2
import sysevent.SysEventTopic
import transport.AgentLifecycleListener

/**
 * 自动连接业务启动器
 * 负责监听系统事件并触发自动连接
 */
object AutomaticConnectStarter {

    fun start(strategy: AutoConnectAdvStrategy) {
        // 蓝牙状态变化
        strategy.providerLazy.value.register(SysEventTopic.BluetoothOn) { _, _ ->
            strategy.logger.info("bluetooth on")
            strategy.startAutoConnectAdv()
        }
        strategy.providerLazy.value.register(SysEventTopic.BluetoothOff) { _, _ ->
            strategy.logger.info("bluetooth off")
            strategy.statusProvider.invoke()
        }
        // 屏幕状态变化
        strategy.providerLazy.value.register(SysEventTopic.ScreenOn) { _, _ ->
            strategy.logger.info("screen on")
            strategy.startAutoConnectAdv()
        }
        strategy.providerLazy.value.register(SysEventTopic.ScreenOff) { _, _ ->
            strategy.logger.info("screen off")
            strategy.statusProvider.invoke()
        }

        // Resolved on first read, which happens right below; if ForwardingConnection is not
        // registered, DefinitionException escapes start after the four event handlers are already
        // registered.
        val agentManager by lazy {
            ServiceContainer.registry.scope.getOrNull(ForwardingConnection::class.java)
                ?: throw DefinitionException("can not resolve class: ${ForwardingConnection::class.java.name}")
        }
        (agentManager as ForwardingConnection).registerListener(object : AgentLifecycleListener {
            override fun onAgentStarted(deviceInfo: DeviceInfo2) {
                // Agents of any other deviceType are ignored in both callbacks.
                if (deviceInfo.deviceType == 14) {
                    strategy.logger.info("onAccessoryConnected: $deviceInfo")
                    //连接成功更新广播
                    strategy.statusProvider.invoke()
                }
            }

            override fun onAgentStopped(deviceInfo: DeviceInfo2) {
                if (deviceInfo.deviceType == 14) {
                    strategy.logger.info("onAccessoryDisconnected: $deviceInfo")
                    //断连接开启广播
                    strategy.startAutoConnectAdv()
                }
            }
        })
    }
}
