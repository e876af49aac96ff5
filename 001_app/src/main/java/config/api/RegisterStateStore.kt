package config.api

import android.content.SharedPreferences

/**
 * The cloud registration's state, kept across restarts: the last active status (as JSON) and the
 * id that the cloud gave this device when it registered.
 */
class RegisterStateStore(private val preferences: SharedPreferences) {

    fun getActiveStatusInfo(): String? = preferences.getString(KEY_ACTIVE_STATUS_INFO, null)

    fun setActiveStatusInfo(json: String) {
        preferences.edit().putString(KEY_ACTIVE_STATUS_INFO, json).apply()
    }

    fun getLocalRemoteDeviceId(): String? = preferences.getString(KEY_LOCAL_REMOTE_DEVICE_ID, null)

    fun setLocalRemoteDeviceId(id: String) {
        preferences.edit().putString(KEY_LOCAL_REMOTE_DEVICE_ID, id).apply()
    }

    private companion object {
        const val KEY_ACTIVE_STATUS_INFO = "active_status_info"
        const val KEY_LOCAL_REMOTE_DEVICE_ID = "local_remote_device_id"
    }
}
