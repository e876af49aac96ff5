/*
 * Registers a cloud configuration with a fixed id on construction, attaching an error filter that
 * reads this object's version.
 */
package track.event

import android.content.Context
import app.mapping.AppUtils
import g6.ConfigBuilder

class CloudConfig(context: Context) {
    val version: String = "2.3.9"

    /**
     * Property initializers run in declaration order, so version is set before the error filter
     * can read it; each construction builds and registers a new configuration, and only the first
     * application context is kept in AppUtils.
     */
    init {
        ConfigBuilder().apply {
            if (AppUtils.appContext == null) {
                AppUtils.appContext = context.applicationContext
            }
            id = CONFIG_ID
            setErrorFilter(CloudConfigErrorFilter(this@CloudConfig))
            register()
        }
    }

    companion object {
        private const val CONFIG_ID: Long = 20246

        @Volatile
        private var instance: CloudConfig? = null
    }
}
