package solleto.transfer

/**
 * Receives the raw status code forwarded from the SolleTo permission callback.
 */
interface PermissionResultListener {
    fun onPermissionResult(code: Int)
}
