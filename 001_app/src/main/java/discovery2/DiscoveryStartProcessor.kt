/*
 * Decodes a startDiscovery request payload, hands it to the shared discovery request server and
 * returns the server's reply serialized as bytes. The extension type picks one of three paths. The
 * device-discovery extension goes to startDiscovery with a ScanRequest. The service-discovery
 * extension goes to startServiceDiscovery with a DiscoveryConfig parsed from its args. Any other
 * case goes to startServiceDiscovery with a config built from the client itself.
 */
package discovery2

import android.os.Bundle
import com.oplus.pantaconnect.agents.DiscoveryParams
import app.dispatch.RequestHandler
import device.ScanRequest
import device.DiscoveryConfig
import device.ServiceFilter

class DiscoveryStartProcessor : RequestHandler {
	override val method: String = "startDiscovery"

	override suspend fun handleRequest(method: String, payload: ByteArray?): ByteArray {
		// A null payload returns an empty array, and the server is never called.
		payload ?: return byteArrayOf()
		val startDiscoveryParams = DiscoveryParams.parseFrom(payload)
		val extensionArgs = startDiscoveryParams.extension
		// This path returns before the wakeup field is read, so wakeup params never reach
		// startDiscovery.
		if (extensionArgs != null && extensionArgs.type == "device-discovery-sdk-extension-v1") {
			val params = ScanRequest.parseFrom(extensionArgs.args)
			return DiscoveryServerHolder.discoveryRequestServer
				.startDiscovery(startDiscoveryParams.client, params)
				.toByteArray()
		}
		// Both service-discovery calls below share this value, which is null when the request has
		// no wakeup.
		val wakeupParams = if (startDiscoveryParams.hasWakeup()) startDiscoveryParams.wakeup else null
		if (
			extensionArgs != null && extensionArgs.type == "service-discovery-sdk-extension-v1"
		) {
			val configDiscoveryRequest = DiscoveryConfig.parseFrom(extensionArgs.args)
			return DiscoveryServerHolder.discoveryRequestServer
				.startServiceDiscovery(startDiscoveryParams.client, configDiscoveryRequest, wakeupParams)
				.toByteArray()
		}
		// This is the fallback for a missing or unrecognized extension type. The service name is
		// the client's channel name and the filter is SAME_SERVICE.
		val configDiscoveryRequest =
			DiscoveryConfig.newBuilder()
				.setServiceName(startDiscoveryParams.client.channelName)
				.setDiscoveryStrategy(with(AdvertiseParamConverter) { startDiscoveryParams.strategy.toInternalDiscoveryStrategy() })
				.setServiceFilter(ServiceFilter.SAME_SERVICE)
				.build()
		return DiscoveryServerHolder.discoveryRequestServer
			.startServiceDiscovery(startDiscoveryParams.client, configDiscoveryRequest, wakeupParams)
			.toByteArray()
	}

	/**
	 * Bundle-carrying requests get an empty array whatever their input.
	 */
	override suspend fun handleRequestWithBundle(method: String, payload: ByteArray?, bundle: Bundle?): ByteArray {
		return byteArrayOf()
	}
}
