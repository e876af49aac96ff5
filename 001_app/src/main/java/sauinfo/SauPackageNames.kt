package sauinfo

/** Package names of the system app update (SAU) service. */
object SauPackageNames {
    /** The older SAU service; from version code 20 on it serves model resources. */
    const val SAU_PACKAGE = "com.coloros.sau"
}
