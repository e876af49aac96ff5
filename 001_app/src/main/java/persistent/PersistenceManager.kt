package persistent

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import applog.AppLog
import com.oplus.peldato.service.persistent.AppServicesHandler
import com.oplus.peldato.service.persistent.AppServicesInfoManager

/**
 * The persistent service's view of the app services it keeps bound: those that answer
 * PERSISTENT_BIND and hold the persistent permission. The services, their start settings and the
 * binding live in AppServicesInfoManager; binding waits until the user is unlocked.
 */
class PersistenceManager private constructor() {

    private val manager: AppServicesInfoManager
        get() = AppServicesInfoManager.getInstance()

    @Volatile
    private var userLocked = true

    /** Finds the kept services once; their bind messages run on the given looper. */
    fun init(context: Context?, looper: Looper) {
        synchronized(manager) {
            if (manager.initComplete) return
            manager.handler = AppServicesHandler(looper)
            context?.packageManager?.queryIntentServices(Intent(ACTION_PERSISTENT_BIND),
                PackageManager.GET_META_DATA or PackageManager.MATCH_DIRECT_BOOT_AWARE or PackageManager.MATCH_DIRECT_BOOT_UNAWARE)
                ?.forEach {
                    val info = it.serviceInfo
                    if (manager.hasPersistentPermission(info)) {
                        manager.servicesByName[info.packageName] = manager.buildAppService(info)
                    }
                }
            manager.initComplete = true
        }
    }

    /** Once the user is unlocked, every kept service that should start is bound. */
    fun setUserLocked(locked: Boolean) {
        AppLog.debug(TAG, "setUserLocked: $locked")
        userLocked = locked
        manager.scheduleServiceBinds(locked)
    }

    /** A package's start setting (1: start) changed: its service is bound or unbound to match. */
    fun setShouldStart(packageName: String, startState: Int) {
        val shouldStart = startState == 1
        manager.startModeByPackage[packageName] = shouldStart
        if (!manager.initComplete) return
        manager.servicesByName[packageName]?.getServiceInfo()?.let {
            it.overrideFlag = shouldStart
            AppLog.debug(TAG, "$packageName's settings changed. start? :$shouldStart")
            if (!userLocked) {
                manager.handler.sendMessageDelayed(manager.handler.createBindMessage(it, false), 500)
            }
        }
    }

    /** Forgets the start settings and the done binds, so the next unlock binds anew. */
    fun reset() {
        AppLog.debug(TAG, "reset")
        manager.startModeByPackage.clear()
        manager.bindCompleted = false
    }

    companion object {
        private const val TAG = "PersistenceManager"
        const val ACTION_PERSISTENT_BIND = "com.heytap.accessory.PERSISTENT_BIND"

        private val holder by lazy { PersistenceManager() }

        @JvmStatic
        fun getInstance(): PersistenceManager = holder
    }
}
