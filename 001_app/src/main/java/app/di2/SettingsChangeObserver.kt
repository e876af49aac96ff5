package app.di2

import android.database.ContentObserver
import android.net.Uri
import kotlinx.coroutines.launch

/**
 * 系统设置变更监听器。
 *
 * 设置发生变化时，在 [owner] 的协程作用域中启动 [SystemLogChangedTask]。
 *
 * @property owner 所属的 [AndroidLogger] 实例。
 */
class SettingsChangeObserver(private val owner: AndroidLogger) : ContentObserver(null) {
    /**
     * With a null Handler, Android delivers onChange on the notifying thread. Every change
     * launches a separate task, and selfChange and uri are ignored.
     */
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        owner.scope.launch(block = SystemLogChangedTask(owner))
    }
}
