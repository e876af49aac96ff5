package plugin

import android.content.Context
import com.oplus.peldato.plugin.PluginResourceUtils

/**
 * A plug-in's resources for the views that show its devices: the file path that the plug-in
 * manager recorded under the plug-in's package name when it loaded it ("PluginRecord"
 * preferences), and a Context over that plug-in's resources.
 */
object PluginResourceHelper {

    /**
     * Null when no plug-in of that package has been loaded.
     */
    @JvmStatic
    fun getPluginPath(context: Context, packageName: String?): String? =
        context.applicationContext.getSharedPreferences("PluginRecord", Context.MODE_PRIVATE)
            .getString(packageName, null)

    /**
     * Null when there is no path or the plug-in's resources can not be loaded.
     */
    @JvmStatic
    fun createPluginContext(context: Context, pluginPath: String?): Context? =
        pluginPath?.let { PluginResourceUtils.loadPluginResources(context, it).getOrNull() }
}
