package datasync

/**
 * As a fun interface, a (String, Boolean) lambda can be passed directly.
 */
fun interface StateListener {
    fun onStateChanged(param1: String, param2: Boolean)
}
