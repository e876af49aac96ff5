package g6

import statistics.listener.ExceptionFilter

/**
 * The crash handler's exception filter under the names the cloud config module gives its members:
 * accept is matchesCloudConfigError, the module version is getVersion.
 */
interface ErrorFilter : ExceptionFilter {
    fun matchesCloudConfigError(e: Throwable?): Boolean

    fun getVersion(): String

    override fun accept(e: Throwable?): Boolean = matchesCloudConfigError(e)

    override fun getModuleVersion(): String = getVersion()
}
