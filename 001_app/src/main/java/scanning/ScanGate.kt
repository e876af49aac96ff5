/*
 * A gate returns success to permit scanning, or a failure carrying the rejection.
 */
package scanning

interface ScanGate {
    fun check(): Result<Unit>
}
