/*
 * Builds the plugin delegate and initiator the host wires up.
 */
package com.oplus.peldato.plugin

interface PluginFactory {
    /**
     * 创建Delegate
     */
    fun build(): PluginDelegate

    /**
     * 创建Initiator
     */
    fun createInitiator(): PluginInitiator
}
