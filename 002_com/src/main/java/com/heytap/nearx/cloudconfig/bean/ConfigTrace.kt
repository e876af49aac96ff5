package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.datasource.DirConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The state of one config as the state listener follows it: where it stands, its type, version
 * and local path, and the code of the step it failed at ([currStep]).
 */
class ConfigTrace(val dirConfig: DirConfig, val configId: String, var configType: Int = 0,
                  var configVersion: Int = -1, var configPath: String = "") {

    companion object {
        const val STATE_NONE = 0
        const val STATE_CACHED = 1
        const val STATE_CHECKING = 10
        const val STATE_NEW_VERSION = 20
        const val STATE_LOADING = 40
        const val STATE_UPDATED = 101
        const val STATE_DELETED = -8
        const val STATE_FAILED = 200
    }

    @Volatile
    var state: Int = STATE_NONE
        private set

    @Volatile
    var currStep: Int = 0

    private val observers = CopyOnWriteArrayList<(Int) -> Unit>()

    fun registerObserver(observer: (Int) -> Unit) {
        observers.add(observer)
    }

    fun changeState(newState: Int) {
        state = newState
        observers.forEach { it(newState) }
    }

    /** Nothing is known of the config yet: no local copy and no check running. */
    fun needPreload(): Boolean = state == STATE_NONE

    override fun toString() = "ConfigTrace(configId=$configId, type=$configType, version=$configVersion, state=$state, path=$configPath)"
}

/** A local copy of the config is there, from the cache or a finished update. */
fun Int.isExist(): Boolean = this == ConfigTrace.STATE_CACHED || this == ConfigTrace.STATE_UPDATED

fun Int.isSuccess(): Boolean = this == ConfigTrace.STATE_UPDATED

fun Int.isFailed(): Boolean = this == ConfigTrace.STATE_FAILED
