// Stand-in for the OEM framework wrapper com.oplus.wrapper.location.LocationManager (not served by
// any registry): it hands the call on to the framework's LocationManager.
package com.oplus.wrapper.location

import android.os.UserHandle

class LocationManager(private val locationManager: android.location.LocationManager) {
    fun setLocationEnabledForUser(enabled: Boolean, userHandle: UserHandle) {
        locationManager.setLocationEnabledForUser(enabled, userHandle)
    }
}
