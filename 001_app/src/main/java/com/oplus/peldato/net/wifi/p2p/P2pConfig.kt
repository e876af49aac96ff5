package com.oplus.peldato.net.wifi.p2p

import app.common.GroupSession

/**
 * App-side view of a Wi-Fi P2P connection config. Instances come from a ConfigBuilder.
 */
interface P2pConfig {

    /**
     * Every setter returns the builder itself so calls can be chained before build().
     */
    abstract class ConfigBuilder {

        /**
         * Builds a config.
         */
        abstract fun build(): P2pConfigImpl?

        /**
         * Disables a persistent mode.
         */
        abstract fun disablePersistentMode(): ConfigBuilder

        /**
         * Sets a device address.
         * @param deviceAddress the deviceAddress
         */
        abstract fun setDeviceAddress(deviceAddress: GroupSession?): ConfigBuilder

        /**
         * Sets a group operating frequency.
         * @param frequency the frequency
         */
        abstract fun setGroupOperatingFrequency(frequency: Int): ConfigBuilder

        /**
         * Sets a join existing group.
         */
        abstract fun setJoinExistingGroup(): ConfigBuilder

        /**
         * Sets a network name.
         * @param networkName the networkName
         */
        abstract fun setNetworkName(networkName: String): ConfigBuilder

        /**
         * Sets a passphrase.
         * @param passphrase the passphrase
         */
        abstract fun setPassphrase(passphrase: String): ConfigBuilder
    }
}
