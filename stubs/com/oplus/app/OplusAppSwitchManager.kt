// Stand-in for the OEM framework's app-switch service com.oplus.app.OplusAppSwitchManager (not in
// android-all, served by no registry). It keeps the registered observers and their configs; a stock
// framework reports no other app's activity switches, so none are delivered here.
package com.oplus.app

import android.content.Context

class OplusAppSwitchManager private constructor() {

    /** Told when a configured app or activity comes to the front or leaves it. */
    interface OnAppSwitchObserver {
        fun onActivityEnter(info: OplusAppEnterInfo?)
        fun onActivityExit(info: OplusAppExitInfo?)
        fun onAppEnter(info: OplusAppEnterInfo?)
        fun onAppExit(info: OplusAppExitInfo?)
    }

    private val observers = LinkedHashMap<OnAppSwitchObserver, OplusAppSwitchConfig?>()

    @Synchronized
    fun registerAppSwitchObserver(context: Context?, observer: OnAppSwitchObserver?, config: OplusAppSwitchConfig?): Boolean {
        observer ?: return false
        observers[observer] = config
        return true
    }

    @Synchronized
    fun unregisterAppSwitchObserver(context: Context?, observer: OnAppSwitchObserver?): Boolean =
        observer != null && observers.remove(observer) != null

    companion object {
        private val instance = OplusAppSwitchManager()

        @JvmStatic
        fun getInstance(): OplusAppSwitchManager = instance
    }
}

/** Which app or activity names an observer follows, per config type (1 enter, 2 exit). */
class OplusAppSwitchConfig {
    val appConfigs = LinkedHashMap<Int, List<String>>()

    fun addAppConfig(type: Int, names: List<String>) {
        appConfigs[type] = names.toList()
    }
}

/** The app or activity that came to the front. */
class OplusAppEnterInfo(val targetName: String? = null)

/** The app or activity that left the front. */
class OplusAppExitInfo(val targetName: String? = null)
