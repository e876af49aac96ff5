// Stand-in for the OEM framework wrapper com.oplus.wrapper.os.SystemProperties (not served by any
// registry): it hands each read on to the framework's android.os.SystemProperties.
package com.oplus.wrapper.os

object SystemProperties {
    @JvmStatic
    fun get(key: String): String = android.os.SystemProperties.get(key)

    @JvmStatic
    fun get(key: String, def: String): String = android.os.SystemProperties.get(key, def)

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = android.os.SystemProperties.getBoolean(key, def)
}
