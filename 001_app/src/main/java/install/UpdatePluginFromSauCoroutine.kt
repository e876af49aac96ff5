/*
 * Asks the ExtensionDiscovery held in extensionDiscoveryLazy to reschedule its BLE scan.
 */
package install

suspend fun PluginManagerImpl.updatePluginFromSauCoroutine() {
    extensionDiscoveryLazy.value.rescheduleBleScan()
}
