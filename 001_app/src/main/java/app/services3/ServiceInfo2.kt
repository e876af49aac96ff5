package app.services3

import android.content.Context
import android.os.UserManager
import app.di3.ServiceContainer
import di.definition.DefinitionException

class ServiceInfo2(
    val mPackageName: String,
    val mClassName: String,
) {
    var firstInstallTime: Long = 0

    var lastUpdateTime: Long = 0

    /**
     * Optional flags about this component.
     */
    var flags: Int = 0

    /**
     * Whether or not this component is enabled.
     */
    var isEnabled: Boolean = true

    /**
     * While this is null, shouldStart() is false whatever overrideFlag holds.
     */
    var defaultFlag: Boolean? = null

    /**
     * Takes precedence over [defaultFlag], but only once [defaultFlag] is set.
     */
    var overrideFlag: Boolean? = null

    // components carrying flag 8 only start for the system user
    fun shouldStart(): Boolean = isEnabled &&
                (isSystemUser() || (flags and 8) == 0) &&
                (defaultFlag?.let { overrideFlag ?: it } ?: false)

    companion object {

        // Returns false when no UserManager is available, so flag-8 components then stay stopped.
        fun isSystemUser(): Boolean {
            val context by lazy<Context> {
                ServiceContainer.instance.scope.registry.resolve(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }
            val userManager = context.getSystemService("user") as? UserManager
            return userManager?.isSystemUser ?: false
        }

    }
}
