package app.launch

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

/**
 * One bound service of a wakeup: the connection that keeps it bound, released delayMillis after
 * the bind by UnbindDelayTask.
 */
class ComponentLauncher(
    val componentKey: String,
    val delayMillis: Long,
    val context: Context
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}

    override fun onServiceDisconnected(name: ComponentName?) {}
}
