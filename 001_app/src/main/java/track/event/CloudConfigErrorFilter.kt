package track.event

import g6.ErrorFilter

/**
 * Only this throwable's own frames are scanned; its cause and suppressed exceptions are not
 * walked.
 */
class CloudConfigErrorFilter(private val cloudConfig: CloudConfig) : ErrorFilter {
    // True when any frame of the stack trace comes from a cloudconfig class
    override fun matchesCloudConfigError(e: Throwable?): Boolean {
        // A null throwable never matches.
        if (e == null) {
            return false
        }
        e.stackTrace.forEach {
            if (it.className.contains("cloudconfig", ignoreCase = false)) {
                return true
            }
        }
        return false
    }

    override fun getVersion(): String {
        return cloudConfig.version
    }
}
