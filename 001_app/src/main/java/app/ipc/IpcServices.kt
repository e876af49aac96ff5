/*
 * Shares one lazily created ServiceConnectivityImpl: the first read of connectivity's value calls
 * ConnectivityFactory, and later reads return that same instance.
 */
package app.ipc

import com.oplus.peldato.pluginmgr.ipc.ServiceConnectivityImpl

internal interface IpcServices {
    companion object ConnectivityHolder {
        val connectivity: Lazy<ServiceConnectivityImpl> = lazy(ConnectivityFactory)

        object ConnectivityFactory : () -> ServiceConnectivityImpl {
            override fun invoke(): ServiceConnectivityImpl {
                return ServiceConnectivityImpl()
            }
        }
    }
}
