package com.oplus.peldato.net.wifi.p2p

import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pDeviceListInfo
import app.wifip2p.P2pGroupInfo
import app.wifip2p.WifiP2pManagerBridge

/**
 * Wraps framework Wi-Fi P2P objects behind app-side types. Inputs are Any? so callers never touch
 * framework classes directly.
 */
interface WifiP2pFactory {

    /**
     * Builds a config.
     * @param value the value
     */
    fun buildConfig(value: Any?): P2pConfig?

    /**
     * Builds a device.
     * @param value the value
     */
    fun buildDevice(value: Any?): P2pDeviceInfo?

    /**
     * Builds a device list.
     * @param value the value
     */
    fun buildDeviceList(value: Any?): P2pDeviceListInfo?

    /**
     * Builds a group.
     * @param value the value
     */
    fun buildGroup(value: Any?): P2pGroupInfo?

    /**
     * Builds a info.
     * @param value the value
     */
    fun buildInfo(value: Any?): P2pConnectionInfo?

    /**
     * Builds a manager.
     */
    fun buildManager(): WifiP2pManagerBridge

    /**
     * Creates a config builder.
     */
    fun createConfigBuilder(): P2pConfig.ConfigBuilder?

    /**
     * Creates a config builder by invoke.
     */
    fun createConfigBuilderByInvoke(): P2pConfig.ConfigBuilder?
}
