package com.oplus.peldato.service

import app.dispatch.ServiceBridgeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import app.codec.lazyInit

class ComponentRegistry {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Every .value is read during construction, in the listed order: E to M, then A to D. A
     * resolver that throws fails construction of ComponentRegistry. Each element is a resolved
     * dispatcher, not a resolver.
     */
    internal val components: List<ServiceBridgeApi> = listOf(
        // 连接模块
        lazyInit(ServiceResolverE.instance).value,
        // 被发现模块
        lazyInit(ServiceResolverF.instance).value,
        // 账号与设备管理
        lazyInit(ServiceResolverG.instance).value,
        // 跨端能力
        lazyInit(ServiceResolverH.instance).value,
        // 数据传输
        lazyInit(ServiceResolverI.instance).value,
        // UI展示
        lazyInit(ServiceResolverJ.instance).value,
        // 网络管理
        lazyInit(ServiceResolverK.instance).value,
        // 统计模块
        lazyInit(ServiceResolverL.instance).value,
        // Matter模块
        lazyInit(ServiceResolverM.instance).value,
        // NFC模块
        lazyInit(ServiceResolverA.instance).value,
        // Beacon模块
        lazyInit(ServiceResolverB.instance).value,
        // Detection模块
        lazyInit(ServiceResolverC.instance).value,
        // FindMy模块
        lazyInit(ServiceResolverD.instance).value,
    )

}
