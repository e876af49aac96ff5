/*
 * Receives the persist plugin service binding for PluginManagerImpl. On connect it cancels the
 * persist retry job, stores the binder as IPluginServiceInterface and calls onServiceBound. On
 * disconnect it clears the service and the binding flag so binding can start again.
 */
package install

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.oplus.peldato.pluginmgr.services.IPluginServiceInterface

class PersistServiceConnection(private val pluginManager: PluginManagerImpl) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        pluginManager.persistRetryJob?.cancel()
        pluginManager.persistService = IPluginServiceInterface.Stub.asInterface(binder)
        pluginManager.logger.info("persist service bind")
        pluginManager.onServiceBound()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        pluginManager.logger.error("persist unbind service ")
        pluginManager.persistService = null
        pluginManager.isPersistBinding = false
    }
}
