/*
 * Wraps the local protocol device id as a cloud client id and returns the Result from create
 * unchanged.
 */
package app.peldato.cloud

import app.contract.CloudDeviceClientId
import deviceid.LocalDeviceId

object ServiceLocatorAccessor : Function0<Result<Any?>> {
        override fun invoke(): Result<Any?> {
            return CloudDeviceClientId.create(LocalDeviceId.getProtocolDeviceId())
        }
    }
