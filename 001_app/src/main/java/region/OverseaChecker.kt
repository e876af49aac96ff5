package region

import android.content.Context
import android.os.Build
import app.util3.SystemPropertyReader

/**
 * Reads the build's brand and rom facts for the environment check at start.
 */
object OverseaChecker {

    /** The rom version the build reports, empty when it reports none. */
    @JvmStatic
    fun readRomVersion(): String = SystemPropertyReader.get("ro.build.version.oplusrom", "")

    /** True when the build names a sub-brand that is not its own brand. */
    @JvmStatic
    fun isSpecialDevice(context: Context): Boolean {
        val subBrand = SystemPropertyReader.get("ro.product.brand.sub", "")
        return subBrand.isNotEmpty() && !subBrand.equals(Build.BRAND, true)
    }
}
