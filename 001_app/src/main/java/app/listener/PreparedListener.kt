/*
 * Callback pair for reaching the prepared state and for closing.
 */
package app.listener

interface PreparedListener {
    fun onPrepared()
    fun onClosed()
}
