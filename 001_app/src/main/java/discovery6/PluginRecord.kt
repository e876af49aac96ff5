/*
 * Holds one discovery plugin with its package name, context, type, background-scan flag and split
 * name, and gives the record value semantics: equals and hashCode both cover all six properties.
 */
package discovery6

import android.content.Context
import com.heytap.accessory.plugin.discovery.DiscoveryPlugin

class PluginRecord(
    var pluginPackageName: String? = null,
    var pluginContext: Context? = null,
    var plugin: DiscoveryPlugin? = null,
    var type: Int = 0,
    var isBackgroundScan: Boolean = false,
    val splitName: String? = null
) {
    override fun toString(): String {
        return "PluginRecord(pluginPackageName=" + this.pluginPackageName + ", pluginContext=" + this.pluginContext + ", plugin=" + this.plugin + ", type=" + this.type + ", isBackgroundScan=" + this.isBackgroundScan + ", splitName=" + this.splitName + ")"
    }

    /**
     * Context and plugin are compared with their own equals, so matching package names alone do
     * not make two records equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PluginRecord) return false

        if (this.pluginPackageName != other.pluginPackageName) return false
        if (this.pluginContext != other.pluginContext) return false
        if (this.plugin != other.plugin) return false
        if (this.type != other.type) return false
        if (this.isBackgroundScan != other.isBackgroundScan) return false
        if (this.splitName != other.splitName) return false

        return true
    }

    /**
     * Kotlin's null-safe hashCode adds 0 for a null property. A record with all defaults stays 0
     * until false adds 1237, then 1237 * 31 gives 38347. Every property except splitName is a var,
     * so changing one after storing the record in a hash set changes its hash.
     */
    override fun hashCode(): Int {
        var _hashCode: Int = this.pluginPackageName.hashCode()
        _hashCode = (_hashCode * 31) + this.pluginContext.hashCode()
        _hashCode = (_hashCode * 31) + this.plugin.hashCode()
        _hashCode = (_hashCode * 31) + Integer.hashCode(this.type)
        _hashCode = (_hashCode * 31) + java.lang.Boolean.hashCode(this.isBackgroundScan)
        _hashCode = (_hashCode * 31) + this.splitName.hashCode()
        return _hashCode
    }
}
