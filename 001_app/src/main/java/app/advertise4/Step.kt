/*
 * One precondition stage that reports pass or failure as a Result.
 */
package app.advertise4

internal interface Step {
    fun run(): Result<Unit>
}
