/*
 * Lifecycle callbacks for senseless mode: enabling or disabling it, creation, and release.
 */
package app.senseless

interface SenselessListener {
    fun setSenselessEnabled(enabled: Boolean)

    fun onCreate()

    fun release()
}
