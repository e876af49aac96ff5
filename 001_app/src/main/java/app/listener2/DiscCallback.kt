/*
 * Start and stop notifications shared by every discovery callback.
 */
package app.listener2

interface DiscCallback {
    fun onStarted()
    fun onStopped()
}
