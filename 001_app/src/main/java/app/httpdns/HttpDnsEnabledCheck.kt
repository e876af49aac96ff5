package app.httpdns

/**
 * Refreshes the white list; when [enabled] is false only after the pull has expired.
 */
class HttpDnsEnabledCheck(val owner: HttpDnsCore) : () -> Boolean {

    val enabled = true

    /**
     * Because enabled is always true, every call refreshes the white list. Returns whether the
     * refresh fetched.
     */
    override operator fun invoke(): Boolean {
        var fetched = false
        if (enabled) {
            fetched = owner.whiteList.refreshWhiteList()
        } else if (owner.whiteList.isPullExpired()) {
            fetched = owner.whiteList.refreshWhiteList()
        }
        return fetched
    }
}
