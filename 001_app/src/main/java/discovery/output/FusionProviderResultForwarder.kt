/*
 * Forwards each persistent fusion LE result straight to the fusion provider as a connection
 * change, with no filtering or error handling here.
 */
package discovery.output

import app.discovery.result.FusionLePersistentDiscoveredResult
import app.service.api.FusionServiceBridge
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

class FusionProviderResultForwarder(fusionProvider: FusionProvider) :
  TypedResultOutput<FusionLePersistentDiscoveredResult> {
  private val provider: FusionServiceBridge = fusionProvider
  override fun consume(result: FusionLePersistentDiscoveredResult) {
    provider.notifyConnectionChange(result = result)
  }

}
