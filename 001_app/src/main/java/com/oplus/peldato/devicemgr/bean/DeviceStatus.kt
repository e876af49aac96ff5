/*
 * Carries a snapshot of a device's state in nullable fields that stay null until assigned, so a
 * partial status can be built; its string form prints every status field except the coordinates.
 */
package com.oplus.peldato.devicemgr.bean

import androidx.annotation.Keep

/**
 * Keeps the class and its members from being removed or renamed when the app's code is shrunk.
 */
@Keep
data class DeviceStatus(
    var connectionToMajor: String? = null,
    var btStatus: Int? = null,
    var wifiStatus: Int? = null,
    var wifiApStatus: Int? = null,
    var p2pStatus: Int? = null,
    var d2dStatus: Int? = null,
    var networkType: String? = null,
    var locationStatus: Int? = null,
    var memAvail: Float? = null,
    var memTotal: Float? = null,
    var storageAvail: Float? = null,
    var darkMode: Int? = null,
    var earPhone: Int? = null,
    var longitude: String? = null,
    var latitude: String? = null,
    var locationCoordinateType: String? = null,

    var supportResumeSenselessStatus: Int? = null
){
    // Location fields are left out of the string form.
    override fun toString(): String {
        // Unset fields print as "null", so DeviceStatus(btStatus = 1) prints btStatus=1 and null
        // for every other field; networkType appears before wifiStatus, unlike the constructor
        // order.
        return "DeviceStatus(connectionToMajor=$connectionToMajor, btStatus=$btStatus, networkType=$networkType, wifiStatus=$wifiStatus, wifiApStatus=$wifiApStatus, p2pStatus=$p2pStatus, d2dStatus=$d2dStatus, locationStatus=$locationStatus, memAvail=$memAvail, memTotal=$memTotal, storageAvail=$storageAvail, darkMode=$darkMode, earPhone=$earPhone, supportResumeSenselessStatus=$supportResumeSenselessStatus)"
    }
}
