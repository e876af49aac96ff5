// Stand-in for the "cloudconfig-env" module's AreaEnv (com.heytap.nearx.cloudconfig.env), which no
// registry serves: the config server host of each region. Here each is a setting (a JVM system
// property), so a run or test points the cloud config client at this machine.
package com.heytap.nearx.cloudconfig.env

object AreaEnv {
    /** The config host of the region [code] ("" for the default one). */
    @JvmStatic
    fun configUrl(code: String): String =
            System.getProperty("areaenv.configUrl.$code", System.getProperty("areaenv.configUrl", "http://127.0.0.1"))

    /** The config host of mainland China. */
    @JvmStatic
    fun cnUrl(): String = System.getProperty("areaenv.cnUrl", "http://127.0.0.1")
}
