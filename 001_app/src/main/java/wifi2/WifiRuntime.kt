/*
 * Holds process-wide state for the Wi-Fi frequency reporter: the initialized flag that gates
 * listener registration, and the connected-device service fetched eagerly when the object loads.
 * The messenger and data-bus router are resolved lazily from the service container and throw
 * DefinitionException if they are not registered.
 */
package wifi2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import connection.disc.ConnectedDeviceDisc
import datasync.ListenerProxy
import di.definition.DefinitionException

internal object WifiRuntime {
    @JvmField
    var initialized: Boolean = false

    @JvmField
    val serviceManager: ConnectedDeviceDisc =
        ConnectedDeviceDisc.getInstance()

    @JvmField
    val messenger: Lazy<ListenerProxy> = CommonUtils.lazyInit {
        ServiceContainer.container.scope.resolve(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
    }

    @JvmField
    val dataBusHolder: Lazy<DataBusRouterWrapper> = CommonUtils.lazyInit {
        ServiceContainer.container.scope.resolve(DataBusRouterWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DataBusRouterWrapper::class.java.name)
    }
}
