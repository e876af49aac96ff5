/*
 * Receives the isolated plugin service binding for PluginManagerImpl. On connect it cancels the
 * pending isolated retry job, stores the binder as IPluginServiceInterface and calls
 * onServiceBound. On disconnect it clears the service and the binding flag so binding can start
 * again.
 */
package install

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.oplus.peldato.pluginmgr.services.IPluginServiceInterface

class IsolatedServiceConnection(private val pluginManager: PluginManagerImpl) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        pluginManager.isolatedRetryJob?.cancel()
        pluginManager.isolatedService = IPluginServiceInterface.Stub.asInterface(binder)
        pluginManager.logger.info("isolated service bind")
        pluginManager.onServiceBound()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        pluginManager.logger.error("isolated unbind service ")
        pluginManager.isolatedService = null
        pluginManager.isIsolatedBinding = false
    }
}
