/*
 * Wraps the pause event's hash-code string, which identifies one park period.
 */
package ble.scan.machine

data class ParkToken(val token: String)
