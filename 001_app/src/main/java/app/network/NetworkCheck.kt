package app.network

/** Tells whether a network connection can be made right now. */
interface NetworkCheck {
    fun isAvailable(): Boolean
}
