package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.sdk.Agent

/**
 * 设备发现回调
 *
 */
interface DiscoveryCallback {
    /**
     * 发现新设备
     *
     * @param agent 新设备信息
     */
    fun onAgentFound(agent: Agent)

    /**
     * 设备丢失
     *
     * @param agent 丢失设备信息
     */
    fun onAgentLost(agent: Agent)
}
