/*
 * Returns the device listing from the FusionSession, or a USE_CASE_NULL_ERROR failure when the
 * class was constructed without a session.
 */
package discovery.usecase

import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import app.fusion.FusionSession

class DiscoveryQuery(private val service: FusionSession?) {
    fun query(): Result<ProtocolDeviceId> {
        val service = service
        if (service == null) {
            return Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
        }
        return service.listDevices()
    }

}
