/*
 * Passes plugin discovery scan results to the plugin manager's delegate, after wrapping them
 * through the Bluetooth LE factory.
 */
package discovery.output

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.discovery.result.PluginDiscoveredResult
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import com.oplus.peldato.plugin.PluginManager
import di.definition.DefinitionException

class ScanResultPluginConsumer : TypedResultOutput<PluginDiscoveredResult> {
  override fun consume(result: PluginDiscoveredResult) {
    // Failures while handing the scan result to the plugins are ignored.
    runCatching {
      // Both services are looked up on every call, because each lazy holder is built inside
      // consume. A missing PluginManager throws, and like a null delegate, it ends the call with
      // no effect.
      val pluginManager = CommonUtils.lazyInit {
        ServiceContainer.get<PluginManager>()
          ?: throw DefinitionException("can not resolve class: ".plus(PluginManager::class.java.name))
      }.value
      val subDeviceInfo = CommonUtils.lazyInit { ServiceContainer.get<BluetoothLeFactory>() }.value
        .wrapScanResult(result.scanResult)
      val delegate = pluginManager.delegate
      if (delegate != null) {
        delegate.handleRequest(subDeviceInfo)
      } else {
        Result.failure<Unit>(Exception("queryPlugins failed, delegate is null."))
      }
    }
  }
}
