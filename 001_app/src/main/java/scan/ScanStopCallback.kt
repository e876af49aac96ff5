/*
 * Receives the single notification that scanning should stop.
 */
package scan

interface ScanStopCallback {

    fun onStop()
}
