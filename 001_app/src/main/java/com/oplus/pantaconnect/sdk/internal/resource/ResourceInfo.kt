/*
 * Holds one device resource record as identity strings plus three optional string maps, and
 * exposes fixed keys of those maps as getters. Every getter returns null when its map is null or
 * the key is absent, and no value is parsed or checked. Inside this class, toString formats each
 * map through the private member extension below rather than the standard Any?.toString, so a null
 * map prints as an empty block instead of "null".
 */
package com.oplus.pantaconnect.sdk.internal.resource

/**
 * All six constructor properties default to null, and only they take part in equals, hashCode and
 * copy. The getters below are recomputed from the maps on each access.
 */
data class ResourceInfo(
    val deviceId: String? = null,
    val version: String? = null,
    val kind: String? = null,
    val metaData: Map<String, String>? = null,
    val spec: Map<String, String>? = null,
    val status: Map<String, String>? = null,
) {

    val metaDataDeviceId: String?
        get() = metaData?.get("deviceId")

    val metaDataModel: String?
        get() = metaData?.get("deviceModel")

    val metaDataProtocolDeviceId: String?
        get() = metaData?.get("protocolDeviceId")

    val specAndroidVersion: String?
        get() = spec?.get("androidVersion")

    /**
     * Values stay strings as delivered, so any numeric meaning, such as a capacity, has to be
     * parsed by the caller.
     */
    val specBatteryCapacity: String?
        get() = spec?.get("batteryCapacity")
    val specBrand: String?
        get() = spec?.get("brand")
    val specBtMac: String?
        get() = spec?.get("btMac")
    val specCpuName: String?
        get() = spec?.get("cpuName")
    val specDeviceName: String?
        get() = spec?.get("deviceName")
    val specRaspec: String?
        get() = spec?.get("ramSpec")
    val specRegion: String?
        get() = spec?.get("region")
    val specResolution: String?
        get() = spec?.get("resolution")
    val specRospec: String?
        get() = spec?.get("romSpec")
    val specScreenDpi: String?
        get() = spec?.get("screenDpi")
    val specOsVersion: String?
        get() = spec?.get("osVersion")

    val statusBtStatus: String?
        get() = status?.get("btStatus")
    val statusConnectionToMajor: String?
        get() = status?.get("connectionToMajor")
    val statusDarkMode: String?
        get() = status?.get("darkMode")
    val statusEarPhone: String?
        get() = status?.get("earPhone")
    val statusLatitude: String?
        get() = status?.get("latitude")
    val statusLocationCoordinateType: String?
        get() = status?.get("locationCoordinateType")
    val statusLocationStatus: String?
        get() = status?.get("locationStatus")
    val statusLongitude: String?
        get() = status?.get("longitude")
    val statusMemAvail: String?
        get() = status?.get("memAvail")
    val statusMemTotal: String?
        get() = status?.get("memTotal")
    val statusNetworkType: String?
        get() = status?.get("networkType")
    val statusStorageAvail: String?
        get() = status?.get("storageAvail")

    override fun toString(): String {
        return "ResourceInfo{\n" +
                "    deviceId='$deviceId', \n" +
                "    version='$version', \n" +
                "    kind='$kind', \n" +
                "    metaData=${metaData.toString()}', \n" +
                "    spec=${spec.toString()}', \n" +
                "    status=${status.toString()}'\n}"
    }

    // Formats a map as an indented block, one "key = value" line per entry
    private fun Map<String, String>?.toString(): String {
        // Example: a map holding only deviceId to "A" yields "{\n        deviceId = A\n    }",
        // while a null or empty map yields just the two brace lines.
        var mapStr = ""
        mapStr += "{\n"
        // Entries appear in the map's own iteration order.
        this?.forEach {
            mapStr +="        ${it.key} = ${it.value}\n"
        }
        mapStr += "    }"
        return mapStr
    }
}
