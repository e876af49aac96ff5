package app.util3

/**
 * Where the trace upload reads the device's region: the OS version (by reflection, the property
 * changed with OS version 24) and the region properties, as the account code names them.
 */
object AppServicesBean {
    const val CLASS_NAME = "com.oplus.os.OplusBuild"
    const val METHOD_NAME = "getOplusOSVERSION"
    const val PROP_LEGACY = "persist.sys.oem.region"
    const val PROP_SDK24 = "persist.sys.oplus.region"
    const val PROP_FALLBACK = "ro.vendor.oplus.regionmark"
}
