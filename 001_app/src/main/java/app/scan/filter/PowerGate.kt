/*
 * Yes-or-no check that several filter stages consult to pass or reject a scan.
 */
package app.scan.filter

interface PowerGate {
    fun allow(): Boolean
}
