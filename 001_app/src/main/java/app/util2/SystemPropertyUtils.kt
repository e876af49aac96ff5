/*
 * Reads system properties through a wrapper class and uses one of them to tell whether the device
 * image is a domestic one.
 */
package app.util2

import com.oplus.wrapper.os.SystemProperties
import logging.Logger2

object SystemPropertyUtils {

    /**
     * Yields an empty string instead of letting NoClassDefFoundError propagate.
     */
    fun getSystemProperty(propName: String): String {
        return try {
            SystemProperties.get(propName)
        } catch (e: NoClassDefFoundError) {
            Logger2.error("OSdkUtils", "getSystemPropValue, NoClassDefFoundError", e)
            ""
        }
    }

    fun isDomesticArea(): Boolean {
        val systemArea = getSystemProperty((PROP_SYSTEM_AREA))
        Logger2.debug("OSdkUtils", "PROP_SYSTEM_AREA: $systemArea")
        // The match is a case-sensitive substring test, so an empty value gives false.
        return systemArea.contains("domestic", false)
    }

    private const val PROP_SYSTEM_AREA = "ro.oplus.image.my_stock.type"

}
