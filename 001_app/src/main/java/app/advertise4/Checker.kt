/*
 * Boolean precondition test that the Step classes wrap and map to errors.
 */
package app.advertise4

internal interface Checker {
    fun check(): Boolean
}
