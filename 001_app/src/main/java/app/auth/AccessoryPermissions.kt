/*
 * Maps each accessory permission name string to a small integer code, 0 to 3, built once on first
 * access.
 */
package app.auth

import android.util.ArrayMap

internal object AccessoryPermissions {
    val permissionCodes: ArrayMap<String, Int> = run {
        val map = ArrayMap<String, Int>()
        map["com.heytap.accessory.permission.PREROGATIVE"] = 0
        map["com.heytap.accessory.permission.PUSH_MESSAGE"] = 1
        map["com.heytap.accessory.permission.DISCOVERY"] = 2
        map["com.heytap.accessory.permission.AWAKENABLE"] = 3
        map
    }
}
