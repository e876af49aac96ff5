/*
 * Lets a request through unless its device type is APPLE_WATCH and the feature reader does not
 * report iWatch connect support. APPLE_WATCH is the AdvertiseOptions default, so requests that
 * leave the type unset face this check. The reader comes from a lazy delegate backed by the nested
 * lookup, which throws DefinitionException when nothing is registered.
 */
package advertise

import app.contract.DeviceType2
import app.codec.CommonUtils
import app.di3.ServiceContainer
import connection.ConnectionException
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader

class WatchSupportCheck : AdvertiseCheck {
    private val watchSupportService: DeviceFeatureReader by CommonUtils.lazyInit(WatchSupportServiceLookup.instance)

    override fun validate(request: AdvertiseOptions, current: AdvertiseOptions?): Result<Unit> {
        // For other device types the feature reader is never queried.
        if (request.deviceType == DeviceType2.APPLE_WATCH) {
            // an iWatch needs the iWatch connect feature; a failed lookup counts as unsupported
            if (this.watchSupportService.isSupportIWatchConnect().getOrNull() != true) {
                return Result.failure(ConnectionException(-1, "[aw]startAdvertise error, not support iWatch connect"))
            }
        }
        return Result.success(Unit)
    }

    private class WatchSupportServiceLookup private constructor() : () -> DeviceFeatureReader {
        companion object {
            val instance = WatchSupportServiceLookup()
        }

        override fun invoke(): DeviceFeatureReader {
            // A null result from the shared container registry becomes a DefinitionException.
            return ServiceContainer.registry().resolver.resolve(DeviceFeatureReader::class.java)
                ?: throw DefinitionException("can not resolve class: ${DeviceFeatureReader::class.java.name}")
        }
    }
}
