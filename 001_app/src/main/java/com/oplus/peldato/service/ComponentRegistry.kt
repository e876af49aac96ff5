package com.oplus.peldato.service

import app.dispatch.ServiceBridgeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import app.codec.lazyInit

class ComponentRegistry {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Every .value is read during construction, in the listed order. A
     * resolver that throws fails construction of ComponentRegistry. Each element is a resolved
     * dispatcher, not a resolver.
     */
    internal val components: List<ServiceBridgeApi> = listOf(
        // 连接模块
        lazyInit(RequestDispatcherAdapterResolver.instance).value,
        // 被发现模块
        lazyInit(DiscoveryRequestDispatcherResolver.instance).value,
        // 账号与设备管理
        lazyInit(DeviceMgrRequestDispatcherResolver.instance).value,
        // 跨端能力
        lazyInit(DispatcherProxyResolver.instance).value,
        // 数据传输
        lazyInit(NullableTransportDispatcherResolver.instance).value,
        // UI展示
        lazyInit(UiRequestDispatcherResolver.instance).value,
        // 网络管理
        lazyInit(JalraRaRequestDispatcherResolver.instance).value,
        // 统计模块
        lazyInit(StatisticsRequestDispatcherResolver.instance).value,
        // Matter模块
        lazyInit(MatterRequestDispatcherResolver.instance).value,
        // NFC模块
        lazyInit(NfcRequestDispatcherResolver.instance).value,
        // Beacon模块
        lazyInit(BeaconRequestDispatcherResolver.instance).value,
        // Detection模块
        lazyInit(DetectionRequestDispatcherResolver.instance).value,
        // FindMy模块
        lazyInit(FindMyRequestDispatcherResolver.instance).value,
    )

}
