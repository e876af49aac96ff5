/*
 * Callback reporting a keyboard connection change as an open or closed flag.
 */
package nfc.keyboard

interface KeyboardConnectionListener {
    fun onConnectionChanged(isOpen: Boolean)
}
