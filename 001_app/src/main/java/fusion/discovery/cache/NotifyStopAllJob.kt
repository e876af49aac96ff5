/*
 * Emits, on the provider's channel, a strategy entity created from a null argument.
 */
package fusion.discovery.cache

import utils.CommonUtils
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

suspend fun notifyStopAllJob(fusionProvider: FusionProvider) {
    fusionProvider.channel.emit(CommonUtils.createStrategyEntity(null))
}
