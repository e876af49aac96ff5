/*
 * Stops a PC-type device from being dispatched while any current connection is to a MACBOOK, PC or
 * IMAC device type. The connection coordinator is resolved lazily on the first dispatch and reused
 * after that. Every other stage passes.
 */
package app.filter2

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.log5.DiscLog
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

class ConnectedDeviceTypeResultFilter : ResultFilter {
    private val connectionManagerLazy by lazy {
        ServiceContainer.context.registry.find(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }

    override fun reset(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDevice(result: InfoBeforeDispatch): Result<Unit> {
        val connections =
            connectionManagerLazy.findConnections()

        for (currentLink in connections) {

            // A connection without device info counts as UNSPECIFIED, so it never blocks.
            val currentDeviceType = currentLink.getDeviceInfo()?.deviceType ?: DeviceType2.UNSPECIFIED
            val dispatchDeviceType = result.deviceType
            // Only a dispatched PC is checked. For example, dispatching a PC while an IMAC link
            // exists fails, but dispatching any other type passes whatever is connected.
            val fit =
                (dispatchDeviceType == DeviceType2.PC) && (currentDeviceType == DeviceType2.MACBOOK || currentDeviceType == DeviceType2.PC || currentDeviceType == DeviceType2.IMAC)
            if (fit) {
                DiscLog.logInfoWithTag(
                    "ConnectedDeviceTypeFilter",
                    "This device is already connected to another device of the same type; no more devices will be dispatch to it."
                )
                // Returns at the first matching connection and reports it as INTERNAL_ERROR.
                return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "already connected deviceType=${result.deviceType}"))
            }
        }

        return Result.success(Unit)
    }

    override fun filterConnection(result: InfoBeforeHide): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDialog(result: InfoBeforeDialog): Result<Unit> {
        return Result.success(Unit)

    }

    override fun filterDeviceEvent(result: InfoBeforeSave): Result<Unit> {
        return Result.success(Unit)

    }
}
